/*
 * Shows the teacher's question groups in a bottom sheet, filled from the local GroupRepository on
 * a background coroutine and refreshed by the presenter. Taps open a chat, quality-test or
 * missed-question screen, and a long press on a finished group offers a popup that removes it.
 * initData must run before the click and sheet code: it sets the DAO and sheet behavior, wires
 * views and registers ten EventBus listeners, which onDestroyView unregisters. A Handler message
 * queued two seconds after the page is resumed or shown pauses refreshes and starts the ask guide.
 * That guide's dismissal leads to the group guide, whose own dismissal resumes refreshes. The
 * lock-feature dialog is built on demand and keeps its views in fields for updateTipButtons, and
 * its dismiss listener nulls them all again.
 */
package com.zero.xbzx.module.home.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.api.question.QuestionNoticeInfo
import com.zero.xbzx.api.user.model.SystemNotify
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.db.GreenDaoManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.guideview.Guide
import com.zero.xbzx.common.guideview.GuideBuilder
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.ThreadUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.ConfigStore
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.TeacherInfoCache
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.home.binder.TeacherAnswerBinder
import com.zero.xbzx.module.guide.HomeGuideStep4
import com.zero.xbzx.module.guide.HomeGuideStep5
import com.zero.xbzx.module.chat.presenter.JoinTeacherActivity
import com.zero.xbzx.module.chat.presenter.QualityTestActivity
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.h5.WebActivity
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter
import com.zero.xbzx.module.home.view.QuestionFragmentView
import com.zero.xbzx.module.settings.UserAuthPrefs
import com.zero.xbzx.module.im.provider.IMProvider
import com.zero.xbzx.module.question.cache.GroupRepository
import com.zero.xbzx.module.question.presenter.MissQuestionActivity
import com.zero.xbzx.module.usercenter.h5.UserCenterH5Urls
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.ui.notification.UINotification
import com.zero.xbzx.ui.rollview.MarqueeTextView
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.util.setClickListeners
import com.zero.xbzx.video.player.VideoPlayer
import com.zero.xbzx.widget.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 答疑中的学生答疑Fragment
 */
