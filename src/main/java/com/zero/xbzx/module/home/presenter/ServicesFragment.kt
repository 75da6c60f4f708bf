/*
 * Drives the teacher home services screen, centred on how incoming grab-answer questions are
 * shown. initData registers three EventBus listeners and onDestroyView removes them. The question
 * listener sends each incoming question either to a GrabAnswerDialog over the top activity or to
 * the inline grabAnswerLayout panel. When the panel takes a question, it fills its labels from the
 * AoGroup, keeps the group in currentGroup and starts countDownTimer toward the group's
 * cacheExpireTime on the server clock. Clicks on the panel open TeacherChatActivity or ask the
 * presenter to answer, and video-call questions go through an H264 check first. Answer-result,
 * give-up, close and timer finish all end the panel the same way: cancel the timer, tell the
 * question fragment it is hidden, and hide the layout.
 */
package com.zero.xbzx.module.home.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.PayWay
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.api.user.model.enums.Subject
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.guideview.Guide
import com.zero.xbzx.common.guideview.GuideBuilder
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.format.MoneyFormatter
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.im.provider.IMProvider
import com.zero.xbzx.module.guide.HomeGuideStep1
import com.zero.xbzx.module.grabanswer.GrabAnswerDialog
import com.zero.xbzx.module.home.binder.ServicesAnswerBinder
import com.zero.xbzx.module.home.view.ServicesFragmentView
import com.zero.xbzx.module.rtc.CallActivity
import com.zero.xbzx.ui.chatview.takevideo.CameraActivity
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.util.setClickListeners
import com.zero.xbzx.widget.CornerShape
import kotlinx.android.synthetic.main.fragment_services.*
import java.util.concurrent.TimeUnit
import org.webrtc.RTCH264Util

class ServicesFragment : AppBaseFragment<ServicesFragmentView, ServicesAnswerBinder>(), View.OnClickListener {

    /**
     * Starts as null, so clicks on gradeLayout and checkVideoSupport do nothing until the panel
     * has taken a question; hideGrabAnswer hides the panel but leaves this field set.
     */
    private var currentGroup: AoGroup? = null
    /**
     * Set only while a dialog exists; its dismiss listener sets it back to null, so a question
     * that arrives later builds a new dialog.
     */
    private var grabDialog: GrabAnswerDialog? = null
    /**
     * Created lazily by checkVideoSupport and reused for later checks.
     */
    private var h264Util: RTCH264Util? = null
    /**
     * Built once and then reused, so its callbacks read currentGroup at the moment they fire, not
     * the group that started the check.
     */
    private var h264Listener: RTCH264Util.IsSupportH264Listener? = null
    //抢单倒计时
    private var countDownTimer: CountDownTimer? = null

    /**
     * The gradient width is estimated as text size times character count, not as measured text
     * width; e.g. 14px text with 20 characters gives a 280px gradient, and CLAMP paints the end
     * colour beyond that. invalidate redraws the view with the new shader.
     */
    private fun applyGradient(view: TextView) {
        val paint = view.paint
        val width = paint.getTextSize() * view.getText().length
        val mShader = LinearGradient(0f, 0f, width, 0f,
                Color.parseColor("#FF6103"), Color.parseColor("#FFAD19"),
                Shader.TileMode.CLAMP)
        view.getPaint().setShader(mShader)
        view.invalidate()
    }

    /**
     * Cancels the countdown before hiding, so no later tick updates the hidden panel; the question
     * fragment is then told the panel is gone.
     */
    fun hideGrabAnswer() {
        countDownTimer?.cancel()
        grabAnswerLayout.visibility = View.GONE
        landVideo.questionFragment?.onGrabAnswerHidden()
    }

    fun hideGrabAnswerForGroup(group: AoGroup) {
        val groupId = group.groupId
        // Compares group ids with TextUtils.equals, which treats two nulls as equal, so the panel
        // hides only when the group matches the one it shows.
        if (TextUtils.equals(groupId, currentGroup?.groupId)) {
            hideGrabAnswer()
        }
    }

