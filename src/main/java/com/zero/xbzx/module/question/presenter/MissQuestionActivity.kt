/*
 * Shows one question, passed in as an AoGroup under the "info" extra, as a read-only chat
 * transcript. Header messages built from the group go into a TeacherImMessageAdapter, and labels
 * for answer method, grade and subject, and price are filled from the group's fields. The menu
 * button opens a popup whose entries lead to ShowActionHandler or an ActionMenuDialog, and the
 * image tile plays a video after a storage-permission check. An avatar-sync listener is registered
 * with EventBus at the end of onCreate and removed in onDestroy; it redraws the list when the
 * question author's avatar finishes syncing.
 */
package com.zero.xbzx.module.question.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.entities.PicInfo
import com.zero.xbzx.api.chat.model.enums.PayWay
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.api.chat.model.message.AoMessage
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.api.user.model.enums.GradeValue
import com.zero.xbzx.api.user.model.enums.Subject
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.view.BaseFragment2
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.permission.PermissionCallback
import com.zero.xbzx.common.mvp.permission.PermissionUtils
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.MoneyFormatter
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.avatar.AvatarProvider
import com.zero.xbzx.module.chat.adapter.TeacherImMessageAdapter
import com.zero.xbzx.module.chat.message.ChatMessageSender
import com.zero.xbzx.module.chat.page.adapter.listener.AbstractMessageImageListener
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.common.presenter.TeacherImageActivity
import com.zero.xbzx.module.im.session.listener.ChatActionListener
import com.zero.xbzx.module.question.dialog.info.ActionMenuDialog
import com.zero.xbzx.module.usercenter.h5.WebViewActivity
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.video.player.VideoPlayer
import com.zero.xbzx.widget.CornerShape

@SuppressLint("NotifyDataSetChanged")
class MissQuestionActivity : AppBaseActivity<BaseFragment2, BasePresenter<*, *>>() {
    /**
     * Set only in onCreate from the "info" extra; the adapter callbacks and the event listener
     * that use it with !! are wired only after onCreate has returned early for a null group.
     */
    private var group: AoGroup? = null
    private var moreButton: ImageView? = null
    /**
     * Cached dialog from the popup's reminder entry; its dismiss listener resets it to null, so
     * the next tap builds a fresh one.
     */
    private var dialog: ActionMenuDialog? = null
    private var adapter: TeacherImMessageAdapter? = null
    private val actionHandler: ChatActionListener = ShowActionHandler
    /**
     * Adapter callbacks for image taps and report taps on the transcript messages.
     */
    private val messageListener: AdapterCallback = object : AbstractMessageImageListener() {
        override fun onImageClick(imageView: ImageView, imageUri: String, flag: Boolean) {
            CommonSettings.setPlayVoiceIngStop(true)
            // The viewer receives only the group avatar, so select_index is 0 when the tapped uri
            // equals it and -1 (indexOf's not-found value) otherwise.
            val list = listOf<String>(group!!.groupAvatar)
            val intent = Intent(this@MissQuestionActivity, TeacherImageActivity::class.java)
            intent.putExtra("image_urls", ArrayList(list))
            intent.putExtra("select_index", list.indexOf(imageUri))
            intent.putExtra("key_ao_group", group)
            intent.putExtra("abillity_or_answer", false)
            // Method "4" marks the same question type that onCreate labels with its own text.
            intent.putExtra("is_correct_work", TextUtils.equals(group!!.method, "4"))
            if (group != null) {
                // The record option is shown for statuses from 沟通中 up to, but not including, 已经解决.
                val isShowRecord = group!!.status >= TeacherStatus.沟通中.status && group!!.status < TeacherStatus.已经解决.status
                intent.putExtra("show_record", isShowRecord)
            }
            startActivityForResult(intent, 1003)
            overridePendingTransition(R.anim.book_preview_start_enter, R.anim.book_preview_start_exit)
        }

        override fun onReportClick(message: AoMessage) {
            // When the stored report URL is empty, a fixed URL is used instead.
            var reportUrl = CommonSettings.getReportUrl()
            if (TextUtils.isEmpty(reportUrl)) {
                reportUrl = "http://share.tutor.example/#/checkrp"
            }
            val intent = Intent(this@MissQuestionActivity, WebViewActivity::class.java)
            intent.putExtra("intent_key_for_web_view", reportUrl)
            val map = HashMap<String, String>()
            // A null sender becomes "", so every value placed in the map is a string.
            val username = if (message.sender.isNull()) "" else message.sender
            map["username"] = username
            val nickname = AvatarProvider.getInstance().getNickname2(username, 1)
            map["nickname"] = nickname
            val avatarUri = AvatarProvider.getInstance().getAvatar(username, 1)
            map["avatar"] = avatarUri
            // Username, nickname and avatar are passed to the web page as a single JSON object
            // string.
            intent.putExtra("user_info", GsonCreator.getGson().toJson(map))
            val teacherName = AvatarProvider.getInstance().getNickname2(username, 1)
            // The title uses the sender's nickname as a prefix when one exists, and falls back to
            // a generic title otherwise.
            if (TextUtils.isEmpty(teacherName)) {
                intent.putExtra("intent_title_for_web_view", "学情报告")
            } else {
                intent.putExtra("intent_title_for_web_view", teacherName + "的学情报告")
            }
            startActivity(intent)
        }

    }

