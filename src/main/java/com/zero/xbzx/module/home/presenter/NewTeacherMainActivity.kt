/*
 * Hosts the main screen's pager and turns taps on the bottom bar into page changes. Three
 * event-bus listeners, registered in onCreate and removed in onDestroy, keep the red dots and the
 * online tab's user info current. The presenter's syncs start once per creation, and two of them
 * are skipped when they already ran today. The public open methods let the tabs' fragments move
 * the pager or start other screens. The companion keeps one StarConfig shared by every caller, so
 * a join status set anywhere is read back everywhere.
 */
package com.zero.xbzx.module.home.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.guideview.GuideBuilder
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.TeacherInfoCache
import com.zero.xbzx.module.common.presenter.SearchGroupActivity
import com.zero.xbzx.module.home.binder.MainPresenter
import com.zero.xbzx.module.home.view.NewTeacherMainView
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity
import com.zero.xbzx.widget.HackyViewPager

/**
 * The main screen: five tabs (0 home, 1 courses, 2 answer service — the first shown, 3 together,
 * 4 me) and, at its start, the syncs of MainPresenter: the push id check (a forced re-login when
 * another device logged in since), the push registration if not yet reported, the sundry switches
 * and the video rules (once a day), and the teacher's own running timing room.
 */
class NewTeacherMainActivity : AppBaseActivity<NewTeacherMainView, MainPresenter>(), View.OnClickListener {

    /**
     * Shows the together tab's dot when the event's first parameter is true and hides it when
     * false; an event with no parameters, or with a non-Boolean first one, leaves the dot as it
     * is.
     */
    private val unreadListener = object : EventListener {
        override fun onEvent(event: Event) {
            val params = event.params
            if (params.isNotEmpty() && params[0] is Boolean) {
                findViewById<View>(R.id.togetherSpotView).visibility = if (params[0] as Boolean) View.VISIBLE else View.GONE
            }
        }

        override fun getEventName(): String = "home_item_message_unread"
    }

    /**
     * Any received notice turns the message dot on; while the online fragment is null the notice
     * is dropped and leaves no mark.
     */
    private val noticeListener = object : EventListener {
        override fun onEvent(event: Event) {
            mViewDelegate.onlineFragment?.setMessageSpotVisibility(View.VISIBLE)
        }

        override fun getEventName(): String = "event_receive_notice"
    }

    /**
     * Asks the online tab to redraw the user's info whenever it changes; like the other listeners,
     * nothing happens while that fragment is null.
     */
    private val userInfoListener = object : EventListener {
        override fun onEvent(event: Event) {
            mViewDelegate.onlineFragment?.updateUserInfo()
        }

        override fun getEventName(): String = "user_info_has_changed"
    }

    override fun getViewDelegateClass(): Class<NewTeacherMainView> = NewTeacherMainView::class.java

