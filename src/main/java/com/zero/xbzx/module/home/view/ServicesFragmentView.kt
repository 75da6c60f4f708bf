/*
 * Sets up the services screen's two tabs, question-taking and liked-by-students, and handles the
 * result of grabbing a question. setupViewPager creates both child fragments, so questionFragment
 * and likeMeFragment stay null until it has run. A won question opens the chat screen. A lost one
 * reuses a single dialog and posts an event carrying the group id. The like-me tab's spot is shown
 * by showLikeMeSpot and hidden when that tab is selected.
 */
package com.zero.xbzx.module.home.view

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.view.BaseView
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.home.presenter.LikeMeStudentFragment
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.home.presenter.QuestionFragment
import com.zero.xbzx.module.home.presenter.ServicesFragment
import com.zero.xbzx.ui.dialog.MaterialDialog
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.startActivity
import kotlinx.android.synthetic.main.fragment_services.*

class ServicesFragmentView : BaseView<ServicesFragment>() {

    // Created in setupViewPager; other classes can read it but only this class replaces it.
    var questionFragment: QuestionFragment? = null
        private set

    var likeMeFragment: LikeMeStudentFragment? = null
        private set

    fun openChat(group: AoGroup) {

        // Opens chat for the won group, then has the fragment hide its grab-answer prompt.
        fragment?.startActivity<TeacherChatActivity>(
            "groupInfo" to group
        )
        fragment?.hideGrabAnswer()
    }

    fun showLikeMeSpot(integer: Int?) {
        // Only a positive count shows the spot. Null or zero leave it as it is, since this method
        // never hides it; onPageSelected does that.
        if (integer.isNotNull()) {
            if (integer!! > 0) {
                fragment.likeMeSpotView.visibility = View.VISIBLE
            }
        }
    }

    fun setupViewPager() {
        questionFragment = QuestionFragment()
        // When the question tab reports going online, the host activity's home screen is
        // refreshed, but only if the host is a NewTeacherMainActivity.
        questionFragment?.setOnStateChanged { isOnline ->
            if (isOnline) {
                if (fragment.activity is NewTeacherMainActivity) {
                    (fragment.activity as NewTeacherMainActivity).refreshHome()
                }
            }
        }

        likeMeFragment = LikeMeStudentFragment()

        // Titles and fragments share indices. Position 1 is the like-me tab, which onPageSelected
        // depends on.
        val titles = arrayOf("接单服务", "喜欢您的学生")
        val fragments = arrayListOf<Fragment>(questionFragment!!, likeMeFragment!!)
        val viewPager = fragment.viewPager
        viewPager.apply {
            setLocked(true)
            adapter = ViewPageFragmentAdapter(fragment.childFragmentManager, fragments)

        }

        fragment.tabLayout.setViewPager(viewPager, titles)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Selecting the like-me tab clears its spot. Every selection, whichever tab it is,
            // asks the fragment to update the like tab's title.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    fragment.likeMeSpotView.visibility = View.GONE
                }
                fragment.updateLikeTabTitle()
            }
        })
    }

    // One dialog is kept for all failures. If one is already open, it is dismissed before its
    // contents are set again and it is shown once more.
    private var dialog: MaterialDialog? = null

    fun showAnswerFailed(group: AoGroup) {
        if (dialog == null) {
            dialog = MaterialDialog(context)
        } else {
            dialog?.dismiss()
        }
        dialog!!.apply {
            setTitle("抢答失败")
            setMessage("手慢了～～问题已经被其他老师抢走了，下次再接再厉吧！")
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // The dialog cannot be cancelled, so this button is the only way to close it. It
            // dismisses the dialog and hides the grab-answer prompt.
            setPositiveButton("知道了", View.OnClickListener {
                this@ServicesFragmentView.dialog!!.dismiss()
                this@ServicesFragmentView.fragment.hideGrabAnswer()
            })
            // Posts the failed result for this group each time, just before the dialog appears.
            EventBus.getDefault().post(Event("event_answer_result", false, group.groupId))
            show()
        }
    }

    override fun getLayoutId() = R.layout.fragment_services
}