class QuestionFragment : AppBaseFragment<QuestionFragmentView, TeacherAnswerBinder>(), CoroutineScope by GlobalScope,
    View.OnClickListener {

    /**
     * Read from bottom_sheet's CoordinatorLayout params in initData; until then it is null, so
     * getSheetState reports collapsed and expandSheet does nothing.
     */
    private var sheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Called with the current collapseEnabled value each time the sheet settles in the collapsed
     * state.
     */
    private var stateListener: ((Boolean)->Unit)? = null

    /**
     * This view and the five below are assigned only while showTestDialog builds the dialog, and
     * all six are set back to null by its dismiss listener.
     */
    private var videoMantleView: View? = null
    private var volumeMantleView: View? = null
    private var questionnaireBgView: View? = null
    private var goVideoBgView: View? = null
    private var goTestTv: TextView? = null
    private var goVolumeTv: TextView? = null

    /**
     * Null means no dialog is built: showTestDialog builds one when null, and the dismiss listener
     * resets it so the next call builds a fresh one.
     */
    private var testDialog: BaseDialog? = null


    /**
     * Assigned in initData; the notification-group branch of the click handler and initData itself
     * dereference it with !!, so it must be set first.
     */
    private var aoGroupDao: AoGroupDao? = null

    /**
     * Mirrors the last setUserVisibleHint value; onResume schedules the guide message only while
     * it is true.
     */
    private var userVisible: Boolean = false
    /**
     * setUserVisibleHint reloads notices when this is positive and at least 120000 ms lie between
     * it and the server time; zero turns the check off.
     */
    private var lastPausedTime: Long = 0

    /**
     * Lets the notification block in initData run at most once per fragment instance.
     */
    private var groupNoticeChecked = false

    /**
     * Handles the delayed guide message: it blocks further refreshes and starts the ask guide.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private val handler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == refreshMessageId) {
            setRefreshPaused(true)
            showAskGuide()
        }
        false
    })
    /**
     * The what of the guide message; scheduleRefresh, onPause, setUserVisibleHint and
     * cancelRefreshMessage all remove by this id, so they address one pending message.
     */
    private var refreshMessageId: Int = 0

    /**
     * True from the moment the guide message fires until the group guide is dismissed; while true,
     * scheduleRefresh does nothing and both startActivity overrides drop their intents.
     */
    private var refreshPaused: Boolean = false

    /**
     * Set to true when the sheet is dragged, then passed to stateListener and checked before the
     * star guide once the sheet collapses.
     */
    private var collapseEnabled: Boolean = true

    override fun createPresenter(): TeacherAnswerBinder = TeacherAnswerBinder()

    override fun viewClass(): Class<QuestionFragmentView> = QuestionFragmentView::class.java

    /**
     * Runs on the GlobalScope this class delegates to, so the async block works off the main
     * thread and only the UI update hops to Main.
     */
    @SuppressLint("CheckResult")
    private fun loadFirstPage() {
        launch {
            val future = async {
                // Expired caches are deleted before the query so the first page, offset 0 and
                // pageSize long, never includes them. fragmentView is dereferenced with !! here,
                // so the view must still exist.
                fragmentView?.deleteExpiredCaches()
                GroupRepository.queryAoGroups(0, fragmentView!!.pageSize)
            }
            // Awaits the query on the main thread; a null or empty list shows the empty layout,
            // otherwise the list replaces the shown groups.
            withContext(Dispatchers.Main) {
                val data = future.await()
                if (!data.isNullOrEmpty()) {
                    fragmentView?.hideEmptyLayout()
                    fragmentView?.setGroups(data)
                } else {
                    fragmentView?.showEmptyLayout()
                }
            }
        }
    }

    /**
     * Installs the list adapter callback; tap and long-press behavior for every group row is
     * decided here.
     */
    private fun bindGroupClicks() {
        fragmentView?.setOnGroupListItemClickCallback(object : TeacherGroupListAdapter.GroupItemClickListener {
            override fun onGroupClick(groupInfo: AoGroup) {
                // Missed groups open MissQuestionActivity with the group under the key "info",
                // before any other check.
                if (groupInfo.getIsMiss()) {
                    val intent = Intent(context, MissQuestionActivity::class.java)
                    intent.putIntentParams("info" to groupInfo)
                    startActivity(intent)
                } else if ("xb_notification_groupid" == groupInfo.groupId) {
                    // Tapping the notification placeholder group opens nothing; it only deletes
                    // that row from the database, leaving already loaded entity objects attached.
                    aoGroupDao!!.queryBuilder().where(AoGroupDao.Properties.GroupId.eq("xb_notification_groupid")).buildDelete()
                        .executeDeleteWithoutDetachingEntities()
                } else {

                    // Only quality tests and methods "1" to "4" can be opened; any other method,
                    // for example "5", just shows the upgrade toast.
                    if (groupInfo.isQualityTest || TextUtils.equals("1", groupInfo.method) || TextUtils.equals("2", groupInfo.method)
                        || TextUtils.equals("3", groupInfo.method) || TextUtils.equals("4", groupInfo.method)
                    ) {
                        // Built on the app's top context rather than the fragment's; quality-test
                        // groups go to QualityTestActivity and all others to TeacherChatActivity.
                        val intent = Intent(
                            App.instance().topContext(),
                            if (groupInfo.isQualityTest) QualityTestActivity::class.java else TeacherChatActivity::class.java
                        )
                        // Goes through this fragment's startActivity override, so the tap is
                        // silently dropped while refreshPaused is true.
                        intent.putExtra("groupInfo", groupInfo)
                        startActivity(intent)
                        // Lets the parent ServicesFragment hide its grab panel for the group just
                        // opened.
                        if (parentFragment is ServicesFragment)
                            (parentFragment as ServicesFragment).hideGrabAnswerForGroup(groupInfo)
                    } else {
                        ToastUtils.show("您当前版本不支持查看该条目详情，请升级最新版本！")
                    }

                }
            }

            // Offers the delete popup only for groups whose status is in the list below or that
            // are missed; returning false leaves the long press unconsumed.
            override fun onGroupLongClick(anchor: View, groupInfo: AoGroup): Boolean {
                val status = groupInfo.status
                if (status == TeacherStatus.完成.status || status == TeacherStatus.学生撤销问题.status
                    || status == TeacherStatus.已经解决.status || status == TeacherStatus.收到系统通知.status
                    || status == TeacherStatus.应答超时.status || status == TeacherStatus.放弃解答.status
                    || status == TeacherStatus.超时解决.status || status == TeacherStatus.申诉通过收入.status
                    || status == TeacherStatus.申诉不通过.status || status == TeacherStatus.竞价不被选择.status
                    || groupInfo.isMiss()
                ) {
                    // Quality-test groups never get the popup, even in a finished status.
                    if (groupInfo.isQualityTest) {
                        return false
                    }
                    val tv = TextView(anchor.context).apply {
                        setTextColor(Color.parseColor(""))
                        text = ""
                        textSize = 14f
                    }
                    // Vertical container holding the single text view, with a white rounded
                    // background, padding and elevation.
                    val layout = LinearLayout(anchor.context).apply {
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.gravity = Gravity.CENTER
                        orientation = LinearLayout.VERTICAL
                        minimumWidth = DensityUtils.dp(120f)
                        setBackgroundResource(R.drawable.shape_bg_main_white_d8)
                        val padding = DensityUtils.dp(8f)
                        setPadding(padding, padding, padding, padding)
                        addView(tv, params)
                        elevation = DensityUtils.dp(8f).toFloat()
                    }
                    // The background drawable, together with isOutsideTouchable, lets a touch
                    // outside the popup close it.
                    val popup = PopupWindow(this@QuestionFragment.context).apply {
                        contentView = layout
                        width = LinearLayout.LayoutParams.WRAP_CONTENT
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                        setBackgroundDrawable(BitmapDrawable(this@QuestionFragment.resources, null as? Bitmap))
                        isOutsideTouchable = true
                        isTouchable = true
                    }
                    // Shown below the row, shifted right by half the screen width less
                    // DensityUtils.dp(20f) and moved up by DensityUtils.dp(-10f).
                    popup.showAsDropDown(anchor, DensityUtils.getScreenWidth() / 2 - DensityUtils.dp(20f), DensityUtils.dp(-10f), Gravity.START)
                    // Missed groups are removed from the IM chat cache, others are deleted through
                    // the presenter; the popup closes in both cases.
                    layout.setOnClickListener {
                        if (groupInfo.isMiss()) {
                            IMProvider.getInstance().chatCache.remove(groupInfo.groupId)
                        } else {
                            presenter.deleteQuestion2(groupInfo)
                        }
                        popup.dismiss()
                    }
                    return true
                }
                return false
            }
        })
    }

    /**
     * Restyles the open dialog's buttons from TeacherInfoCache; returns early when no dialog
     * exists, since the button fields are only set while one does.
     */
    private fun updateTipButtons() {
        if (isNull(testDialog)) {
            return
        }
        // The test button changes only when ability authentication equals 1; otherwise it keeps
        // its inflated look.
        if (TeacherInfoCache.getAbilityAuthen() == 1) {
            goTestTv?.text = ""
            goTestTv?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(""))
        }

        // The volume label follows train status: 1 and 2 each get their own text, any other value
        // falls to else.
        when (TeacherInfoCache.getTrainStatus()) {
            1 -> goVolumeTv?.text = ""
            2 -> goVolumeTv?.text = ""
            else -> goVolumeTv?.text = ""
        }
    }

    /**
     * Does nothing while refreshes are paused or once the study-guide flag is false, so after the
     * group guide clears that flag the guide is never scheduled again.
     */
    private fun scheduleRefresh() {
        if (refreshPaused || !CommonSettings.isStudyGuideShown()) {
            return
        }
        // Removing first means repeated calls restart the 2000 ms countdown instead of stacking
        // several messages.
        handler.removeMessages(refreshMessageId)
        handler.sendEmptyMessageDelayed(refreshMessageId, (2 * 1_000).toLong())
    }

    /**
     * Updates one row; the first param must be an AoGroup because of the unchecked cast, and an
     * event without params is ignored.
     */
    private val refreshGroupListener = object : EventListener {
        override fun onEvent(event: Event) {
            if (event.params.isNotEmpty()) {
                val info = event.params[0] as AoGroup
                Logger.d(tag, "", info.groupName)
                fragmentView?.updateGroup(info)
            }
        }

        override fun eventName(): String = "refresh_group_list_item"
    }

    /**
     * A Boolean true reloads the first page from storage, false marks answering closed; other
     * param types and empty params are ignored.
     */
    private val answerResultListener = object : EventListener {
        override fun onEvent(event: Event) {
            if (fragmentView != null && event.params.isNotEmpty()) {
                val data = event.params[0]
                if (data is Boolean) {
                    if (data) {
                        loadFirstPage()
                    } else {
                        LoginSettings.setAnswerClosed(true)
                    }
                }
            }
        }

        override fun eventName(): String = "event_answer_result"
    }
    /**
     * The day star shows only while NewTeacherMainActivity.starConfig.starStatus equals 1.
     */
    private val joinStarListener = object : EventListener {
        override fun onEvent(event: Event?) {
            fragmentView?.setDayStarVisible(NewTeacherMainActivity.starConfig.starStatus == 1)
            fragmentView?.refreshStarState()
        }

        override fun eventName(): String = "event_join_star_change"
    }

    /**
     * 刷新统计信息
     */
    private val finishQuestionListener = object : EventListener {
        // Forces a statistics reload each time a question is finished.
        override fun onEvent(event: Event) {
            presenter.loadStatistics(true)
        }

        override fun eventName(): String = "finish_question"
    }

    /**
     * 接收测试结果
     */
    private val receiveTestResultListener = object : EventListener {
        // Marks the subject test done, reloads the rest state and restyles the dialog buttons if
        // the dialog is open.
        override fun onEvent(event: Event) {
            fragmentView?.setSubjectTestDone(true)
            presenter.loadRestState(true)
            updateTipButtons()
        }

        override fun eventName(): String = "receive_test_result"
    }
    /**
     * 测评状态变化
     */
    private val trainEvaluateListener = object : EventListener {
        // With ability authentication and train status both 1, the dialog is dismissed, which also
        // clears its fields; otherwise its buttons are restyled.
        override fun onEvent(event: Event) {
            if(TeacherInfoCache.getAbilityAuthen()==1 && TeacherInfoCache.getTrainStatus()==1){
                testDialog?.dismiss()
            }else{
                updateTipButtons()
            }
        }

        override fun eventName(): String = "event_train_evaluate_change"
    }

    /**
     * 测试不通过
     */
    private val testNotPassListener = object : EventListener {
        override fun onEvent(event: Event) {
            // Reloads the rest state so the page reflects the failed test.
            presenter.loadRestState(true)
        }

        override fun eventName(): String = "receive_test_not_pass"
    }

    /**
     * 接收通知
     */
    private val noticeListener = object : EventListener {
        // Appends the notice text to the marquee; requireView is safe only while the view exists,
        // which holds because onDestroyView unregisters this listener.
        override fun onEvent(event: Event) {
            if (event.params.isNotEmpty()) {
                val data = event.params[0]
                if (data is QuestionNoticeInfo) {
                    requireView().findViewById<MarqueeTextView>(R.id.onlineStudentNumTv).addMarqueeTextView(data.content)
                }
            }
        }

        override fun eventName(): String = "event_receive_notice"
    }

    /**
     * 网络是否可用
     */
    private val networkListener = object : EventListener {
        // Expects exactly one Int param: 1 reloads the rest state, 2 shows the offline view if
        // disconnected, any other value does nothing.
        override fun onEvent(event: Event) {
            if (event.params.size == 1) {
                val availability = event.params[0] as Int
                if (availability == 1) {
                    presenter.loadRestState(false)
                } else if (availability == 2) {
                    fragmentView?.showOfflineIfDisconnected()
                }
            }
        }

        override fun eventName(): String = "network_change"
    }

    /**
     * 星级功能是否开启
     */
    private val starEnableListener = object : EventListener {
        // Hides collarAskTv when the star feature is off and shows it when on, then refreshes the
        // star state either way.
        override fun onEvent(event: Event?) {
            val tv = requireView().findViewById<TextView>(R.id.collarAskTv)
            if (!NewTeacherMainActivity.starConfig.starEnabled()) {
                tv.visibility = View.GONE
            } else {
                tv.visibility = View.VISIBLE
            }
            fragmentView?.refreshStarState()
        }

        override fun eventName(): String = "event_star_enable_change"
    }

    /**
     * Runs once the view exists; the DAO, chat-cache listener and refresh callback are set up
     * before anything that uses them below.
     */
    override fun initData() {
        aoGroupDao = GreenDaoManager.getInstance().daoSession.aoGroupDao
        // Paired with the unregister in onDestroyView, so the same listener object must be passed
        // both times.
        IMProvider.getInstance().chatCache.register(fragmentView?.groupChangeListener)
        // Pull-to-refresh asks the presenter for server data, falling back to the stored first
        // page when there is no presenter.
        fragmentView?.initViews(onRefresh = {
            if (presenter != null) {
                presenter.loadTeacherGroups()
            } else {
                loadFirstPage()
            }
        })
        // Offline, only the offline view is shown; online, the rest state is loaded with true when
        // getAsState() returns 2, and statistics are reloaded.
        if (!ThreadUtils.isNetworkAvailable()) {
            fragmentView?.showOffline()
        } else {
            presenter.loadRestState(TeacherInfoCache.getAsState() == 2)
            presenter.loadStatistics(true)
        }

        // 是否刷新页面
        if (LoginSettings.getLoginTime() > LoginSettings.getLoadingAnswerTime()) {
            // Auto-refreshes only when the stored login time is later than the stored
            // loading-answer time.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
        // The stored first page is shown at once, independent of the server refresh above.
        loadFirstPage()
        bindGroupClicks()
        // Runs at most once per instance, and only when isNotifycationNoRefresh() is false.
        if (!groupNoticeChecked && !TeacherInfoCache.isNotifycationNoRefresh()) {
            groupNoticeChecked = true
            TeacherInfoCache.setNotifycationNoRefresh(false)
            val notification = SystemNotify()
            notification.createTime = notification.createTime
        }
        // Removes the notification placeholder row on every initData, as the tap handler does.
        aoGroupDao!!.queryBuilder().where(AoGroupDao.Properties.GroupId.eq("xb_notification_groupid")).buildDelete()
            .executeDeleteWithoutDetachingEntities()
        val layoutBottomSheet = requireView().findViewById<NestedScrollView>(R.id.bottom_sheet)
        // bottom_sheet must be a direct CoordinatorLayout child whose behavior is a
        // BottomSheetBehavior, or these casts fail.
        sheetBehavior = (layoutBottomSheet.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>

        sheetBehavior?.run {
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(arg0: View, arg1: Float) {

                }

                // Dragging arms collapseEnabled; on collapse the state listener runs, and the star
                // guide shows once while its hint flag is set, after which the flag is cleared.
                override fun onStateChanged(arg0: View, arg1: Int) {
                    if (arg1 == BottomSheetBehavior.STATE_DRAGGING) {
                        collapseEnabled = true
                    } else if (arg1 == BottomSheetBehavior.STATE_COLLAPSED) {
                        getStateListener()?.let { it(collapseEnabled) }
                        if (activity is NewTeacherMainActivity && CommonSettings.isStudyHintPopShown() && collapseEnabled) {
                            (activity as NewTeacherMainActivity).showStarGuide()
                            CommonSettings.setStudyHintPopShown(false)
                        }
                    }

                }
            })
        }
        // Posted on this fragment's handler, so removeCallbacksAndMessages in onDestroyView drops
        // it if the view goes away within 500 ms.
        handler.postDelayed({ sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED }, 500)
        // Every listener registered here has a matching unregister in onDestroyView; adding one
        // means adding both.
        EventBus.getInstance().register(refreshGroupListener)
        EventBus.getInstance().register(answerResultListener)
        EventBus.getInstance().register(joinStarListener)
        EventBus.getInstance().register(finishQuestionListener)
        EventBus.getInstance().register(receiveTestResultListener)
        EventBus.getInstance().register(trainEvaluateListener)
        EventBus.getInstance().register(testNotPassListener)
        EventBus.getInstance().register(noticeListener)
        EventBus.getInstance().register(networkListener)
        EventBus.getInstance().register(starEnableListener)

        requireView().apply {
            // Five views whose clicks are handled in onClick; the dialog's clickable views are
            // wired separately in showTestDialog.
            val views = arrayOf<View>(
                findViewById<RelativeLayout>(R.id.askLayout),
                findViewById<RelativeLayout>(R.id.askingLayout),
                findViewById<ImageView>(R.id.closeStarIv),
                findViewById<TextView>(R.id.joinTv),
                findViewById<TextView>(R.id.collarAskTv)
            )
            this@QuestionFragment.setClickListeners(*views)
        }
        fragmentView?.refreshStarState()
    }

    /**
     * Fast repeated clicks are dropped before any branch runs.
     */
    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            // The rest toggle is posted to the main thread.
            R.id.askingLayout -> {
                ThreadUtils.runOnMainThread { presenter.toggleRest(true) }
            }
            R.id.askLayout -> {
                // Ability 1 with train status 1 goes to the quality check, ability 0 reloads the
                // rest state, and any other mix (for example ability 1 with train status 2) opens
                // the lock dialog.
                if (TeacherInfoCache.getAbilityAuthen() == 1 && TeacherInfoCache.getTrainStatus() == 1) {
                    checkQualityTest()
                } else if (TeacherInfoCache.getAbilityAuthen() == 0) {
                    presenter.loadRestState(false)
                } else {
                    showTestDialog()
                }
            }
            R.id.goTestBgView -> {
                // The target screen depends on LoginSettings.isFillInfoTip():
                // TeacherSubjectManagerActivity when true, JoinTeacherActivity when false.
                if (LoginSettings.isFillInfoTip()) {
                    val intent = Intent(context, TeacherSubjectManagerActivity::class.java)
                    intent.putIntentParams()
                    startActivity(intent)
                } else {
                    val intent = Intent(context, JoinTeacherActivity::class.java)
                    intent.putIntentParams()
                    startActivity(intent)
                }
            }
            R.id.questionnaireBgView -> {
                val intent = Intent(context, WebActivity::class.java)
                intent.putIntentParams("intent_key_for_web_view" to UserCenterH5Urls.videoStarted)
                startActivity(intent)
            }
            R.id.goVideoBgView -> {
                VideoPlayer.play(activity, null, "", null)
            }
            // Hides the banner and its close button, increments the stored close count (2 becomes
            // 3) and stores the server time of this close.
            R.id.closeStarIv -> {
                requireView().findViewById<ConstraintLayout>(R.id.starActivityLayout).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.closeStarIv).visibility = View.GONE
                val cfg = ConfigStore
                cfg.putInt("drawer_start_close_count", cfg.getInt("drawer_start_close_count", 0) + 1)
                val now = AlarmHelper.instance.serverTimeMillis()
                cfg.putLong("drawer_start_close", now)
                EventTracker.reportEvent("serviceStarAdvertClose")
            }
            // Uses the method info's starShowUrl, or landVideo when that info is null or its URL
            // empty; each of the two views reports its own event.
            R.id.joinTv, R.id.collarAskTv -> {//跳转到报名
                val method = CommonSettings.getMethodInfo()
                val url =
                    if (method == null || TextUtils.isEmpty(method.starShowUrl)) UserCenterH5Urls.landVideo else method.starShowUrl
                val intent = Intent(context, WebActivity::class.java)
                intent.putIntentParams("intent_key_for_web_view" to url)
                startActivity(intent)
                when (v.id) {
                    R.id.collarAskTv -> {
                        EventTracker.reportEvent("serviceStarClick")
                    }
                    R.id.joinTv -> {
                        EventTracker.reportEvent("serviceStarJoinClick")
                    }
                }
            }
        }
    }

    /**
     * cancel() is called only when the scope's context holds a Job, since cancelling a scope
     * without one throws.
     */
    override fun onDestroyView() {
        if (isNotNull(coroutineContext[Job])) {
            cancel()
        }
        // Drops the pending guide message and the delayed sheet expansion before the view goes.
        handler.removeCallbacksAndMessages(null)
        IMProvider.getInstance().chatCache.unregister(fragmentView?.groupChangeListener)
        EventBus.getInstance().unregister(refreshGroupListener)
        EventBus.getInstance().unregister(answerResultListener)
        EventBus.getInstance().unregister(joinStarListener)
        EventBus.getInstance().unregister(finishQuestionListener)
        EventBus.getInstance().unregister(receiveTestResultListener)
        EventBus.getInstance().unregister(trainEvaluateListener)
        EventBus.getInstance().unregister(testNotPassListener)
        EventBus.getInstance().unregister(networkListener)
        EventBus.getInstance().unregister(noticeListener)
        EventBus.getInstance().unregister(starEnableListener)
        super.onDestroyView()
    }

    /**
     * Removes the pending guide message so the guide does not start while the page is paused;
     * onResume schedules it again.
     */
    override fun onPause() {
        super.onPause()
        handler.removeMessages(refreshMessageId)
    }

    /**
     * Scheduling needs both a ready view and the user-visible flag, so a resumed but hidden page
     * stays idle.
     */
    override fun onResume() {
        super.onResume()
        // 重新进入页面时更新
        if (isViewReady && userVisible) {
            scheduleRefresh()
        }
    }

    /**
     * While a guide runs, every activity start from this fragment is dropped; otherwise the
     * pending guide message is cancelled first so the guide cannot start over the new screen.
     */
    override fun startActivity(intent: Intent) {
        if (!refreshPaused) {
            cancelRefreshMessage()
            super.startActivity(intent)
        }
    }

    /**
     * Same rule as startActivity for starts that expect a result.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        if (!refreshPaused) {
            cancelRefreshMessage()
            super.startActivityForResult(intent, requestCode, options)
        }
    }

    /**
     * Becoming visible schedules the guide and may reload notices; becoming hidden cancels the
     * pending guide message.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        if (isVisibleToUser) {
            if (isViewReady) {
                scheduleRefresh()
            }
            // The threshold is 2 * 60 * 1000 = 120000 ms; a lastPausedTime of T with a server time
            // of T + 150000 reloads notices, T + 90000 does not.
            if (lastPausedTime > 0 && AlarmHelper.instance.serverTimeMillis() - lastPausedTime >= 2 * 60 * 1000) {
                presenter.loadNotices()
            }
        } else {
            handler.removeMessages(refreshMessageId)
        }
    }



    /**
     * On the first call a peak-hint dialog is shown and the notification dialog waits for its
     * button; later calls go straight to it. The rest toggle runs without waiting for either
     * dialog.
     */
    fun checkQualityTest() {
        if (!UserAuthPrefs.isQuestionPeakHintShown()) {
            val dialog = CommDialog(context)
            val view = View.inflate(context, R.layout.dialog_question_peak_hint, null)
            dialog.setContentTitle("").hideClose().setCustomView(view)
                .setPositiveButton("", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        showNotificationDialog()
                        dialog.dismiss()
                    }
                }).show()
            // The flag is stored as soon as the dialog is shown, so closing it without tapping
            // still counts as shown.
            UserAuthPrefs.setQuestionPeakHintShown(true)
        } else {
            showNotificationDialog()
        }
        ThreadUtils.runOnMainThread { presenter.toggleRest(false) }
    }


    private fun showNotificationDialog() {
        // Returns without a dialog when detached, when the tip was turned off, or when
        // notifications are already allowed.
        if (activity == null || !CommonSettings.isShowOpenNotificationTip() || UINotification.isAllowNotify())
            return
        val view = layoutInflater.inflate(R.layout.dialog_notification_open, null, false)
        val cb = view.findViewById<CheckBox>(R.id.checkBox)
        // Tapping the whole row flips the checkbox, not only the box itself.
        view.findViewById<View>(R.id.cbLlt).setOnClickListener { cb.isChecked = !cb.isChecked }
        val dialog = CommDialog(activity)
        dialog.setContentTitle("")
            .setMessage("开启通知栏权限可以更及时的看到学生发送的问题和消息")
            .setCustomView(view)
            .hideClose().hideTopLine().hideMessageLine()
            .setPositiveButton("", object : View.OnClickListener {
                // Opens the notification settings; a ticked box also turns the tip off for future
                // calls.
                override fun onClick(v: View?) {
                    UINotification.openNotificationSetting()
                    if (cb.isChecked) {
                        CommonSettings.setShowOpenNotificationTip(false)
                    }
                    dialog.dismiss()
                }
            })
            .setCancleButton("", object : View.OnClickListener {
                // Declining honors the checkbox the same way, so the tip can be turned off without
                // opening settings.
                override fun onClick(v: View?) {
                    if (cb.isChecked) {
                        CommonSettings.setShowOpenNotificationTip(false)
                    }
                    dialog.dismiss()
                }
            })
            .show()
    }


    /**
     * Forwards paging to the presenter and does nothing when there is no presenter.
     */
    fun loadAoGroupsPage(index: Long, size: Long) {
        presenter?.loadAoGroups(index, size)
    }

    /**
     * Reports collapsed when the behavior is not yet set.
     */
    fun getSheetState(): Int {
        return sheetBehavior?.state ?: BottomSheetBehavior.STATE_COLLAPSED
    }

    fun reloadNotices() {
        presenter.loadNotices()
    }

    /**
     * Highlights askLayout with a step-4 overlay; its dismissal hides the overlay, hides the
     * parent's grab panel and chains into showGroupGuide.
     */
    fun showAskGuide() {
        requireView().findViewById<RelativeLayout>(R.id.askGuideLayout).visibility = View.VISIBLE
        val guideBuilder = GuideBuilder()
        guideBuilder.setOverlayLayoutRes(R.id.askGuideLayout)
        guideBuilder.setAlpha(150)
        guideBuilder.setTargetView(requireView().findViewById<RelativeLayout>(R.id.askLayout))
        guideBuilder.setHighTargetCorner(DensityUtils.dp(10f))
        guideBuilder.setEnterAnimationRes(android.R.anim.fade_in)
        guideBuilder.setExitAnimationRes(android.R.anim.fade_out)
        guideBuilder.setOutsideCancelable(false)
        guideBuilder.setInterceptTouch(false)
        guideBuilder.setGuideListener(object : GuideBuilder.GuideListener {
            override fun onDismiss() {
                requireView().findViewById<RelativeLayout>(R.id.askGuideLayout).visibility = View.GONE
                if (parentFragment is ServicesFragment)
                    (parentFragment as ServicesFragment).hideGrabAnswer()
                showGroupGuide()
            }

            override fun onShown() {

            }
        })
        guideBuilder.addComponent(HomeGuideStep4())
        var guide: Guide = guideBuilder.build()
        guide.setShouldCheckLocInWindow(false)
        // An already expanded sheet shows the guide at once; otherwise the sheet is expanded first
        // and the guide shows 500 ms later via the app main handler, which this fragment's handler
        // cleanup does not remove.
        if (sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            guide.show(activity)
        } else {
            sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            App.instance().mainHandler().postDelayed({
                guide.show(activity)
            }, 500)
        }
    }

    /**
     * Drops only the pending guide message; other posted work stays queued.
     */
    fun cancelRefreshMessage() {
        handler.removeMessages(refreshMessageId)
    }

    fun setGoTestTv(view: TextView?) {
        goTestTv = view
    }

    fun setGoVideoBgView(view: View?) {
        goVideoBgView = view
    }

    fun setGoVolumeTv(view: TextView?) {
        goVolumeTv = view
    }

    fun setQuestionnaireBgView(view: View?) {
        questionnaireBgView = view
    }

    /**
     * Set to true by the handler when the guide starts and back to false when the group guide is
     * dismissed.
     */
    fun setRefreshPaused(value: Boolean) {
        refreshPaused = value
    }

    fun setVideoMantleView(view: View?) {
        videoMantleView = view
    }

    fun setVolumeMantleView(view: View?) {
        volumeMantleView = view
    }

    /**
     * Builds the dialog once and reuses it until dismissed; because the dismiss listener nulls
     * testDialog, each show after a dismissal inflates fresh views.
     */
    fun showTestDialog() {
        if (isNull(testDialog)) {
            testDialog = BaseDialog(activity, R.style.alert_dialog_style)
            testDialog?.run {
                val view = View.inflate(App.instance().topContext(), R.layout.dialog_lock_feature, null).apply {
                    // Closing goes through dismiss, so the dismiss listener still clears the
                    // stored views.
                    findViewById<ImageView>(R.id.closeIv).setOnClickListener { getTestDialog()?.dismiss() }
                }
                setOnDismissListener {
                    setVideoMantleView(null)
                    setVolumeMantleView(null)
                    resetVideoLock(null)
                    resetVolumeLock(null)
                    setQuestionnaireBgView(null)
                    setGoVideoBgView(null)
                    setGoTestTv(null)
                    setGoVolumeTv(null)
                    setTestDialog(null)
                }
                // These clicks reach this fragment's onClick, whose goTestBgView,
                // questionnaireBgView and goVideoBgView branches serve only this dialog.
                view.findViewById<View>(R.id.goTestBgView).setOnClickListener(this@QuestionFragment)
                videoMantleView = view.findViewById<View>(R.id.videoMantleView)
                volumeMantleView = view.findViewById<View>(R.id.volumeMantleView)
                val videoLockIv = view.findViewById<ImageView>(R.id.videoLockIv)
                val volumeLockIv = view.findViewById<ImageView>(R.id.volumeLockIv)
                questionnaireBgView = view.findViewById<View>(R.id.questionnaireBgView).apply {
                    setOnClickListener(this@QuestionFragment)
                }
                goVideoBgView = view.findViewById<View>(R.id.goVideoBgView).apply {
                    setOnClickListener(this@QuestionFragment)
                }
                goTestTv = view.findViewById(R.id.goTestTv)
                goVolumeTv = view.findViewById(R.id.goVolumeTv)

                setContentView(view)
            }
        }
        // Runs on every call so the buttons match the cached authentication and train status,
        // whether the dialog is new or reused.
        updateTipButtons()
        testDialog?.run {
            // Back and outside touches cannot close it; only the close icon or the train-evaluate
            // listener dismisses it.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
    }

    fun setTestDialog(dialog: BaseDialog?) {
        this.testDialog = dialog
    }

    fun resetVideoLock(ivVideoLock: ImageView?) {

    }

    fun resetVolumeLock(ivVolumeLock: ImageView?) {


    }

    /**
     * Highlights groupGuideLayout itself with a step-5 overlay; dismissal lifts the refresh pause
     * and clears the study-guide flag, which stops scheduleRefresh from starting the guides again.
     */
    fun showGroupGuide() {
        val guideBuilder = GuideBuilder()
        guideBuilder.setOverlayLayoutRes(R.id.groupGuideLayout)
        guideBuilder.setAlpha(150)
        guideBuilder.setTargetView(view?.findViewById<ConstraintLayout>(R.id.groupGuideLayout))
        guideBuilder.setHighTargetCorner(DensityUtils.dp(15f))
        guideBuilder.setEnterAnimationRes(android.R.anim.fade_in)
        guideBuilder.setExitAnimationRes(android.R.anim.fade_out)
        guideBuilder.setOutsideCancelable(false)
        guideBuilder.setInterceptTouch(false)
        guideBuilder.setGuideListener(object : GuideBuilder.GuideListener {
            override fun onDismiss() {
                setRefreshPaused(false)
                CommonSettings.setStudyGuideShown(false)
                requireView().findViewById<ConstraintLayout>(R.id.groupGuideLayout).visibility = View.GONE

            }

            override fun onShown() {

            }
        })
        guideBuilder.addComponent(HomeGuideStep5())
        val guide = guideBuilder.build()
        // When the layout exists it is made visible and the guide shows after it is laid out;
        // otherwise there is one retry after 500 ms, and nothing shows if it is still missing.
        if (isNotNull(view?.findViewById<ConstraintLayout>(R.id.groupGuideLayout))) {
            val layout = requireView().findViewById<ConstraintLayout>(R.id.groupGuideLayout)//引导层显示
            layout.visibility = View.VISIBLE
            layout.post {
                guide.setShouldCheckLocInWindow(false)
                guide.show(activity)
            }
        } else {
            App.instance().mainHandler().postDelayed({
                if (isNotNull(view?.findViewById<ConstraintLayout>(R.id.groupGuideLayout))) {
                    val layout = requireView().findViewById<ConstraintLayout>(R.id.groupGuideLayout)//引导层显示
                    layout.visibility = View.VISIBLE
                    guide.setShouldCheckLocInWindow(false)
                    guide.show(activity)
                }
            }, 500)
        }

    }

    /**
     * Does nothing when the fragment has no view.
     */
    fun hideTopView() {
        view?.findViewById<View>(R.id.topView)?.visibility = View.GONE
    }

    fun showTopView() {
        view?.findViewById<View>(R.id.topView)?.visibility = View.VISIBLE
    }

    /**
     * Does nothing before initData has set the behavior.
     */
    fun expandSheet() {
        sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun getTestDialog(): BaseDialog? {
        return testDialog
    }

    fun setStateListener(listener: ((Boolean) -> Unit)?) {
        this.stateListener = listener
    }

    /**
     * Lets callers address the same queued guide message as this fragment's handler.
     */
    fun getRefreshMessageId(): Int {
        return refreshMessageId
    }

    fun getStateListener(): ((Boolean)->Unit)? {
        return stateListener
    }

    /**
     * Same as setStateListener; the listener receives collapseEnabled on each collapse.
     */
    fun setOnStateChanged(listener: ((Boolean) -> Unit)?) = setStateListener(listener)

    /** The grab panel of a new question shows over the list: no guide steps in over it. */
    fun onGrabAnswerShown() = cancelRefreshMessage()

    /**
     * Goes through scheduleRefresh, so nothing is queued while paused or after the study guide has
     * been shown.
     */
    fun onGrabAnswerHidden() = scheduleRefresh()

    /** The answer-service guide's first step was closed: this page's steps follow. */
    fun onAskGuideDismissed() = scheduleRefresh()

    /** Loads the question list again from the server. */
    fun refresh() {
        // Does nothing when there is no presenter.
        presenter?.loadTeacherGroups()
    }

    /** Shows the stored questions. */
    fun prepare() = loadFirstPage()

    /** The question sheet's state (BottomSheetBehavior.STATE_*). */
    fun getQuestionStatus(): Int = getSheetState()

    /** Loads the teacher's questions older than the shown ones from the server. */
    fun loadMoreGroups(start: Long, lastUpdateTime: Long) = loadAoGroupsPage(start, lastUpdateTime)

    /** Some seconds after going online the notices come back in place of the switch's hint. */
    fun onRefreshTimer() = ThreadUtils.runOnMainThread { presenter?.loadNotices() }
}
