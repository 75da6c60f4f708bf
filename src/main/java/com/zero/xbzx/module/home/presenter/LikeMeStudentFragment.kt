/*
 * Shows a paged list of students who favor the teacher, plus an unread counter and three help
 * entries, inside a parent ServicesFragment. initData connects pull-to-refresh and load-more to
 * presenter.loadFavored, starts an automatic refresh and loads both counts. Later reloads go
 * through refreshIfVisible, which needs the page visible to the user, the view ready, more than 30
 * seconds since the view's timestamp, and the view's loaded flag cleared. Tapping the unread
 * counter opens the unread list for a result. A RESULT_OK return hides the counter and marks the
 * favored entries read through the presenter.
 */
package com.zero.xbzx.module.home.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.mvp.presenter.PresenterActivity
import com.zero.xbzx.format.VideoPlayHelper
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.h5.WebActivity
import com.zero.xbzx.module.home.binder.LikeMePresenter
import com.zero.xbzx.module.home.view.LikeMeStudentView
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.util.setClickListeners

/**
 * Shows the favored list plus the unread and favored counts, all loaded through LikeMePresenter.
 */
class LikeMeStudentFragment : AppBaseFragment<LikeMeStudentView, LikeMePresenter>(), View.OnClickListener {
    /**
     * Set by setUserVisibleHint or setUserVisible; refreshIfVisible does nothing while it is
     * false.
     */
    private var userVisible = false
    /**
     * Only stored and returned through getState and setState in this class.
     */
    private var state = 0
    /**
     * Links the unread-list launch in onClick to its result in onActivityResult.
     */
    private val requestCode = 1

    override fun getViewClass(): Class<LikeMeStudentView> {
        return LikeMeStudentView::class.java
    }

    override fun initData() {
        // The first lambda handles pull-to-refresh by resetting to page 1; the second handles
        // load-more using whatever page the view currently holds.
        mvpView.setupRecycler({
                                  mvpView.setPage(1)
                                  presenter.loadFavored(mvpView.getPage())
                              })
        {
            presenter.loadFavored(mvpView.getPage())
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        presenter.loadUnreadCount()
        presenter.loadFavoredCount()

        setClickListeners(this, *arrayOf<View>(requireView().findViewById<TextView>(R.id.newLikeMeNumTv),requireView().findViewById<ImageView>(R.id.step1Iv), requireView().findViewById<ConstraintLayout>(R.id.step2Layout), requireView().findViewById<ImageView>(R.id.step3Iv)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A canceled result or any other request code leaves the counter visible and marks nothing
        // read.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.newLikeMeNumTv).visibility = View.GONE
            presenter.markFavoredRead()
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares v by equality with a freshly looked-up view, so a click from any
        // other view matches no branch and does nothing.
        when(v){
            requireView().findViewById<TextView>(R.id.newLikeMeNumTv) -> {
                startActivityForResult(Intent(context, UnReadLikeMeStudentActivity::class.java), requestCode)
            }
            requireView().findViewById<ConstraintLayout>(R.id.step2Layout)-> {
                val intent = Intent(context, WebActivity::class.java)
                intent.putIntentParams("intent_key_for_web_view" to "https://mp.weixin.qq.com/s/LBAIv8gAMPTqVr49SU5pvg",
                                       "intent_title_for_web_view" to "学生喜欢您对您有什么好处？")
                startActivity(intent)
            }
            requireView().findViewById<ImageView>(R.id.step1Iv)->{
                // The help videos only play when the host is a PresenterActivity; in any other
                // host the tap is ignored.
                if (activity is PresenterActivity<*>) {
                    VideoPlayHelper.instance.playVideo("http://im.app.example/app/config/学生怎样操作才能喜欢你.mp4", activity as PresenterActivity<*>)
                }
            }
            requireView().findViewById<ImageView>(R.id.step3Iv)->{
                if (activity is PresenterActivity<*>) {
                    VideoPlayHelper.instance.playVideo("http://im.app.example/app/config/如何吸引更多学生喜欢自己.mp4", activity as PresenterActivity<*>)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshIfVisible()
    }

    override fun createPresenter(): LikeMePresenter {
        return LikeMePresenter()
    }

    fun getState(): Int {
        return state
    }

    // Reloads at most every 30 seconds while the page is visible
    fun refreshIfVisible() {
        // Example: with a view timestamp of 100000 ms and a server time of 125000, the gap of
        // 25000 is not over 30000, so nothing reloads; at 130001 it reloads if the view is not
        // already loaded. Calling setLoaded(true) before loading blocks a second reload from a
        // repeated onResume or visibility change until the view clears the flag.
        if (userVisible && isViewReady
                && AlarmHelper.instance.serverTimeMillis() - mvpView.getTimestamp() > 30000
                && !mvpView.isLoaded()
        ) {
            mvpView.setLoaded(true)
            mvpView.setPage(1)
            presenter.loadFavored(mvpView.getPage())
            presenter.loadUnreadCount()
            presenter.loadFavoredCount()
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshParent() {
        // let also runs when parentFragment is null; the type check then skips the update, as it
        // does for any parent other than ServicesFragment.
        parentFragment.let {
            if (it is ServicesFragment) {
                it.updateLikeTabTitle()
            }
        }
    }

    /**
     * The flag is stored before refreshIfVisible runs, so the new visibility is the one that gates
     * the reload.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        userVisible = isVisibleToUser
        refreshIfVisible()
        super.setUserVisibleHint(isVisibleToUser)
    }

    fun setState(state: Int) {
        this.state = state
    }

    /**
     * Unlike setUserVisibleHint, this only records the flag and does not try to refresh.
     */
    fun setUserVisible(userVisible: Boolean) {
        this.userVisible = userVisible
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
