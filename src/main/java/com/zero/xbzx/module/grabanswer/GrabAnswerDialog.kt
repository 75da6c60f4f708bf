/*
 * Shows a full-width, top-anchored offer for one question group (AoGroup) and lets the teacher
 * either grab it or open its chat page. bindGroup must be called before the dialog is created,
 * because onCreate runs refreshView, which fills the labels from the bound group and starts a
 * countdown that dismisses the dialog when it runs out. Grabbing goes through answerQuestion;
 * video-call questions (method "3") pass an H264 check first. On success the code writes local
 * notices, caches the group and opens TeacherChatActivity. On a rejected or failed request it
 * resets the group's state and shows a failure dialog.
 */
package com.zero.xbzx.module.grabanswer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.lihang.ShadowLayout
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.PayWay
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.api.chat.model.message.AoMessage
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.question.TeacherAnswerApi
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.api.user.model.enums.Subject
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.db.GreenDaoManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.okhttp.result.ResultUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.LoadingUtils
import com.zero.xbzx.common.utils.ThreadUtils
import com.zero.xbzx.format.MoneyFormatter
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.im.provider.IMProvider
import com.zero.xbzx.ui.chatview.keyboard.utils.StringUtil
import com.zero.xbzx.ui.dialog.MaterialDialog
import com.zero.xbzx.util.GroupMessageUtils
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.widget.BaseDialog
import com.zero.xbzx.widget.CornerShape

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.webrtc.RTCH264Util

import java.util.concurrent.TimeUnit

/**
 * 抢答提醒弹框
 */
class GrabAnswerDialog(context: Context) : BaseDialog(context, R.style.ChatGrabDialog), View.OnClickListener {
    /**
     * The view fields are assigned once in init from the inflated layout and written later by
     * refreshView and the countdown timer.
     */
    private val timeTv: TextView
    private val gradeTv: TextView
    private val modeTv: TextView
    private val subjectTv: TextView
    private val groupNameTv: TextView
    private val questionIv: ImageView
    private val hintTv: TextView
    /**
     * Set on the first grab request and never cleared, so later calls to answerQuestion on the
     * same dialog instance do nothing.
     */
    private var subscription: Disposable? = null
    private var group: AoGroup? = null
    /**
     * Replaced by each refreshView and cancelled by dismiss, so at most one countdown drives
     * timeTv.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The failure dialog is created on first use and kept for later calls.
     */
    private var dialog: MaterialDialog? = null
    /**
     * Both the H264 helper and its listener are created lazily and reused if the grab button is
     * pressed again.
     */
    private var h264Util: RTCH264Util? = null
    private var h264Listener: RTCH264Util.IsSupportH264Listener? = null

    /**
     * Inflates the layout, pins the window to the top at full width and collects the views; no
     * group data is read here.
     */
    init {
        val view: View = layoutInflater.inflate(R.layout.dialog_grad_answer, null)
        setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        window?.apply {
            setGravity(Gravity.TOP)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }

        hintTv = view.findViewById(R.id.grabAnswerHintTv)
        questionIv = view.findViewById(R.id.questionIv)
        groupNameTv = view.findViewById(R.id.groupNameTv)
        subjectTv = view.findViewById(R.id.subjectTv)
        modeTv = view.findViewById(R.id.modeTv)
        gradeTv = view.findViewById(R.id.gradeTv)
        timeTv = view.findViewById(R.id.timeTv)

        // All three click targets are routed to onClick, which tells them apart by view id.
        view.findViewById<View>(R.id.closeIv).setOnClickListener(this)
        view.findViewById<View>(R.id.gradeLayout).setOnClickListener(this)
        view.findViewById<View>(R.id.grabAnswerLayout).setOnClickListener(this)
    }

    /**
     * Stores a notice in the local message table only, with vflag, progress and prossShow set,
     * plus the receiver and a creation time taken from AlarmHelper.serverTimeMillis.
     */
    private fun insertNoticeMessage(message: String, group: AoGroup) {
        val aoMessage = AoMessage().apply {
            type = ImContentType.Notice
            vflag = true
            this.message = message
            progress = 0
            prossShow = true
            sender = LoginSettings.getUsername()
            id = StringUtil.get36UUID()
            groupId = group.groupId
            recevier = group.recevier
            createTime = AlarmHelper.serverTimeMillis()
        }
        GreenDaoManager.getInstance().daoSession.aoMessageDao.insert(aoMessage)
    }