    /**
     * Both messages are inserted at index 0, so the text added second ends up first: the list
     * becomes [question text, avatar image] when the avatar URL is non-blank, and just [question
     * text] otherwise. Both messages share orderNum 1 and the group's createTime.
     */
    private fun addHeaderMessages(list: MutableList<AoMessage>) {
        val avatarUrl = group?.groupAvatar
        if (!avatarUrl.isNullOrBlank()) {
            val avatarMessage = AoMessage()
            avatarMessage.sender = group!!.username
            avatarMessage.createTime = group!!.createTime
            avatarMessage.picInfo = PicInfo().apply {
                originalUrl = group!!.groupAvatar
            }
            avatarMessage.type = ImContentType.Image
            avatarMessage.orderNum = 1
            list.add(0, avatarMessage)
        }

        val questionMessage = AoMessage()
        questionMessage.sender = group!!.username
        val questionText = group!!.groupName
        // An empty groupName is replaced by a default question sentence so the text bubble is
        // never blank.
        val displayText = if (TextUtils.isEmpty(questionText)) "请问学霸这道题该怎么解答?" else questionText
        questionMessage.orderNum = 1
        questionMessage.message = displayText
        questionMessage.createTime = group!!.createTime
        questionMessage.type = ImContentType.Text
        list.add(0, questionMessage)
    }

    private val avatarSyncListener: EventListener = object : EventListener {
        override fun onEvent(event: Event?) {
            // Only the first param is checked, cast to String, and matched against the question
            // author's username. A match redraws the whole list so the new avatar appears.
            if (event != null && event.params.isNotEmpty() && event.params[0] as String == group!!.username) {
                adapter?.notifyDataSetChanged()
            }
        }

        override fun eventName(): String = "avatar_sync_finish"
    }

