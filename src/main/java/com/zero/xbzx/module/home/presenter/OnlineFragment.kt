/*
 * Builds a home page for a logged-in teacher and keeps it in sync. A pull-to-refresh layout drives
 * a batch of presenter loads. Event bus listeners reload subjects, recommendations, certification
 * checks or the training entry. Clicks are routed either to other activities or to methods on the
 * host activity. The listeners registered in initViews are unregistered in onDestroyView, so the
 * two lists must change together. The userVisible, pageLoaded and lastRefreshTime fields together
 * limit slideshow reloads to at most one per 5000 ms of server time while the page is visible.
 */
package com.zero.xbzx.module.home.presenter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.format.ConfigStore
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.TeacherInfoCache
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.chat.presenter.JoinTeacherActivity
import com.zero.xbzx.module.h5.WebActivity
import com.zero.xbzx.module.home.binder.OnlinePresenter
import com.zero.xbzx.module.home.view.OnlineFragmentView
import com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity
import com.zero.xbzx.module.usercenter.h5.UserCenterH5Urls
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectActivity
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.util.setClickListeners
import com.zero.xbzx.video.player.VideoPlayer

class OnlineFragment : AppBaseFragment<OnlineFragmentView, OnlinePresenter>(), View.OnClickListener {
    /**
     * Set only in setUserVisibleHint; refreshIfStale does nothing until it is true, and onResume
     * needs it along with pageLoaded before it refreshes.
     */
    private var userVisible = false
    /**
     * Reloads the tutor subjects on any subject-change event; the event's params are ignored.
     */
    private val subjectChangeListener = object : EventListener {
        override fun onEvent(event: Event?) {
            presenter.loadTutorSubjects()
        }

        override fun getEventName(): String {
            return "event_ability_subject_change"
        }
    }

    /**
     * Reacts the same way as the subject-change listener, but to test-status events.
     */
    private val testStatusListener = object : EventListener {
        override fun onEvent(event: Event?) {
            presenter.loadTutorSubjects()
        }

        override fun getEventName(): String {
            return "receive_test_status"
        }
    }

    /**
     * Server time in milliseconds of the last slideshow load; refresh() resets it to zero so the
     * next staleness check passes as soon as server time is past 5000.
     */
    private var lastRefreshTime = 0L
    /**
     * Reads only the first param and only when it is a Boolean; empty params and other types are
     * ignored. True loads recommended courses and false hides courseLayout. Scroll padding is then
     * set to that same value in both cases.
     */
    private val recommendListener = object : EventListener {
        override fun onEvent(event: Event?) {
            val os = event?.params
            if (event != null && os != null && os.isNotEmpty()) {
                val obj = os[0]
                if (obj is Boolean) {
                    if (obj) {
                        presenter.loadRecommendCourses()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.courseLayout).visibility = View.GONE
                    }
                    pageView.setScrollPadding(obj)
                }
            }
        }