    fun refreshHeadImage() {
        // The local val reads the synthetic view once; if the view no longer exists, nothing is
        // loaded.
        val headIv: ImageView? = headIv
        headIv?.run {
            ImageLoader.loadImage(LoginSettings.getAvatar(), this, R.mipmap.user_main_top_logo)
        }
    }

    fun refreshQuestion() {
        landVideo.questionFragment?.refresh()
    }

    @SuppressLint("SetTextI18n")
    fun updateLikeTabTitle() {
        // Returns early while the like-me fragment does not exist yet.
        val likeMeFragment = landVideo.likeMeFragment ?: return
        ((tabLayout.getChildAt(0) as? ViewGroup)?.run {
            //更新最新的信息
            if (childCount > 1) {
                // Child 0 of tabLayout is taken as the tab strip and its child 1 as the second
                // tab; the count from getState() is shown only while the pager is on page 1, e.g.
                // a state of 3 adds "(3)" to the title.
                getChildAt(1)?.run {
                    val nameTv = findViewById<TextView>(R.id.nameTv)
                    nameTv?.run {
                        if (viewPager.currentItem == 1) {
                            text = "喜欢您的学生(${likeMeFragment.getState()})"
                        } else {
                            text = "喜欢您的学生"
                        }
                    }
                }
            }
        })
    }