    fun playVideo(url: String) {
        // The SD card check runs first; without a card, playback stops at a toast and no
        // permission is requested.
        if (!FileHelper.isSdCardExist()) {
            ToastUtils.show(App.instance().context.getString(R.string.upload_no_sd_card))
            return
        }

        // When permission is missing, playback happens only in the grant callback and uses this
        // activity. When it is already held, playback uses whichever activity is on top of
        // ActivityStack.
        if (!PermissionUtils.hasPermissions(App.instance().context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermission("播放视频需要文件读写权限，是否允许?", arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallback {
                override fun onGetPermission() {
                    VideoPlayer.play(this@MissQuestionActivity, null, url, "")
                }

                override fun onPermissionDenied() {
                    Toast.makeText(App.instance().context, "没有相关权限，播放失败！",
                            Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            VideoPlayer.play(ActivityStack.getInstance().topActivity, null, url, "")
        }
    }

    /**
     * Inflates a shared chat-menu layout and hides the complete, like, separator and report
     * entries, which leaves the contact and reminder entries active.
     */
    fun showMorePopup() {
        val view = LayoutInflater.from(applicationContext).inflate(R.layout.lay_group_chat_more_info, null, false)

        val btnComplete = view.findViewById<TextView>(R.id.btn_complete)
        val warm = view.findViewById<LinearLayout>(R.id.likeLayout)
        warm.visibility = View.GONE
        btnComplete.visibility = View.GONE
        val shake = view.findViewById<View>(R.id.view_separator)
        shake.visibility = View.GONE

        // The 100x100 size given here is replaced before showing by a 160dp width and wrap-content
        // height.
        val popupWindow = PopupWindow(view, 100, 100, true)

        view.findViewById<View>(R.id.contact).setOnClickListener {
            // Type 1 is the only type ShowActionHandler reacts to; it opens help and feedback.
            actionHandler.onAction(1, group)
            popupWindow.dismiss()
        }

        val viewQuestionDetail = view.findViewById<View>(R.id.tv_report)
        viewQuestionDetail.visibility = View.GONE
        val setReceiveCorrectWorkReminder = view.findViewById<View>(R.id.set_receive_correct_work_reminder)
        setReceiveCorrectWorkReminder.setOnClickListener {
            // The dialog is reused while it is still set, and is built only when null.
            if (dialog == null) {
                dialog = ActionMenuDialog(this@MissQuestionActivity, group)
                dialog?.setOnDismissListener {
                    dialog = null
                }
            }
            dialog!!.show()
            popupWindow.dismiss()
        }

        popupWindow.width = DensityUtils.dp2px(160f)
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A transparent background drawable combined with isOutsideTouchable lets a touch outside
        // the popup close it.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        // Anchored below the menu button, with a 15dp vertical gap.
        popupWindow.showAsDropDown(moreButton, 0, DensityUtils.dp2px(15f))
    }

    // 绑定event bus
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_miss_question_view)
        val texTitle = findViewById<TextView>(R.id.tv_title)
        texTitle.text = "问题详情"
        moreButton = findViewById<ImageView>(R.id.iv_menu)
        moreButton?.visibility = View.VISIBLE
        moreButton?.setImageResource(R.drawable.icon_more_point_xy)
        ImageLoader.loadRoundImage("", findViewById<ImageView>(R.id.receiveIv), DensityUtils.dp2px(8.0f), CornerShape.Corners.ALL, R.drawable.icon_teacher_one_online_video)
        // Any extra that is not an AoGroup leaves group null, and onCreate then returns with the
        // title and menu button set up but no adapter, labels, click handlers or event listener.
        val iSerializableExtra = intent.getSerializableExtra("info")
        if (iSerializableExtra is AoGroup) {
            group = iSerializableExtra
        }
        if (group.isNull()) {
            return
        }
        adapter = TeacherImMessageAdapter(applicationContext, LoginSettings.getUsername(), messageListener)
        findViewById<RecyclerView>(R.id.rv_chat).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_chat).adapter = adapter
        val messages: MutableList<AoMessage> = arrayListOf()
        addHeaderMessages(messages)
        adapter?.setDataList(messages)
        // Methods "2", "3" and "4" get their own labels and share the refined background; any
        // other value, including null, gets the fast label and the right-rounded background.
        when (group?.method) {
            "2" -> {
                findViewById<TextView>(R.id.answerTypeTv).text = "精讲"
                findViewById<TextView>(R.id.answerTypeTv).setBackgroundResource(R.drawable.bg_question_refined_left_radius8px)
            }
            "3" -> {
                findViewById<TextView>(R.id.answerTypeTv).text = "视频通话"
                findViewById<TextView>(R.id.answerTypeTv).setBackgroundResource(R.drawable.bg_question_refined_left_radius8px)
            }
            "4" -> {
                findViewById<TextView>(R.id.answerTypeTv).text = "作业助批"
                findViewById<TextView>(R.id.answerTypeTv).setBackgroundResource(R.drawable.bg_question_refined_left_radius8px)
            }
            else -> {
                findViewById<TextView>(R.id.answerTypeTv).text = "快讲"
                findViewById<TextView>(R.id.answerTypeTv).setBackgroundResource(R.drawable.bg_question_fast_right_radius8px)
            }
        }

        // subjectvalue holds a three-character grade code followed by the subject code, e.g.
        // "abcdef" splits into "abc" and "def"; a value shorter than three characters makes
        // substring throw.
        val subStr = group!!.subjectvalue.substring(3)
        val subjectName = Subject.getSubjectName(subStr)
        val gradeName = Grade.getGradeName(group!!.education)
        // The grade comes from the education field when it is present, and otherwise from the
        // first three characters of subjectvalue through GradeValue.
        if (TextUtils.isEmpty(group!!.education)) {
            val str = group!!.subjectvalue.substring(0, 3)
            val grade = GradeValue.getGradeName(str)
            findViewById<TextView>(R.id.tv_question_subject).text = "$grade-$subjectName"
        } else {
            findViewById<TextView>(R.id.tv_question_subject).text = "$gradeName-$subjectName"
        }

        // The monthly-card pay way shows a fixed label in place of an amount; every other pay way
        // shows the formatted money in the x_yuan string.
        if (group!!.payWay == PayWay.星星月卡.type) {
            findViewById<TextView>(R.id.tv_question_price).text = "星星"
        } else {
            findViewById<TextView>(R.id.tv_question_price).text = App.instance().context.getString(R.string.x_yuan, MoneyFormatter.format(group!!.money))
        }
        moreButton?.setOnClickListener {
            showMorePopup()
        }
        findViewById<ImageView>(R.id.receiveIv).setOnClickListener {
            playVideo("http://im.tutor.example/official/接单小技巧.mp4")
        }
        findViewById<View>(R.id.ll_back).setOnClickListener {
            finish()
        }
        // Registered as the last step, so the listener runs only once group is non-null and the
        // adapter exists.
        EventBus.getInstance().register(avatarSyncListener)
    }


    override fun onDestroy() {
        // Unregisters before super.onDestroy so the bus holds no reference to the finished
        // activity.
        EventBus.getInstance().unregister(avatarSyncListener)
        super.onDestroy()
    }

    /**
     * super runs first, so the new screen is already launched when this one finishes. Only intents
     * with an explicit component naming TeacherChatActivity close this screen; any other intent
     * leaves it open.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        if (intent.isNotNull() && intent!!.component.isNotNull()) {
            if (TeacherChatActivity::class.java.name == intent.component!!.className) {
                finish()
            }
        }
    }

    /**
     * Handles only type 1 and ignores groupInfo; other action types do nothing.
     */
    object ShowActionHandler : ChatActionListener {
        override fun onAction(type: Int, groupInfo: AoGroup) {
            when (type) {
                1 ->
                    ChatMessageSender.openHelpAndFeedback()
            }
        }
    }
}
