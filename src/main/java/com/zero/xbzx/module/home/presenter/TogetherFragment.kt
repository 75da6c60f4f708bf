/*
 * Hosts two child pages in a swipeable pager with a sliding tab strip above it, and keeps the
 * selected tab and the pager page in step in both directions. Moving to the second tab by tapping
 * needs a passed login check; otherwise the strip falls back to tab 0. A main-thread Handler posts
 * a delayed guide overlay that points at the create-group button while the page is visible. Going
 * hidden, pausing, or navigating from the child page removes that pending message. The second
 * tab's dot follows the unread count and a bus event; the event listener is registered in initView
 * and unregistered in onDestroyView.
 */
package com.zero.xbzx.module.home.presenter

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.guideview.GuideBuilder
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.mvp.view.BaseFragment2
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.format.ConfigStore
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.TeacherInfoCache
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.chat.presenter.JoinTeacherActivity
import com.zero.xbzx.module.question.cache.GroupRepository
import com.zero.xbzx.module.studygroup.presenter.CreatStudyGroupActivity
import com.zero.xbzx.module.guide.HomeGuideStep3
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity
import com.zero.xbzx.ui.dialog.MaterialDialog
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.util.setClickListeners
import com.zero.xbzx.widget.HackyViewPager

class TogetherFragment : AppBaseFragment<BaseFragment2, BasePresenter<*, *>>(),
    View.OnClickListener {

    /**
     * Assigned only in initView, so code that reaches these before the view is built would throw;
     * setUserVisibleHint reaches studyFragment only when isViewCreated is true.
     */
    private lateinit var studyFragment: TogetherStudyFragment
    private lateinit var messageFragment: TeacherMessageFragment
    // Tab 0 = 一起学, Tab 1 = 我的小组

    /** 创建小组引导提示框是否正在显示 */
    var isGuideShowing = false

    /** 页面是否对用户可见（影响引导提示框是否显示） */
    private var userVisible = false

    /**
     * The what code of the delayed guide message; every removeMessages call here keys on it, so
     * the pending guide can be dropped without touching other messages.
     */
    val messageWhat = 0
    /**
     * Built at field init with no explicit Looper, so it runs on the thread that creates the
     * fragment; the callback returns false after handling.
     */
    private val handler = Handler(object : Handler.Callback {
        override fun handleMessage(message: Message): Boolean {
            if (message.what == messageWhat) {
                // Set before showGuideView so that scheduleGuideIfNeeded skips queuing another
                // guide while this one is on screen.
                isGuideShowing = true
                showGuideView()
            }
            return false
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_together_layout, container, false)
    }

    override fun initView() {
        studyFragment = TogetherStudyFragment()
        messageFragment = TeacherMessageFragment()
        val fragments = listOf(studyFragment, messageFragment)
        val adapter = ViewPageFragmentAdapter(childFragmentManager, fragments)
        requireView().findViewById<HackyViewPager>(R.id.viewPager)?.adapter = adapter
        // The lock is read from the login state once here and is not updated again in this class.
        requireView().findViewById<HackyViewPager>(R.id.viewPager)?.setLocked(!LoginSettings.isLogin())
        // With exactly two pages, a limit of 2 keeps both child fragments alive while the other is
        // shown.
        requireView().findViewById<HackyViewPager>(R.id.viewPager)?.offscreenPageLimit = 2
        requireView().findViewById<HackyViewPager>(R.id.viewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Syncs a swipe back to the tab strip; the check avoids re-setting a tab that is
                // already current.
                if (requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).currentTab != position) {
                    requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).currentTab = position
                }
            }

        })
        val titles = arrayOf("一起学", "我的小组")
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(requireView().findViewById<HackyViewPager>(R.id.viewPager), titles)
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // On tab 1 the search icon and shadow are both hidden, then the shadow is shown
                // again, so the net result is search hidden and shadow visible.
                if (LoginSettings.requireLogin()) {
                    requireView().findViewById<HackyViewPager>(R.id.viewPager).currentItem = position
                    if (position == 0) {
                        studyFragment.onStudyTabSelected()
                    } else {
                        hideSearchAndShadow()
                        requireView().findViewById<View>(R.id.shadowLine).visibility = View.VISIBLE
                    }
                } else {
                    // A failed login check snaps the strip back to tab 0 and leaves the pager
                    // where it was.
                    requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).currentTab = 0
                    studyFragment.onStudyTabSelected()
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // 已有小组时默认显示"我的小组"Tab
        val groups = GroupRepository.queryStudyGroups(0L, 1)
        // Any non-empty result opens on tab 1; a null or empty result leaves the pager on tab 0.
        if (!groups.isNullOrEmpty()) {
            requireView().findViewById<HackyViewPager>(R.id.viewPager).currentItem = 1
        }
        // The initial dot depends only on the stored unread count, because false is passed.
        updateTabBadge(false)
        EventBus.getInstance().register(eventListener)
        setClickListeners(requireView().findViewById<ImageView>(R.id.createGroupIv))
    }

    override fun onClick(v: View) {
        when (v) {
            // `when (v)` compares the clicked view with the looked-up button by equality.
            requireView().findViewById<ImageView>(R.id.createGroupIv) -> {
                //只有通过了能力测试的老师才可以创建小组
                if (TeacherInfoCache.getAbilityAuthen() == 1 || TeacherInfoCache.isTestAuthen()) {
                    val intent = Intent(context, CreatStudyGroupActivity::class.java)
                    intent.putIntentParams(emptyArray<Pair<String, Any?>>())
                    startActivity(intent)
                } else {
                    showAbilityTestDialog("创建小组需要通过能力测试，您还不具备创建小组资格")
                }
                // Reported on every tap, whether the ability gate passed or the dialog was shown.
                EventTracker.instance.reportEvent(
                    "togetherCreateGroup"
                )
            }
        }
    }

    /** 页面可见性变化时安排或取消引导提示框，并在可见时刷新"一起学"列表 */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stored before scheduleGuideIfNeeded because that method reads userVisible.
        userVisible = isVisibleToUser
        scheduleGuideIfNeeded()
        if (!isVisibleToUser) {
            // 离开此页时移除尚未发出的延迟 guide
            handler.removeMessages(messageWhat)
        } else if (isViewCreated) {
            // A visible page also refreshes the study list; refreshIfStale applies its own
            // 5-second debounce.
            studyFragment.refreshIfStale()
        }
    }

    /** 页面可见且需要引导时，延迟 2 秒显示创建小组引导 */
    private fun scheduleGuideIfNeeded() {
        // showGuideView needs requireView, so nothing is scheduled before the view exists or while
        // a guide is already showing.
        if (isGuideShowing || !isViewCreated) return
        // A true flag means the guide is still due; onDismiss sets it to false, so the guide is
        // shown once. Example: page becomes visible at t and the guide appears at t+2000 ms unless
        // the page is hidden, paused, or the child navigates first.
        if (userVisible && CommonSettings.isMessageTabGuideShown()) {
            // Clearing first keeps at most one guide message queued when onResume and a visibility
            // change both schedule.
            handler.removeMessages(messageWhat)
            handler.sendEmptyMessageDelayed(messageWhat, 2000L)
        }
    }

    /** 由 TogetherStudyFragment 在跳转页面前调用，取消未发出的延迟 guide */
    fun cancelDelayedGuide() {
        handler.removeMessages(messageWhat)
    }

    override fun onDestroyView() {
        // Passing null removes every pending callback and message, so the guide cannot fire
        // against a destroyed view.
        handler.removeCallbacksAndMessages(null)
        EventBus.getInstance().unregister(eventListener)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // A pause drops the pending guide; onResume schedules it again with a fresh 2-second
        // delay.
        handler.removeMessages(messageWhat)
    }

    override fun onResume() {
        super.onResume()
        scheduleGuideIfNeeded()
    }

    private fun showGuideView() {
        val builder = GuideBuilder()
        builder.setTargetId(R.id.createGroupIv)
            .setAlpha(150)
            .setTargetView(requireView().findViewById<View>(R.id.guideView))
            .setHighTargetPadding(DensityUtils.dp2px(5F))
            .setEnterAnimationId(android.R.anim.fade_in)
            .setExitAnimationId(android.R.anim.fade_out)
            .setOutsideCancelable(false)
            .setAutoDismiss(false)
            .setGuideListener(object : GuideBuilder.GuideListener {
                override fun onShown() {
                }

                // Clears both guide flags, then shows the create-group hint bubble for 3 seconds
                // if it has not been shown before. The key is written only when the delayed hide
                // runs. The views are looked up with null checks because the fragment's view may
                // be gone by then.
                override fun onDismiss() {
                    isGuideShowing = false
                    CommonSettings.setMessageTabGuideShown(false)
                    if (!ConfigStore.instance.getBoolean("is_showed_create_group_pop", false)) {
                        view?.findViewById<TextView>(R.id.createGroupHintTv)?.visibility = View.VISIBLE
                        view?.findViewById<ImageView>(R.id.createArrIv)?.visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.createGroupIv).postDelayed({
                            view?.findViewById<ImageView>(R.id.createArrIv)?.visibility = View.GONE
                            view?.findViewById<TextView>(R.id.createGroupHintTv)?.visibility = View.GONE
                            ConfigStore.instance.putBoolean("is_showed_create_group_pop", true)
                        }, 3000L)
                    }
                }
            })
        val orangeDotComponent = HomeGuideStep3()
        builder.addComponent(orangeDotComponent)
        val guide = builder.build()
        guide.setCancelable(false)
        guide.show(activity)
        // TogetherStudyFragment reads this flag to block its own navigation while the overlay is
        // up.
        isGuideShowing = true
    }

    /**
     * Each view's visibility is written only when it is not already GONE.
     */
    fun hideSearchAndShadow() {
        val searchIv = requireView().findViewById<ImageView>(R.id.searchIv)
        if (searchIv.visibility != View.GONE) {
            searchIv.visibility = View.GONE
        }
        val shadowLine = requireView().findViewById<View>(R.id.shadowLine)
        if (shadowLine.visibility != View.GONE) {
            shadowLine.visibility = View.GONE
        }
    }

    /** 根据未读消息数或传入的标志更新"我的小组"Tab 的提示 */
    fun updateTabBadge(isNeedShow: Boolean) {
        val unread = GroupRepository.countUnreadMessages()
        if (unread > 0 || isNeedShow) {
            requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).showDot(1)
        } else {
            requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).hideMsg(1)
        }
    }

    /**
     * Cannot be dismissed by an outside touch or by back. The positive button sends the user to
     * the subject page when isFillInfoTip is true, and to JoinTeacherActivity otherwise.
     */
    private fun showAbilityTestDialog(message: String) {
        val dialog = MaterialDialog(activity)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setTitle("能力测试")
        dialog.setMessage(message)
        dialog.setNegativeButton("取消", DismissClickListener(dialog))
        dialog.setPositiveButton("确定", object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                if (LoginSettings.isFillInfoTip()) {
                    val intent = Intent(context, TeacherSubjectManagerActivity::class.java)
                    intent.putIntentParams(
                        arrayOf<Pair<String, Any?>>("is_register" to false, "is_viveble" to true)
                    )
                    startActivity(intent)
                } else {
                    startActivity(Intent(activity, JoinTeacherActivity::class.java))
                }
            }
        })
        dialog.show()
    }

    /**
     * Used for the negative button; it only closes the dialog.
     */
    private class DismissClickListener(private val dialog: MaterialDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    private val eventListener = object : EventListener {
        override fun getEventName(): String? {
            return "home_item_message_unread"
        }

        // Needs at least two params, a Boolean first and the Int 1 second. Example: [true, 1]
        // forces the dot; [false, 1] leaves it to the unread count; [true, 0] and shorter arrays
        // are ignored.
        override fun onEvent(event: Event) {
            if (event.params.isNotNull() && event.params.size > 1) {
                val count = event.params[0]
                val params = event.params[1]
                if (count is Boolean && params is Int && params == 1) {
                    updateTabBadge(count)
                }
            }
        }
    }
}