    fun showAskGuide() {
        askGuideIv?.run {
            visibility = View.VISIBLE
        }
        // The guide highlights askGuideIv with 10dp of padding and blocks touches outside it;
        // dismissing it hides the icon again and notifies the question fragment.
        val builder = GuideBuilder()
        builder.setTargetViewId(R.id.askGuideIv)
        builder.setAlpha(150)
        builder.setTargetView(askGuideIv)
        builder.setHighTargetPadding(DensityUtils.dp2px(10f))
        builder.setEnterAnimationId(android.R.anim.fade_in)
        builder.setExitAnimationId(android.R.anim.fade_out)
        builder.setOverlayTarget(false)
        builder.setOutsideTouchable(false)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.GuideListener {
            override fun onShown() {

            }

            override fun onDismiss() {
                landVideo.questionFragment?.onAskGuideDismissed()
                askGuideIv.visibility = View.GONE
            }
        })
        builder.addComponent(HomeGuideStep1())
        val guide: Guide = builder.createGuide()
        if (askGuideIv.isNotNull) {
            askGuideIv.run {
                visibility = View.VISIBLE
                // Showing is posted to the view so it runs after layout, once the target has a
                // position; the in-window location check is switched off just before show.
                post(object : Runnable {
                    override fun run() {
                        guide.setShouldCheckLocInWindow(false)
                        guide.show(activity)
                    }
                })
            }
        }
    }

    fun getCurrentItem(): Int {
        // Falls back to page 0 when the pager view does not exist.
        return viewPager?.currentItem ?: 0
    }

    fun resetPagerPosition() {
        viewPager?.run {
            currentItem = 0
        }
    }

    /**
     * Takes a View visibility constant; ignored when the view does not exist.
     */
    fun setMessageSpotVisibility(visibility: Int) {
        messageSpotView?.run {
            setVisibility(visibility)
        }
    }

    override fun getViewClass(): Class<ServicesFragmentView> {
        return ServicesFragmentView::class.java
    }

    override fun initData() {
        landVideo.setupViewPager()

        //头像
        ImageLoader.loadImage(LoginSettings.getAvatar(), headIv, R.mipmap.user_main_top_logo)

        // Each registration here is matched by an unregister in onDestroyView, so every view
        // creation adds these listeners exactly once.
        EventBus.getInstance().register(receiveQuestionListener)
        EventBus.getInstance().register(giveUpListener)

        EventBus.getInstance().register(answerResultListener)

        presenter.loadServiceCount()
        // All of these views send their clicks to this fragment's onClick.
        setClickListeners(this, closeIv, gradeLayout, messageIv, warmIv, searchGroupList, grabAnswerLayout, headIv)
    }

    /**
     * A non-empty event whose first two params are a Boolean and a String is ignored when the
     * Boolean is false, a group is current and the ids differ. Any other non-empty event hides the
     * panel. E.g. (false, "a") with current group "b" is ignored, while (true, "a") or (false,
     * "b") hides it. checkVideoSupport posts this event as (false, groupId).
     */
    private val answerResultListener: EventListener = object : EventListener {
        override fun onEvent(event: Event) {
            if (event.isNotNull) {
                val objects = event.params
                if (objects.isEmpty()) {
                    return
                }
                if (event.params.size > 1) {
                    val o1 = event.params[0]
                    val o2 = event.params[1]
                    if (o1 is Boolean && o2 is String) {
                        if (!o1 && currentGroup != null && !TextUtils.equals(currentGroup!!.groupId, o2)) {
                            return
                        }
                    }
                }
                countDownTimer?.cancel()
                landVideo.questionFragment?.onGrabAnswerHidden()
                grabAnswerLayout.visibility = View.GONE
            }
        }

        override fun eventName(): String {
            return "event_answer_result"
        }
    }

    /**
     * Hides the panel for any give-up event, whatever its params or group.
     */
    private val giveUpListener = object : EventListener {
        override fun onEvent(event: Event?) {
            //放弃抢单的时候隐藏抢单界面
            countDownTimer?.cancel()
            landVideo.questionFragment?.onGrabAnswerHidden()
            grabAnswerLayout.visibility = View.GONE
        }

        override fun eventName(): String {
            return "event_give_up_ao_group"
        }
    }

    /**
     * Handles only events whose first param is an AoGroup with the start-grab status; all other
     * events are ignored.
     */
    private val receiveQuestionListener = object : EventListener {
        @SuppressLint("SetTextI18n")
        override fun onEvent(event: Event) {
            val objects = event.params
            if (objects.isEmpty()) {
                return
            }
            if (event.params[0] is AoGroup) {
                val group = event.params[0] as AoGroup
                // currentGroup is the question the inline panel shows: it is replaced only when
                // the panel takes a question below. Clicks, the H264 callbacks and the
                // answer-result filter all read it.
                //收到"开始抢答"消息
                if (group.status == TeacherStatus.开始抢答.status) {
                    // Quality-test questions are dropped before either the dialog or the panel
                    // sees them.
                    if (group.isQualityTest) {
                        return
                    }
                    //首页停在第二个页签且未切到第二页时在本页显示抢单；否则除拍照、视频通话外都弹窗
                    val ac = ActivityStack.getInstance().tryGetTopActivity()
                    // The panel is used only when the top activity is NewTeacherMainActivity on
                    // tab 2 with the pager not on page 1. Otherwise the dialog takes the question,
                    // unless the top activity is CameraActivity or CallActivity; those cases fall
                    // through to the inline panel.
                    if (ac !is NewTeacherMainActivity || ac.getCurrentTab() != 2 || viewPager.currentItem == 1) {
                        if (ac !is CameraActivity && ac !is CallActivity) {
                            //未处理问题
                            if (!grabDialog.isNull && grabDialog!!.isShowing) {
                                // A dialog that is already showing is rebound to the newer group,
                                // so no second dialog is stacked on it.
                                grabDialog?.bindGroup(group)
                                grabDialog?.refreshView()
                            } else {
                                grabDialog = GrabAnswerDialog(ac)
                                grabDialog?.bindGroup(group)
                                grabDialog?.setCanceledOnTouchOutside(false)
                                grabDialog?.setCancelable(false)
                                grabDialog?.show()
                                grabDialog?.setOnDismissListener { grabDialog = null }
                            }
                            // With the dialog holding the question, the inline panel is hidden and
                            // its timer stopped.
                            landVideo.questionFragment?.onGrabAnswerHidden()
                            grabAnswerLayout.visibility = View.GONE
                            countDownTimer?.cancel()
                            return
                        }
                    }

                    currentGroup = group
                    landVideo.questionFragment?.onGrabAnswerShown()

                    val g = currentGroup!!
                    //如果是免费的，则显示公益抢答
                    when (g.payWay) {
                        PayWay.体验卡支付.type -> {
                            answerTv.setText("公益抢答")
                        }
                        PayWay.体验卡支付老.type -> {
                            answerTv.setText("公益抢答")
                        }
                        PayWay.免费提问.type -> {
                            answerTv.setText("公益抢答")
                        }
                        else -> {
                            answerTv.setText("立即抢答")
                        }
                    }

                    grabAnswerLayout.visibility = View.VISIBLE

                    //头像
                    val groupAvatar = group.groupAvatar
                    // Without an avatar, the group name is shown as text in its place.
                    if (groupAvatar.isNullOrBlank()) {
                        groupNameTv.visibility = View.VISIBLE
                        groupNameTv.setText(currentGroup!!.groupName)
                        questionIv.visibility = View.GONE
                    } else {
                        groupNameTv.visibility = View.GONE
                        questionIv.visibility = View.VISIBLE
                        ImageLoader.loadRoundedImage(group.groupAvatar, questionIv, DensityUtils.dp2px(8f).toFloat(), CornerShape.Corners.ALL, R.mipmap.chat_question_placeholder)
                    }

                    //科目
                    val subject = group.getSubjectvalue();
                    // The subject code is the three characters at indexes 3 to 5, so any value
                    // shorter than 6 characters hides the label; a code that has no name also
                    // hides it.
                    if (subject.isNullOrBlank() || subject.length < 6) {
                        subjectTv.visibility = View.GONE;
                    } else {
                        val subjectCode = subject.substring(3, 6);
                        val subjectName = Subject.getSubjectName(subjectCode);
                        if (!subjectName.isNullOrBlank()) {
                            subjectTv.setText(subjectName);
                            subjectTv.visibility = View.VISIBLE;
                        } else {
                            subjectTv.visibility = View.GONE;
                        }
                    }

                    //模式
                    val method = group.method;
                    // Method codes other than 1 to 4 set no text, so modeTv keeps whatever it
                    // showed for the previous question.
                    when (method) {
                        "1" -> {
                            modeTv.setText("快讲");
                        }
                        "2" -> {
                            modeTv.setText("精讲");
                        }
                        "3" -> {
                            modeTv.setText("视频通话");
                        }
                        "4" -> {
                            modeTv.setText("作业助批");
                        }
                    }

                    // One pay way shows a fixed income hint; all others show group.money as
                    // formatted by MoneyFormatter.
                    if (group.payWay == PayWay.星星月卡.type) {
                        grabAnswerHintTv.setText("抢单赚钱，手慢无（预计收入：星星）")
                    } else {
                        grabAnswerHintTv.setText("抢单赚钱，手慢无（预计收入：${MoneyFormatter.format(group.money)}学豆）")
                    }
                    // Applied after the text is set, because the gradient width depends on the
                    // text length.
                    applyGradient(grabAnswerHintTv)

                    //年级
                    val grade = group.education;
                    // 年级字段，没有时，不显示这一项
                    if (grade.isNullOrBlank()) {
                        // The grade label is hidden both when the field is blank and when Grade
                        // has no name for it.
                        gradeTv.visibility = View.GONE;
                    } else {
                        val gradeName = Grade.getGradeName(grade);
                        if (!gradeName.isNullOrBlank()) {
                            gradeTv.visibility = View.VISIBLE;
                            gradeTv.setText(gradeName);
                        } else {
                            gradeTv.visibility = View.GONE;
                        }
                    }

                    //倒计时与超时
                    countDownTimer?.cancel()
                    // Remaining time is measured against server time from AlarmHelper, not the
                    // device clock; e.g. an expiry of 100000 with server time 40000 gives 60000
                    // ms, ticking every second. An expiry already in the past gives a non-positive
                    // duration, and the timer finishes at once, hiding the panel.
                    val future = group.cacheExpireTime - AlarmHelper.instance.serverTimeMillis()
                    val interval = TimeUnit.SECONDS.toMillis(1)
                    countDownTimer = object : CountDownTimer(future, interval) {
                        override fun onTick(millisUntilFinished: Long) {
                            //计算分秒
                            val min = millisUntilFinished / TimeUnit.MINUTES.toMillis(1)
                            val sec = (millisUntilFinished - TimeUnit.MINUTES.toMillis(min)) / TimeUnit.SECONDS.toMillis(1)
                            var minStr = ""
                            if (min != 0L) {
                                minStr += "${min}分"
                            }
                            if (sec != 0L) {
                                minStr += "${sec}秒"
                            }
                            if (TextUtils.isEmpty(minStr)) {
                                minStr = "0秒"
                            }
                            timeTv?.run {
                                text = minStr
                            }
                        }

                        override fun onFinish() {
                            // On expiry the panel closes the same way as a manual close.
                            hideGrabAnswer()
                        }
                    }
                    countDownTimer?.start()
                }
            }
        }

        override fun eventName(): String {
            return "teacher_receive_question"
        }
    }

    override fun onClick(v: View?) {
        // Views are matched by identity against the synthetic view references.
        if (v === closeIv) {
            hideGrabAnswer()
        } else if (v === gradeLayout) {
            //视频通话题先检查是否支持H264
            currentGroup?.run {
                if (TextUtils.equals(method, "3")) {
                    checkVideoSupport()
                    return
                }
                presenter.answerQuestion3(currentGroup!!)
            }
        } else if (v === messageIv) {
            (activity as? NewTeacherMainActivity)?.run {
                openMessageCenter()
            }
        } else if (v === searchGroupList) {
            (activity as? NewTeacherMainActivity)?.run {
                openGroupSearch()
            }
        } else if (v === warmIv) {
            (activity as? NewTeacherMainActivity)?.run {
                openWarmTips()
            }
        } else if (v === grabAnswerLayout) {
            //跳转抢答直接页面
            val intent = Intent(context, TeacherChatActivity::class.java)
            intent.putIntentParams("groupInfo" to currentGroup)
            startActivity(intent)
        } else if (v === headIv) {
            (activity as? NewTeacherMainActivity)?.run {
                openPersonalCenter()
            }
        }
    }

    override fun onDestroyView() {
        // The timer is cancelled before the view goes away, so no tick touches destroyed views;
        // the unregisters mirror the registrations in initData.
        countDownTimer?.cancel()
        EventBus.getInstance().unregister(receiveQuestionListener)
        EventBus.getInstance().unregister(giveUpListener)
        EventBus.getInstance().unregister(answerResultListener)
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // On becoming visible, the like-me fragment is marked visible only if the pager is on
            // page 1, and it then refreshes if it counts as visible.
            landVideo?.likeMeFragment?.run {
                setUserVisible(this@ServicesFragment.viewPager.currentItem == 1)
            }
            landVideo?.likeMeFragment?.refreshIfVisible()
        }
    }

    /**
     * 检查视频通话H264
     */
    fun checkVideoSupport() {
        //判断对象
        if (currentGroup.isNull) {
            return
        }

        if (h264Util == null) {
            h264Util = RTCH264Util()
        }

        // The listener's callbacks read currentGroup when they run, not when the check starts.
        if (h264Listener == null) {
            h264Listener = object : RTCH264Util.IsSupportH264Listener {
                override fun onSupport() {
                    // Answers whatever currentGroup holds when support is reported.
                    presenter.answerQuestion3(currentGroup!!)
                }

                override fun onNoSupport() {

                }

                override fun onDismiss() {
                    // On dismiss, closes any open TeacherChatActivity, drops the group's chat
                    // cache and posts a failed answer result, which answerResultListener uses to
                    // hide the panel for that group.
                    ActivityStack.getInstance().finishActivity(TeacherChatActivity::class.java)
                    IMProvider.getInstance().chatCache.remove(currentGroup!!.groupId)
                    EventBus.getInstance().post(Event("event_answer_result", false, currentGroup!!.groupId))
                }
            }
        }
        h264Util!!.setH264Listener(h264Listener)
        h264Util!!.isSupportH264("该题为专属家教问题，学生需要和你进行视频通话，当前手机暂不支持视频通话功能，建议更换其他手机")
    }
    fun prepareQuestion() {
        // Delegates to the question fragment and does nothing when that fragment does not exist.
        landVideo.questionFragment?.prepare()
    }

    override fun createPresenter(): ServicesAnswerBinder {
        return ServicesAnswerBinder()
    }

    fun getQuestionStatus(): Int {
        // Returns 4 when the question fragment does not exist.
        return landVideo.questionFragment?.getQuestionStatus() ?: 4;
    }
}
