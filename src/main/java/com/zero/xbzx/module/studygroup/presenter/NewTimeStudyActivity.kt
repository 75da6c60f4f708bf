/*
 * Runs the study-timing room screen. onCreate reads the intent extras and picks one of three
 * starts: resume the room stored by AlarmHelper, load the room named in the intent, or show the
 * empty state and load the user's own timing. Loading and room actions go through the
 * TimingPresenter2 binder (mBinder), while TimeStudyView (mViewDelegate) holds screen state such
 * as state, roomId and resultObj. Button clicks branch on that state to open the create, give-up
 * or back dialogs, which end in createRoom or endTiming. Push messages and EventBus events update
 * the current room, and finish posts the outcome back on the EventBus.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.ThumbsUser
import com.zero.xbzx.api.studygroup.HomeBroadcastReceiver
import com.zero.xbzx.api.studygroup.bean.RoomStart
import com.zero.xbzx.api.studygroup.bean.TimingConfig
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.analytics.EventTracker3
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.push.listener.PushListener
import com.zero.xbzx.common.push.message.PushManager
import com.zero.xbzx.common.push.listener.model.PushMessage
import com.zero.xbzx.common.filter.SensitiveWordFilter
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.CommonUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.DialogUtils
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.grouptaskcenter.dialog.LoginRequiredDialog
import com.zero.xbzx.module.studygroup.adapter.TimeStudyTagAdapter
import com.zero.xbzx.module.studygroup.adapter.TimeStudyTimeAdapter
import com.zero.xbzx.module.studygroup.presenter2.TimingPresenter2
import com.zero.xbzx.module.studygroup.view.TimeStudyView
import com.zero.xbzx.module.studygroup.view.TimeWorkFloatingView
import com.zero.xbzx.ui.CustomEditText
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.widget.RecycleViewDivider
import me.jessyan.autosize.internal.CustomAdapt

class NewTimeStudyActivity : AppBaseActivity<TimeStudyView, TimingPresenter2>(), CustomAdapt {

    /**
     * Comes from the "id" extra. It is stored on new rooms, forwarded to TimingTaskListActivity
     * and replaced by an empty string when it is sent to loadOtherAvatars.
     */
    private var studyId: String? = null
    /**
     * Comes from the "room_id" extra. When it is blank, onCreate falls back to the locally stored
     * room or to loading the user's own timing.
     */
    private var roomId: String? = null
    /**
     * showCreateDialog reads labels and durations from this with !!, so it must be set before the
     * create dialog is first built. startTiming asks the binder to load it while it is still null.
     */
    var timingConfig: TimingConfig? = null
    /**
     * Built once by showCreateDialog and reused later, so typed content and selections stay across
     * reopenings.
     */
    private var commDialog: CommDialog? = null
    /**
     * Cached the same way by showGiveUpDialog. The click listeners are attached only when it is
     * first built.
     */
    private var exitDialog: Dialog? = null
    /**
     * Set from the "timing_alarm_is_ring" extra in onCreate and again in onNewIntent.
     */
    var alarmIsRing: Boolean = false
    /**
     * Assigned at the start of onCreate, before any dialog can check content against it.
     */
    private lateinit var wordFilter: SensitiveWordFilter

    /**
     * Initialised only when isMyTiming is true after onCreate's branching. pushListener is
     * registered under the same condition, so onPush only runs once this is set.
     */
    private lateinit var timeWorkFloatingView: TimeWorkFloatingView
    /**
     * Registered at most once, from onResume, and unregistered in onDestroy.
     */
    private var homeBroadcastReceiver: HomeBroadcastReceiver? = null
    //是否为我发起的计时
    var isMyTiming = true
    /**
     * Read once when the activity is constructed, then used for room creation, likes and room
     * loading.
     */
    val avatar = LoginSettings.getAvatar()

    //返回提示弹窗
    private fun showBackDialog() {
        if (isMyTiming) {
            val v = LayoutInflater.from(this).inflate(R.layout.dialog_exit_time, null, false)
            val dialog = DialogUtils.createDialog(this, v, false)
            val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
            val tvGoOpen = v.findViewById<TextView>(R.id.tv_go_open)
            val tvContent = v.findViewById<TextView>(R.id.tv_cancel_content)
            tvContent.text = "返回主页，将继续为你计时"
            val tvTitle = v.findViewById<TextView>(R.id.tv_Title)
            tvTitle.text = "温馨提示"
            val llShowAgain = v.findViewById<View>(R.id.ll_show_again)
            llShowAgain.visibility = View.VISIBLE
            val cb = v.findViewById<CheckBox>(R.id.refund_no_remind_checkbox)
            // Ticking the checkbox stores the no-hint setting, so onBackPressed bypasses this
            // dialog on later visits. finish() then posts the timing result.
            tvGoOpen.setOnClickListener {
                if (cb.isChecked) {
                    CommonSettings.setBackTimingRoomNoHint(true)
                }
                dialog!!.dismiss()
                finish()
            }
            tvCancel.setOnClickListener {
                dialog!!.dismiss()
            }
            dialog!!.show()
        } else {
            finish()
        }
    }

    //我要放弃弹窗
    private fun showGiveUpDialog() {
        if (isMyTiming) {
            if (isNull(exitDialog)) {
                val v =
                    LayoutInflater.from(this).inflate(R.layout.dialog_exit_time, null, false)
                exitDialog = DialogUtils.createDialog(this, v, false)
                val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
                val tvGoOpen = v.findViewById<TextView>(R.id.tv_go_open)
                val tvContent = v.findViewById<TextView>(R.id.tv_cancel_content)
                tvContent.text = "如果感觉坚持不下去，下次可以尝试减少计时时间，先达到一个小目标哦"
                tvCancel.text = "放弃计时"
                tvGoOpen.text = "继续计时"
                tvCancel.setTextColor(Color.parseColor("#FF5A54"))
                tvGoOpen.setOnClickListener {
                    exitDialog!!.dismiss()
                }
                tvCancel.setOnClickListener {
                    //放弃任务
                    endTiming(true)
                    exitDialog!!.dismiss()
                    //温馨提示弹窗点击放弃
                    EventTracker3.track(40)
                }
            }
            exitDialog!!.show()
        } else {
            finish()
        }
    }

    //开始计时
    private fun startTiming() {
        // If the user is not logged in, the login dialog's Runnable only loads the config. Neither
        // this path nor the null-config path opens the create dialog itself. The tracking call
        // below runs in every branch.
        if (!CommonUtils.isLoggedIn()) {
            val dialog = LoginRequiredDialog()
            dialog.show(this, object : Runnable {
                override fun run() {
                    mBinder.loadTimingConfig()
                }
            })
        } else {
            if (isNull(timingConfig)) {
                mBinder.loadTimingConfig()
            } else {
                showCreateDialog()
            }
        }
        EventTracker3.track(36)
    }

    //结束计时
    fun endTiming(giveUp: Boolean = false) {
        mBinder.endTiming(mViewDelegate.roomId(), mViewDelegate.state, giveUp)
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    fun dismissExitDialog() {
        if (isNotNull(exitDialog)) {
            if (exitDialog!!.isShowing) {
                exitDialog!!.dismiss()
            }
        }
    }

    /**
     * Same guard as dismissExitDialog, applied to the create dialog.
     */
    fun dismissCommDialog() {
        if (isNotNull(commDialog)) {
            if (commDialog!!.isShowing) {
                commDialog!!.dismiss()
            }
        }
    }

    override fun getDataBinder(): TimingPresenter2 {
        return TimingPresenter2()
    }

    /**
     * Asks the binder for other participants' avatars, keyed by study id and the view's current
     * timeId.
     */
    fun loadStudyInfo() {
        mBinder.loadOtherAvatars(studyId ?: "", mViewDelegate.timeId)
    }


    /**
     * The null check prevents registering twice when onResume runs repeatedly. Only the user's own
     * timing listens for the Home key.
     */
    fun registerHomeReceiver() {
        if (isMyTiming && homeBroadcastReceiver == null) {
            homeBroadcastReceiver = HomeBroadcastReceiver.register(this)
        }
    }

    override fun bindEventListener() {
        // The main button depends on ownership and state. For example, at state 2 with isTimeUp it
        // ends the timing as a give-up and stops the alarm, at state 2 without it a new timing
        // starts, and any other state except 1 also starts one.
        mViewDelegate.bindClickListener({
            when (it.id) {
                R.id.custom_title_bar_left_icon -> {
                    onBackPressed()
                }
                R.id.funTv -> {
                    if (isMyTiming) {
                        if (mViewDelegate.state == 1) {
                            //放弃计时
                            showGiveUpDialog()
                        } else if (mViewDelegate.state == 2) {
                            if (mViewDelegate.isTimeUp) {
                                //立即查看
                                endTiming(true)
                                AlarmHelper.instance.stopAlarm()
                            } else {
                                //再次发起
                                startTiming()
                            }
                        } else {
                            //发起计时
                            startTiming()
                        }
                    } else {
                        //判断我自己是否有正在进行中的计时
                        val room2 = AlarmHelper.instance.loadTimingRoom()
                        if (room2 != null && room2.status == 1) {
                            val dialog = CommDialog(this)
                            dialog.setContentTitle("温馨提示").setMessage("你当前还有正在进行的计时任务").hideClose()
                                .setPositiveButton("我知道了", View.OnClickListener {
                                    dialog.dismiss()
                                })
                            dialog.show()
                        } else {
                            startTiming()
                        }
                    }
                }
                R.id.custom_title_bar_right_icon -> {
                    // The task list is blocked while state is 1. Otherwise TimingTaskListActivity
                    // opens with the study id under "id".
                    if (mViewDelegate.state == 1) {
                        mViewDelegate.showToast("学习完成后才可以查看哦！")
                    } else {
                        val intent = Intent(applicationContext, TimingTaskListActivity::class.java)
                        putIntentParams(intent, arrayOf("id" to studyId))
                        startActivity(intent)
                    }
                }
            }
        }, R.id.custom_title_bar_left_icon, R.id.funTv, R.id.custom_title_bar_right_icon)
    }

    /**
     * Sends a like with the user's own avatar, the current room id and the view's likeType.
     */
    fun refreshRoomAvatar() {
        mBinder.sendLike(avatar, mViewDelegate.roomId(), mViewDelegate.likeType)
    }

    /**
     * The dialog body, adapters and listeners are created only on the first call, and later calls
     * just show the cached dialog.
     */
    fun showCreateDialog() {
        if (isNull(commDialog)) {
            val dialogView = layoutInflater.inflate(R.layout.create_time_study_dialog, null)
            val contentEdit = dialogView.findViewById<CustomEditText>(R.id.contentEdit)
            // Limits the study-content field to 20.
            contentEdit.setNumLength(20)
            val lineChoiceRecycler = dialogView.findViewById<RecyclerView>(R.id.tagRecycler)
            val layoutManager = LinearLayoutManager(applicationContext)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            lineChoiceRecycler.addItemDecoration(
                RecycleViewDivider(
                    1,
                    ContextCompat.getColor(this, R.color.transparent),
                    dpToPx(this, 18f).toInt(),
                    0,
                    0
                )
            )
            lineChoiceRecycler.layoutManager = layoutManager
            val timeStudyTagAdapter = TimeStudyTagAdapter(applicationContext)
            // Tag chips come from the config labels, and a later click on a tag copies its text
            // into the content box.
            timeStudyTagAdapter.dataList = timingConfig!!.labels
            lineChoiceRecycler.adapter = timeStudyTagAdapter
            //选择获取时间
            val timeRecycler = dialogView.findViewById<RecyclerView>(R.id.timeRecycler)
            val layoutManager2 = LinearLayoutManager(applicationContext)
            layoutManager2.orientation = RecyclerView.HORIZONTAL
            timeRecycler.layoutManager = layoutManager2
            timeRecycler.addItemDecoration(
                RecycleViewDivider(
                    1,
                    ContextCompat.getColor(this, R.color.transparent),
                    dpToPx(this, 12f).toInt(),
                    0,
                    0
                )
            )
            val timeStudyTimeAdapter = TimeStudyTimeAdapter(applicationContext)
            // Duration choices come from the config durations. The adapter's selectedTime becomes
            // the room duration.
            timeStudyTimeAdapter.dataList = timingConfig!!.durations
            timeRecycler.adapter = timeStudyTimeAdapter
            //是否同步学习小组
            val checkIv = dialogView.findViewById<ImageView>(R.id.checkIv)
            // Sharing to the group starts selected, and tapping the share row toggles it.
            checkIv.isSelected = true
            dialogView.findViewById<LinearLayout>(R.id.shareLayout).setOnClickListener {
                checkIv.isSelected = !checkIv.isSelected
            }
            //标签点击
            timeStudyTagAdapter.tagClickListener = { info: String ->
                contentEdit.setText(info)
            }
            commDialog =
                CommDialog(this).setLeftTitle("设置计时学习时长").setCustomView(dialogView)
                    .setLeftImageRes(R.mipmap.icon_time_study)
                    .setPositiveBg(R.drawable.selector_common_btn_dark_bg)
            commDialog!!.setPositiveButton("确定", View.OnClickListener {
                // The checks run in order: blank content, then a null or zero duration, then
                // sensitive words. Only when all pass is the event tracked and createRoom called,
                // and this listener never dismisses the dialog itself.
                if (contentEdit.text.isNullOrBlank()) {
                    mViewDelegate.showToast("请输入学习内容")
                } else {
                    if (isNull(timeStudyTimeAdapter.selectedTime) || timeStudyTimeAdapter.selectedTime == 0) {
                        ToastUtils.show("请选择计时时长")
                    } else {
                        val studyContent = contentEdit.text.toString()
                        if (wordFilter.containsSensitiveWord(studyContent)) {
                            ToastUtils.show(
                                App.instance().context.resources.getString(
                                    R.string.content_have_sensitive_word
                                )
                            )
                            return@OnClickListener
                        }
                        //设置计时学习时长弹窗点击确定
                        EventTracker3.track(37)
                        // Builds the room from the intent's study id, the typed content, the
                        // chosen duration, account details, the share flag and the view's current
                        // background index.
                        val room = TimingRoom()
                        room.studyId = studyId
                        room.content = studyContent
                        room.avatar = avatar
                        room.duration = timeStudyTimeAdapter.selectedTime
                        room.username = LoginSettings.getUsername()
                        room.nickName = LoginSettings.getNickname()
                        room.shareToGroup = checkIv.isSelected
                        room.bgIndex = mViewDelegate.currentBgIndex()
                        //创建计时
                        mBinder.createRoom(room)
                    }
                }
            })
        }
        commDialog!!.show()
    }

    override fun finish() {
        // Posts "timing_result_status_event" with what equal to the state and obj set to
        // resultObj. For example, state 3 posts what 3, while state 1 posts only when
        // isTimingCompleted is true, and state 0 posts nothing.
        if (isMyTiming) {
            if (mViewDelegate.isTimingCompleted && mViewDelegate.state == 1) {
                val msg = Message.obtain()
                msg.obj = mViewDelegate.resultObj
                msg.what = 1
                EventBus.instance().post(Event("timing_result_status_event", msg))
            } else if (mViewDelegate.state == 3) {
                val msg = Message.obtain()
                msg.obj = mViewDelegate.resultObj
                msg.what = 3
                EventBus.instance().post(Event("timing_result_status_event", msg))
            } else if (mViewDelegate.state == 2) {
                val msg = Message.obtain()
                msg.obj = mViewDelegate.resultObj
                msg.what = 2
                EventBus.instance().post(Event("timing_result_status_event", msg))
            }
        }
        val btn = mViewDelegate.completeView
        // The stored room is cleared only when the complete view reads "完成". This check does not
        // depend on isMyTiming.
        if (btn != null && btn.text == "完成") {
            AlarmHelper.instance.clearTimingRoom()
        }
        super.finish()
    }

    override fun getViewDelegateClass(): Class<TimeStudyView> = TimeStudyView::class.java

    /**
     * AutoSize scales this screen to a 667dp height, since isBaseOnWidth returns false.
     */
    override fun getSizeInDp(): Float {
        return 667f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    private val pushListener: PushListener = object : PushListener() {
        override fun actions(): Array<String> {
            return arrayOf("com.zerone.xbzx.push_message")
        }

        // Among messages on the listed action, only those whose type equals this string reach
        // onPush.
        override fun accepts(type: String): Boolean {
            return "999" == type
        }

        // Shows the floating view, and when state is not 0 it releases the view and ends the
        // timing without the give-up flag.
        override fun onPush(action: String, type: String, message: PushMessage) {
            //显示计时悬浮窗
            timeWorkFloatingView.show()
            if (mViewDelegate.state != 0) {
                mViewDelegate.release()
                endTiming()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarStyle(false, 0)
        wordFilter = SensitiveWordFilter()
        // The extras are read before initViews and before the branching below, which depends on
        // them.
        studyId = intent.getStringExtra("id")
        roomId = intent.getStringExtra("room_id")
        isMyTiming = intent.getBooleanExtra("is_my_timing", true)
        alarmIsRing = intent.getBooleanExtra("timing_alarm_is_ring", false)
        mViewDelegate.initViews()
        if (!isMyTiming) {
            val roomId = roomId
            // A viewer intent without a room id is treated as the user's own timing. Setting
            // isMyTiming here makes the floating view and push registration below apply too.
            if (roomId.isNullOrBlank()) {
                isMyTiming = true
                val room = AlarmHelper.instance.loadTimingRoom()
                if (room != null && room.status == 1) {
                    mViewDelegate.bindRoom(room)
                    mBinder.loadRoomInfo(room.id ?: "", avatar)
                } else {
                    mViewDelegate.showNoTiming()
                    mBinder.loadMyTiming()
                }
            } else {
                mBinder.loadRoomInfo(roomId, avatar)
            }
        } else {
            // For the user's own timing, a stored room with status 1 wins, then an intent room id,
            // and otherwise the empty state is shown while the user's timing loads.
            val room = AlarmHelper.instance.loadTimingRoom()
            if (room != null && room.status == 1) {
                mViewDelegate.bindRoom(room)
                mBinder.loadRoomInfo(room.id ?: "", avatar)
            } else if (isNotNull(roomId)) {
                mBinder.loadRoomInfo(roomId ?: "", avatar)
            } else {
                mViewDelegate.showNoTiming()
                mBinder.loadMyTiming()
            }
        }
        // The floating view and push listener are tied to own timing. onDestroy unregisters the
        // push listener under the same condition.
        if (isMyTiming) {
            timeWorkFloatingView = TimeWorkFloatingView.createView(App.instance().context)
            timeWorkFloatingView.show()
            PushManager.instance().register(pushListener)
        }
        // Both EventBus listeners are registered for every visitor and unregistered in onDestroy.
        EventBus.instance().register(thumbsUpListener)
        EventBus.instance().register(starUpListener)
    }

    override fun onDestroy() {
        // Stops the alarm whenever the activity is destroyed, whoever owns the timing.
        AlarmHelper.instance.stopAlarm()
        if (isMyTiming) {
            PushManager.instance().unregister(pushListener)
        }
        if (homeBroadcastReceiver != null) {
            unregisterReceiver(homeBroadcastReceiver)
        }
        EventBus.instance().unregister(thumbsUpListener)
        EventBus.instance().unregister(starUpListener)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent with the ring flag set stops the alarm. This uses the new intent's extra,
        // not the stored one.
        alarmIsRing = intent.getBooleanExtra("timing_alarm_is_ring", false)
        if (alarmIsRing) {//停止闹钟
            AlarmHelper.instance.stopAlarm()
        }
    }

    override fun onBackPressed() {
        // The confirmation appears only while state is 1 and the user has not turned the hint off.
        if (mViewDelegate.state == 1 && !CommonSettings.isBackTimingRoomNoHint()) {
            showBackDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        // Calls updateTime(0) on the view before pausing.
        mViewDelegate.updateTime(0)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // On return, the view refreshes its timing only when it reports that it needs to. The Home
        // receiver is then registered if still missing.
        if (mViewDelegate.needsRefresh()) {
            mViewDelegate.refreshTiming()
        }
        registerHomeReceiver()
    }

    override fun onStop() {
        super.onStop()
        // Releases the view's resources after the activity stops.
        mViewDelegate.release()
    }

    private val thumbsUpListener: EventListener = object : EventListener {
        override fun eventName(): String {
            return "thumbsUpEvent"
        }

        override fun onEvent(event: Event) {
            // The first event argument is cast to ThumbsUser. Only likes whose bizId matches the
            // current room id update the avatar.
            val user = event.args[0] as ThumbsUser
            if (TextUtils.equals(user.bizId, mViewDelegate.roomId())) {
                mViewDelegate.updateAvatar(user.avatar)
            }
        }
    }

    private val starUpListener = object : EventListener {
        override fun eventName(): String = "starUpEvent"

        override fun onEvent(event: Event) {
            // The first event argument is cast to RoomStart. Only a matching room id updates the
            // star count, with a null count shown as 0.
            val roomStart = event.args[0] as RoomStart
            if (TextUtils.equals(roomStart.roomId, mViewDelegate.roomId())) {
                mViewDelegate.updateStarCount(roomStart.count ?: 0)
            }
        }
    }
}