        override fun getEventName(): String {
            return "show_recommend_event"
        }
    }

    /**
     * Only a Boolean first param triggers a check, and its value is not read. Users for whom
     * isRealTeacher is false get the college certification check, and all others get the career
     * check.
     */
    private val userInfoListener = object : EventListener {
        override fun onEvent(event: Event) {
            val args = event.params
            if (args.isNotEmpty() && args[0] is Boolean) {
                if (!LoginSettings.isRealTeacher()) {
                    presenter.checkCollegeCertification()
                } else presenter.checkCareerCertification()
            }
        }

        override fun getEventName(): String {
            return "user_info_has_changed"
        }
    }

    /**
     * Refreshes the training entry and redraws the auth status from the check state stored in
     * LoginSettings at the time of the event.
     */
    private val testResultListener = object : EventListener {
        override fun onEvent(event: Event) {
            pageView.updateTrainEntry()
            pageView.updateAuthStatus(LoginSettings.getCheckState())
        }

        override fun getEventName(): String {
            return "receive_test_result"
        }
    }

    private val trainEvaluateListener = object : EventListener {
        override fun onEvent(event: Event) {
            pageView.updateTrainEntry()
        }

        override fun getEventName(): String {
            return "event_train_evaluate_change"
        }
    }

    /**
     * Hands the first param to pageView.updateCourse as a Course; events with null or empty params
     * change nothing.
     */
    private val courseUpdateListener = object : EventListener {
        override fun onEvent(event: Event) {
            if (event.params != null) {
                val parms = event.params
                if (parms.isNotEmpty()) {
                    val course = parms[0] as Course
                    pageView.updateCourse(course)
                }
            }
        }

        override fun getEventName(): String {
            return "course_item_update"
        }
    }

    override fun getViewClass(): Class<OnlineFragmentView> {
        return OnlineFragmentView::class.java
    }

    override fun initViews() {
        // A recommended item opens its study group by taskId only when requireLogin returns true;
        // otherwise the tap does nothing here.
        pageView.setupViews { itemData: RecommendInfo ->
            if (LoginSettings.requireLogin()) {
                val taskId = itemData.taskId
                presenter.openStudyGroup(taskId)
            }
        }

        // Runs one full page load. The request target starts at 5, gains one when showRecommend is
        // true and one more in the fill-info branch, which also loads tutor subjects. For example,
        // the tip set and recommendations off gives 6.
        fun refreshPage() {
            // Resets the completed count before the new target is set and the loads start, so
            // counts from an earlier round are not carried over.
            presenter.resetCompletedCount()
            // A missing key counts as true, so recommendations show by default.
            val showRecommend = ConfigStore.instance.getBoolean("is_show_recommend", true)
            if (LoginSettings.isFillInfoTip()) {
                presenter.setRequestTarget(if (showRecommend) 7 else 6)
                presenter.loadTutorSubjects()
            } else {
                presenter.setRequestTarget(if (showRecommend) 6 else 5)
            }
            presenter.loadActions()
            presenter.loadActionList()
            if (showRecommend) {
                presenter.loadRecommendCourses()
            }
            pageView.setScrollPadding(showRecommend)

            presenter.loadTeacherStatistics()
            // When reached through refresh(), lastRefreshTime is already zero, so the slideshow
            // loads here whenever the page is visible.
            refreshIfStale()

            (if (!LoginSettings.isRealTeacher()) {
                presenter.checkCollegeCertification()
            } else {
                presenter.checkCareerCertification()
            })
            // From here on, onResume and setUserVisibleHint may run throttled slideshow refreshes.
            pageLoaded = true
            pageView.setScrollPadding(showRecommend)
        }
        // Handler for pull-to-refresh; clearing lastRefreshTime first skips the 5 second throttle
        // for this manual refresh.
        fun refresh(){
            lastRefreshTime = 0L
            refreshPage()
        }
        // Load-more is turned off, and autoRefresh starts the refresh listener, so the first load
        // takes the same path as a manual pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { _: RefreshLayout -> refresh() }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // 注册能力科目属性更改通知
        EventBus.getInstance().register(subjectChangeListener)
        EventBus.getInstance().register(courseUpdateListener)
        //收到测试状态刷新UI
        EventBus.getInstance().register(testStatusListener)
        //监听到用户信息改变
        EventBus.getInstance().register(userInfoListener)
        //监听推荐课显示状态
        EventBus.getInstance().register(recommendListener)
        //接收试卷提交成功通知
        EventBus.getInstance().register(testResultListener)
        //监听培训评语有改变通知
        EventBus.getInstance().register(trainEvaluateListener)
        // Every view listed here reports to onClick, which tells them apart by comparing against
        // fresh findViewById lookups.
        setClickListeners(this,
                requireView().findViewById<TextView>(R.id.changeSubjectTv),
                requireView().findViewById<TextView>(R.id.goAuthTv),
                requireView().findViewById<View>(R.id.questionnaireBgView),
                requireView().findViewById<View>(R.id.goVideoBgView),
                requireView().findViewById<LinearLayout>(R.id.searchGroupList),
                requireView().findViewById<ImageView>(R.id.warmIv),
                requireView().findViewById<ImageView>(R.id.messageIv),
                requireView().findViewById<ImageView>(R.id.headIv),
                requireView().findViewById<ImageView>(R.id.cardPositiveIv),
                requireView().findViewById<ImageView>(R.id.cardReverseIv))
    }

    override fun onClick(view: View?) {
        // Drops taps that ClickUtils judges too close to the previous one, so a double tap cannot
        // start two activities.
        if (ClickUtils.isFastClick()) {
            return
        }
        val isChangeSubject = view == requireView().findViewById<TextView>(R.id.changeSubjectTv)

        if (isChangeSubject) {
            // With the fill-info tip set, the subject screen opens in edit mode with the adapter's
            // tested subjects, which are null when there is no adapter. Otherwise
            // JoinTeacherActivity opens with no extras.
            if (LoginSettings.isFillInfoTip()) {
                val subjectAdapter = pageView.subjectAdapter
                val intent = Intent(context, TeacherSubjectActivity::class.java)
                putIntentParams(intent, arrayOf<Pair<String, Any?>>(
                        "subject_result_values" to subjectAdapter?.getTestedSubjects(),
                        "is_edit" to true))
                startActivity(intent)
            } else {
                val intent = Intent(context, JoinTeacherActivity::class.java)
                putIntentParams(intent, arrayOf<Pair<String, Any?>>())
                startActivity(intent)
            }
            EventTracker.instance.reportEvent("onlineReplaceSubject")
        } else if (view == requireView().findViewById<TextView>(R.id.goAuthTv)
                || view == requireView().findViewById<ImageView>(R.id.cardReverseIv)
                || view == requireView().findViewById<ImageView>(R.id.cardPositiveIv)) {
            // The auth text and both card images route alike. With the tip set, a check state
            // above 0 shows the result screen; otherwise the form matches isRealTeacher. Without
            // the tip, JoinTeacherActivity opens with type 2. For example, a real teacher with
            // check state 0 reaches TeacherCertificatingActivity.
            if (LoginSettings.isFillInfoTip()) {
                if (!LoginSettings.isRealTeacher()) {
                    if (LoginSettings.getCheckState() > 0) {
                        val intent = Intent(context, CertificatingResultActivity::class.java)
                        putIntentParams(intent, arrayOf<Pair<String, Any?>>())
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, HStudentCertificatingActivity::class.java)
                        putIntentParams(intent, arrayOf<Pair<String, Any?>>())
                        startActivity(intent)
                    }
                } else {
                    if (LoginSettings.getCheckState() > 0) {
                        val intent = Intent(context, CertificatingResultActivity::class.java)
                        putIntentParams(intent, arrayOf<Pair<String, Any?>>())
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, TeacherCertificatingActivity::class.java)
                        putIntentParams(intent, arrayOf<Pair<String, Any?>>())
                        startActivity(intent)
                    }
                }
            } else {
                val intent = Intent(context, JoinTeacherActivity::class.java)
                putIntentParams(intent, arrayOf<Pair<String, Any?>>("type" to 2))
                startActivity(intent)
            }
        } else if (view == requireView().findViewById<View>(R.id.questionnaireBgView)) {
            // A train status of 1 opens the training test through the host activity; any other
            // status loads the training test page in WebActivity. The tracking event is reported
            // in both cases.
            if (TeacherInfoCache.getTrainStatus() == 1) {
                if (activity is NewTeacherMainActivity) {
                    (activity as NewTeacherMainActivity).openTrainTest()
                }
            } else {
                val intent = Intent(context, WebActivity::class.java)
                putIntentParams(intent, arrayOf<Pair<String, Any?>>("intent_key_for_web_view" to UserCenterH5Urls.TRAIN_TEST_URL))
                startActivity(intent)
            }
            EventTracker.instance.reportEvent("onlineTrainTest")
        } else if (view == requireView().findViewById<View>(R.id.goVideoBgView)) {
            // Starts the player with null and empty arguments from the host activity.
            VideoPlayer.play(activity, null, "",  null)
            EventTracker.instance.reportEvent("onlineTrainVideo")
        } else if (view == requireView().findViewById<ImageView>(R.id.messageIv)) {
            // Host methods are called only when the host is NewTeacherMainActivity; under any
            // other host these taps do nothing.
            if (activity is NewTeacherMainActivity) {
                (activity as NewTeacherMainActivity).openMessages()
            }
        } else if (view == requireView().findViewById<LinearLayout>(R.id.searchGroupList)) {
            if (activity is NewTeacherMainActivity) {
                (activity as NewTeacherMainActivity).openGroupSearch()
            }
        } else if (view == requireView().findViewById<ImageView>(R.id.warmIv)) {
            if (activity is NewTeacherMainActivity) {
                (activity as NewTeacherMainActivity).openReminders()
            }
        } else if (view == requireView().findViewById<ImageView>(R.id.headIv)) {
            if (activity is NewTeacherMainActivity) {
                (activity as NewTeacherMainActivity).openProfile()
            }
        }
    }

    /**
     * Unregisters the same seven listeners that initViews registered, before the base class tears
     * down the view.
     */
    override fun onDestroyView() {
        EventBus.getInstance().unregister(subjectChangeListener)
        EventBus.getInstance().unregister(testStatusListener)
        EventBus.getInstance().unregister(userInfoListener)
        EventBus.getInstance().unregister(recommendListener)
        EventBus.getInstance().unregister(testResultListener)
        EventBus.getInstance().unregister(trainEvaluateListener)
        EventBus.getInstance().unregister(courseUpdateListener)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Resuming refreshes only once the page is both visible and loaded; the banner restarts
        // only when the view holds one.
        if (userVisible && pageLoaded) {
            refreshIfStale()
            if (pageView.banner.isNotNull) {
                pageView.banner?.startTurning()
            }
        }
    }

    public override fun createPresenter(): OnlinePresenter {
        return OnlinePresenter()
    }

    /**
     * Stores the visibility first so that refreshIfStale, called below, sees the new value.
     * Becoming hidden, or becoming visible before the first load, stops the banner.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        userVisible = isVisibleToUser
        if (isVisibleToUser && pageLoaded) {
            pageView?.banner?.startTurning()
            refreshIfStale()
        } else {
            pageView?.banner?.stopTurning()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    // 可见时最多每5秒刷新一次
    private fun refreshIfStale() {
        // Server time is read twice, once to compare and once to store. For example, with a last
        // refresh at 10000, a time of 14000 gives 4000 and is skipped, while 15001 gives 5001 and
        // loads the slideshow.
        if (userVisible) {
            val helper = AlarmHelper.instance
            if (helper.serverTimeMillis()- lastRefreshTime > 5000) {
                lastRefreshTime = helper.serverTimeMillis()
                presenter.loadSlideshow()
            }
        }
    }

    /**
     * Does nothing when the fragment has no view. The avatar falls back to the default head
     * drawable, and a null nickname shows as an empty name.
     */
    fun updateUserInfo() {
        val ivHead = view?.findViewById<ImageView>(R.id.headIv)
        if (null != ivHead) {
            ImageLoader.loadImage(LoginSettings.getAvatar(),
                    ivHead,
                    R.drawable.universal_ic_head_bg)
            requireView().findViewById<TextView>(R.id.nameTv).text = LoginSettings.getNickname()
                    ?: ""
        }
    }

    /**
     * Applies the given View visibility constant to the message dot, and does nothing when there
     * is no view.
     */
    fun setMessageSpotVisibility(visibility: Int) {
        val messageSpot = view?.findViewById<View>(R.id.messageSpotView)
        messageSpot?.visibility = visibility
    }
}