    override fun getDataBinder(): MainPresenter = MainPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewDelegate.initFragments()
        mViewDelegate.setOnClickListener(this, R.id.onLineLayout, R.id.recommendLayout, R.id.studyLayout,
                R.id.studyIv, R.id.togetherLayout, R.id.myLayout)
        // The three registrations are paired with the unregister calls in onDestroy, which run
        // before super.onDestroy.
        EventBus.getInstance().register(unreadListener)
        EventBus.getInstance().register(noticeListener)
        EventBus.getInstance().register(userInfoListener)
        startSyncs()
    }

    private fun startSyncs() {
        mBinder.uploadJpushId()
        // Comparing with true treats a false flag and a null one alike, so the push info is
        // reported until the flag is known to be set.
        if (LoginSettings.isPushJpushId() != true) {
            mBinder.reportPushInfo()
        }
        // One timestamp serves both day checks. Example: sundry last loaded yesterday and now
        // today makes isSameDay false, so it loads; if it was loaded earlier today, it is skipped
        // until tomorrow.
        val now = System.currentTimeMillis()
        if (!DateUtils.isSameDay(TeacherInfoCache.getLoadMiscTime(), now)) {
            mBinder.loadSundry()
        }
        if (!DateUtils.isSameDay(TeacherInfoCache.getLoadVideoRegulateTime(), now)) {
            mBinder.loadVideoRegulate()
        }
        mBinder.loadMyTiming(this)
    }

    /**
     * The study layout and its icon both open tab 2; any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.onLineLayout -> switchTab(0)
            R.id.recommendLayout -> switchTab(1)
            R.id.studyLayout, R.id.studyIv -> switchTab(2)
            R.id.togetherLayout -> switchTab(3)
            R.id.myLayout -> switchTab(4)
        }
    }

    /**
     * Looks the pager up on each call rather than keeping a field; an index past the last page is
     * left to the pager.
     */
    private fun switchTab(index: Int) {
        findViewById<HackyViewPager>(R.id.viewPager).currentItem = index
    }

    fun getCurrentTab(): Int = findViewById<HackyViewPager>(R.id.viewPager).currentItem

    /** The training test was passed: off to answering questions. */
    fun openTrainTest() = switchTab(2)

    /**
     * Clears the message dot before leaving; noticeListener turns it on again with the next
     * notice.
     */
    fun openMessages() {
        mViewDelegate.onlineFragment?.setMessageSpotVisibility(View.GONE)
        startActivity(Intent(this, SystemNoticeActivity::class.java))
    }

    fun openMessageCenter() = openMessages()

    fun openGroupSearch() {
        startActivity(Intent(this, SearchGroupActivity::class.java))
    }

    /** The charity ("warm heart") campaign: the dialog, filled in once the campaign has loaded. */
    fun openReminders() {
        mViewDelegate.showWarmHeartDialog()
        mBinder.loadTeacherLove()
    }

    fun openWarmTips() = openReminders()

    fun openProfile() = switchTab(4)

    fun openPersonalCenter() = openProfile()

    /** Going online: the switches that answering follows are loaded again. */
    fun refreshHome() {
        // Unlike startSyncs, both loads run every time, without the once-a-day check.
        mBinder.loadSundry()
        mBinder.loadVideoRegulate()
    }

    /** Points at the "me" tab, where the star service is. */
    fun showStarGuide() {
        GuideBuilder().setTargetView(findViewById(R.id.myLayout))
                .setAlpha(150)
                .setEnterAnimationId(android.R.anim.fade_in)
                .setExitAnimationId(android.R.anim.fade_out)
                .build()
                .show(this)
    }

    override fun onDestroy() {
        EventBus.getInstance().unregister(unreadListener)
        EventBus.getInstance().unregister(noticeListener)
        EventBus.getInstance().unregister(userInfoListener)
        super.onDestroy()
    }

    /** The star service: the teacher's join status (set by the star web page) and whether it is on. */
    class StarConfig {
        /**
         * Stays 0 until setJoinStarStatus writes it; the value is held in memory in this object.
         */
        var starStatus = 0

        fun starEnabled(): Boolean = CommonSettings.isStarEnabled()

        fun isEnabled(): Boolean = starEnabled()
    }

    /**
     * starConfig and sStarTabHelper name the same object, so a status set through either one is
     * read through both.
     */
    companion object {
        @JvmField
        val starConfig = StarConfig()

        @JvmField
        val sStarTabHelper = starConfig

        /** The star service's "collar ask" entry shows while the service is on. */
        @JvmStatic
        val isCollarAskEnabled: Boolean
            get() = starConfig.starEnabled()

        /** The logged-in user's identity (UserInfo.identity). */
        @JvmStatic
        val identityType: Int
            get() = LoginSettings.getUserInfo()?.identity ?: 0

        @JvmStatic
        var userType = 0

        @JvmStatic
        fun setJoinStarStatus(status: Int) {
            starConfig.starStatus = status
        }

        @JvmStatic
        fun getJoinStarStatus(): Int = starConfig.starStatus

        /** The user centre shows the star hint while the star service is on. */
        fun isShowTaskTips(): Boolean = starConfig.starEnabled()
    }
}