    /**
     * This lighter notice sets only type, text, sender, id and groupId, unlike
     * insertNoticeMessage.
     */
    private fun insertPlainNotice(message: String, group: AoGroup) {
        val dao = GreenDaoManager.getInstance().daoSession.aoMessageDao
        val aoMessage = AoMessage().apply {
            type = ImContentType.Notice
            this.message = message
            sender = LoginSettings.getUsername()
            id = StringUtil.get36UUID()
            groupId = group.groupId
        }
        dao.insert(aoMessage)
    }

    private fun answerQuestion() {
        // Returns without a request when no group is bound.
        if (group.isNull()) {
            return
        }
        if (subscription == null) {
            LoadingUtils.showLoading("锁定问题中...")
            // The request carries the group id and its money value and runs on the IO scheduler;
            // the result is then observed on the main thread.
            val subscribeOn = RetrofitHelper.create(TeacherAnswerApi::class.java)
                    .answerQuestion(group!!.groupId, group!!.money)
                    .subscribeOn(Schedulers.io())
            subscribeOn.map { it as ResultResponse<*> }.flatMap { ResultUtils.processorResult(it) }
            subscription = subscribeOn
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        //将返回结果的时间与当前时间进行比较，记录这个时间差，后面所有的时间都基于当前时间差去换算。
                        val timestamp = result?.timestamp
                        // Stores local time minus server time. For example, a local time of
                        // 1_000_500 and a server timestamp of 1_000_000 give 500, a device clock
                        // 500 ms ahead. Missing or non-positive timestamps leave the stored offset
                        // alone.
                        if (timestamp != null && timestamp > 0) {
                            val time = System.currentTimeMillis()
                            val timeDiff = time - timestamp//使用当前时间-服务器时间为时间误差
                            LoginSettings.setCloudTime(timeDiff)
                        }

                        // The offset is recorded before the code is checked, so failed replies
                        // also update it.
                        if (ResultCode.Success == result.code) {
                            LoadingUtils.dismissLoading()
                            if (result.isNotNull()) {
                                // The bound group is replaced by the server's returned group, so
                                // the notices, cache, events and chat page use the server's
                                // version.
                                group = result.result as AoGroup?

                                // 抢答成功插入一条通知消息
                                insertPlainNotice("恭喜您，抢答成功!", group!!)

                                insertNoticeMessage("❤️ 请在30秒内跟学生打个招呼哦~", group!!)

                                EventBus.getInstance().post(Event("group_changed", result.result))
                                //抢答成功保存这个问题
                                IMProvider.getInstance().getChatCache().addGroup(group, false)

                                //修改拉取群消息群的状态
                                val dao = GreenDaoManager.getInstance().daoSession.aoGroupDao
                                // Every locally stored group flagged as a teacher-invited cache is
                                // reset through GroupMessageUtils.
                                val queryBuilder = dao.queryBuilder()
                                val list = queryBuilder.where(AoGroupDao.Properties.IsTeacherInvitedCache.eq(true)).list()
                                if (!list.isNullOrEmpty()) {
                                    for (aoGroup in list) {
                                        GroupMessageUtils.resetGroupState(aoGroup)
                                    }
                                }
                                EventBus.getInstance().post(Event("event_answer_result", true, group!!.groupId))
                                // 进入聊天页面

                                val tab = ActivityStack.getInstance().currentActivity()
                                // 先关闭掉之前打开的聊天页面
                                if (tab is TeacherChatActivity) {
                                    // Any chat page that is already in front is closed first, so
                                    // the newly grabbed group opens in a fresh one.
                                    tab.finish()
                                }

                                // The chat page is launched from NewTeacherMainActivity; if that
                                // activity is not in the stack, no chat page opens.
                                ActivityStack.getInstance().getActivity(NewTeacherMainActivity::class.java)?.let {
                                    val intent = Intent(it.applicationContext, TeacherChatActivity::class.java)
                                    intent.putIntentParams("groupInfo" to group)
                                    it.startActivity(intent)
                                }

                                //抢答成功关闭该抢答框
                                dismiss()
                                countDownTimer?.cancel()
                            }
                        } else {
                            // A non-success result code is treated as losing the grab: the group
                            // state is reset, the offer closes and the failure dialog appears.
                            if (group != null) {
                                GroupMessageUtils.resetGroupState(group!!)
                            }
                            dismiss()
                            showGrabFailedDialog()
                            LoadingUtils.dismissLoading()
                        }

                    }, { throwable: Throwable -> ThreadUtils.handleError(throwable, ErrorCallback { error: String?, code: ResultCode? ->
                        if (group != null) {
                            // Network or processing errors follow the same path as a rejected
                            // grab.
                            GroupMessageUtils.resetGroupState(group!!)
                        }
                        dismiss()
                        showGrabFailedDialog()
                        LoadingUtils.dismissLoading()
                    })
                    })
        }
    }

    /**
     * Used only for video-call questions; the grab request is sent only when the helper reports
     * support through onSupport.
     */
    private fun checkH264Support() {
        if (group.isNull()) {
            return
        }
        if (h264Util == null) {
            h264Util = RTCH264Util()
        }
        if (h264Listener == null) {
            h264Listener = object : RTCH264Util.IsSupportH264Listener {
                // On dismissal the chat page is finished, the group is dropped from the chat cache
                // and a negative answer-result event is posted for the group.
                override fun onDismiss() {
                    ActivityStack.getInstance().finishActivity(TeacherChatActivity::class.java)//不支持H264解码
                    //关闭聊天页面
                    IMProvider.getInstance().getChatCache().remove(group!!.groupId)
                    EventBus.getInstance().post(Event("event_answer_result", false, group!!.groupId))
                }

                override fun onSupport() {
                    answerQuestion()
                }

                // Nothing happens when there is no support, so no request is sent.
                override fun onNoSupport() {}
            }
        }
        h264Util?.apply {
            setH264Listener(h264Listener)
            // The message passed here states that the question needs a video call, which this
            // phone cannot make.
            isSupportH264("该题为专属家教问题，学生需要和你进行视频通话，当前手机暂不支持视频通话功能，建议更换其他手机")
        }
    }

    /**
     * Any exception from super.dismiss is swallowed, so the countdown is still cancelled
     * afterwards.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ignored: Exception) {
        }
        countDownTimer?.cancel()
    }

    /**
     * Changes nothing and starts no timer unless the group is still in the 开始抢答 state and is not a
     * quality test.
     */
    fun refreshView() {
        group?.apply {
            if (status != TeacherStatus.开始抢答.status || isQualityTest) {
                return
            }

            findViewById<TextView>(R.id.answerTv)?.apply {
                // The three trial-card and free-question pay ways get the 公益抢答 label; every other
                // pay way gets 立即抢答.
                if (payWay == PayWay.体验卡支付老.type || payWay == PayWay.体验卡支付.type || payWay == PayWay.免费提问.type) {
                    text = "公益抢答"
                } else {
                    text = "立即抢答"
                }
            }

            val root = findViewById<ShadowLayout>(R.id.grabAnswerLayout)
            root.visibility = View.VISIBLE


            // The group name is shown as text only when there is no avatar; otherwise the avatar
            // is loaded with 8dp rounded corners.
            if (groupAvatar.isNullOrBlank()) {
                groupNameTv.visibility = View.VISIBLE
                groupNameTv.text = groupName
                questionIv.visibility = View.GONE
            } else {
                groupNameTv.visibility = View.GONE
                questionIv.visibility = View.VISIBLE
                ImageLoader.loadRoundImage(groupAvatar, questionIv, DensityUtils.dp2px(8f), CornerShape.Corners.ALL, R.mipmap.chat_question_placeholder)
            }

            // Only characters at index 3 to 5 are used as the subject code. A value of length 8
            // yields its 4th to 6th characters, while a value shorter than 6 hides the subject.
            if (!subjectvalue.isNullOrBlank() && subjectvalue.length >= 6) {
                val subjectvalue = subjectvalue.substring(3, 6)
                val subjectName = Subject.getSubjectName(subjectvalue)
                subjectTv.text = subjectName
                subjectTv.visibility = View.VISIBLE
            } else {
                subjectTv.visibility = View.GONE
            }

            // Codes "1" to "4" pick the mode label; any other value leaves modeTv as it was.
            method?.apply {
                when(this) {
                    "1" -> modeTv.text = "快讲"
                    "2" -> modeTv.text = "精讲"
                    "3" -> modeTv.text = "视频通话"
                    "4" -> modeTv.text = "作业助批"
                }
            }

            // The 星星月卡 pay way shows no amount; every other pay way shows money formatted by
            // MoneyFormatter.
            if (payWay == PayWay.星星月卡.type) {
                hintTv.text = "抢单赚钱，手慢无（预计收入：星星）"
            } else {
                hintTv.text = "抢单赚钱，手慢无（预计收入：${MoneyFormatter.format(money)}学豆）"
            }
            applyGradientText(hintTv)

            // The grade is hidden both when education is blank and when Grade has no name for it.
            if (education.isNullOrBlank()) {
                gradeTv.visibility = View.GONE
            } else {
                val gradeName = Grade.getGradeName(education)
                if (gradeName.isNullOrBlank()) {
                    gradeTv.visibility = View.GONE
                } else {
                    gradeTv.visibility = View.VISIBLE
                    gradeTv.text = gradeName
                }
            }

            // 关闭倒计时
            countDownTimer?.cancel()
            //用服务器时间差换算剩余时间，重新开始倒计时
            countDownTimer = AnswerCountDownTimer(this, cacheExpireTime - AlarmHelper.serverTimeMillis(), TimeUnit.SECONDS.toMillis(1), this@GrabAnswerDialog)
            // The remaining time is cacheExpireTime minus the server-adjusted now. An expiry
            // 90_000 ms ahead ticks once a second starting from 1分30秒. A value of zero or less
            // makes CountDownTimer finish at once, which dismisses the dialog.
            countDownTimer!!.start()
        }
    }

    /**
     * 绘制抢单文字渐变色
     */
    private fun applyGradientText(view: TextView) {
        // The width is estimated as text size times character count; past that point the gradient
        // clamps to its end colour.
        val textPaint = view.paint
        val width: Float = textPaint.textSize * view.text.length

        val shader = LinearGradient(
                0f, 0f, width, 0f,
                Color.parseColor("#FF6103"), Color.parseColor("#FFAD19"),
                Shader.TileMode.CLAMP
        )
        // Set the Shader object to the text paint
        view.paint.shader = shader
        // Invalidate the TextView to redraw it with the new gradient shader
        view.invalidate()
    }

    /**
     * Holds the dialog so each tick can write its time label and the finish can close it.
     */
    private class AnswerCountDownTimer(group: AoGroup, millisInFuture: Long, countDownInterval: Long,  val dialog: GrabAnswerDialog) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // When the answer-closed flag is set, this tick cancels the dialog's timer, clears the
            // field and resets the flag.
            if (LoginSettings.isAnswerClosed()) {
                dialog.countDownTimer?.cancel()
                dialog.countDownTimer = null
                // 恢复值
                LoginSettings.setAnswerClosed(false)
            }

            // For 90_500 ms this gives minute 1 and second 30, shown as "1分30秒". For 60_400 ms it
            // gives "1分" because zero parts are skipped. For 800 ms both parts are zero, so "0秒"
            // is shown.
            val minute = millisUntilFinished / TimeUnit.MINUTES.toMillis(1)
            val second = (millisUntilFinished - TimeUnit.MINUTES.toMillis(minute)) / TimeUnit.SECONDS.toMillis(1)
            var text = ""
            if (minute != 0L) {
                text += minute.toString() + "分"
            }
            if (second != 0L) {
                text += second.toString() + "秒"
            }
            if (TextUtils.isEmpty(text)) {
                text = "0秒"
            }
            dialog.timeTv.text = text
        }

        /**
         * When time runs out, the dialog dismisses itself.
         */
        override fun onFinish() {
            dialog.dismiss()
        }
    }

    /**
     * Only stores the group; the views update when onCreate calls refreshView.
     */
    fun bindGroup(group: AoGroup) {
        this.group = group
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping the card opens the chat page for the bound group without grabbing it.
            R.id.grabAnswerLayout -> {
                val tab = ActivityStack.getInstance().currentActivity()
                tab?.let {
                    dismiss()
                    val intent = Intent(it.applicationContext, TeacherChatActivity::class.java)
                    intent.putIntentParams("groupInfo" to group)
                    it.startActivity(intent)
                }
            }
            R.id.gradeLayout -> {
                // 赶紧抢题
                group?.apply {
                    // Video-call questions must pass the H264 check before the grab request is
                    // sent.
                    if (TextUtils.equals(method, "3")) {
                        // 视频通话的情况必须拥有H264，现在去判断
                        checkH264Support()
                    } else {
                        answerQuestion()
                    }
                }
            }
            // Closing posts event_close_grad_answer after dismissing.
            R.id.closeIv -> {
                dismiss()
                // 隐藏之后，关闭抢答弹框
                EventBus.getInstance().post(Event("event_close_grad_answer"))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshView()
    }

    /**
     * Dismisses a failure dialog that is already open, or creates one on first use. It then posts
     * a negative answer-result event; this needs a bound group, because group is dereferenced with
     * !!.
     */
    fun showGrabFailedDialog() {
        dialog?.dismiss() ?: let {
            dialog = MaterialDialog(context)
        }

        dialog!!.apply {
            setTitle("抢答失败")
            setMessage("手慢了～～问题已经被其他老师抢走了，下次再接再厉吧！")
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // Inside apply, this dismiss closes the failure dialog, not the grab dialog.
            setPositiveButton("知道了", View.OnClickListener {
                        dismiss()
                    })
            EventBus.getInstance().post(Event("event_answer_result", false, group!!.groupId))
        }.show()
    }
}
