/*
 * Lets a user grade a piece of homework with one of four radio titles and a written remark, then
 * sends it for the AoGroup passed in the intent extra "info". Submitting checks the selection, the
 * text and the sensitive-word filter. It then shows a loading indicator, posts a 30-second timeout
 * message and calls ChatMessageSender.sendComment. The result arrives later as an
 * event_remark_change event whose first param is a Boolean; its listener cancels the timeout,
 * hides the loading indicator and closes the screen on success. The listener is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.zero.xbzx.module.single

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.entities.RemarksInfo
import com.zero.xbzx.api.chat.model.enums.RemarkStatus
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.filter.SensitiveWordFilter
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.LoadingUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.ActivityStyleUtils
import com.zero.xbzx.format.StatusBarUtils
import com.zero.xbzx.module.chat.message.ChatMessageSender
import com.zero.xbzx.module.socket.ChatSocket
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.widget.CommIndexEditText

/**
 *类描写叙述： 作业点评
 **/

class WorkRemarkActivity : AppCompatActivity() {
    private lateinit var mKeywordFilter: SensitiveWordFilter
    /**
     * Message 0 on this handler is the send timeout; TimeoutCallback runs it unless the result
     * listener removes it first.
     */
    private val handler = Handler(TimeoutCallback)
    /**
     * Set only when the intent extra is an AoGroup; it stays null otherwise, and submit then sends
     * nothing.
     */
    var group: AoGroup? = null
        private set

    private fun bindListeners() {
        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
        titleView.getLeftIconView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@WorkRemarkActivity.finish()
            }
        })
        val submit_button = findViewById<View>(R.id.tv_submit) as TextView
        submit_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Marks the chat socket busy as soon as submit is tapped, before any check runs.
                ChatSocket.instance().setBusy(true)
                val remarkInfo = RemarksInfo()
                // Checks the buttons in order and takes the first one that is checked; its
                // RemarkStatus supplies both the score and the title name.
                if (findViewById<RadioButton>(R.id.radio0).isChecked) {
                    val title = RemarkStatus.学霸之星
                    remarkInfo.score = title.getScore()
                    remarkInfo.title = title.name
                } else if (findViewById<RadioButton>(R.id.radio1).isChecked) {
                    val title = RemarkStatus.学习标兵
                    remarkInfo.score = title.getScore()
                    remarkInfo.title = title.name
                } else if (findViewById<RadioButton>(R.id.radio2).isChecked) {
                    val title = RemarkStatus.学习达人
                    remarkInfo.score = title.getScore()
                    remarkInfo.title = title.name
                } else if (findViewById<RadioButton>(R.id.radio3).isChecked) {
                    val title = RemarkStatus.三好学生
                    remarkInfo.score = title.getScore()
                    remarkInfo.title = title.name
                }
                // Rejects the submit when score is null or empty, which covers the case where no
                // radio button matched.
                if (TextUtils.isEmpty(remarkInfo.score)) {
                    ToastUtils.show("请对本次作业进行评分")
                    return
                }
                // The text is trimmed, so a remark made only of spaces counts as empty.
                remarkInfo.content = findViewById<CommIndexEditText>(R.id.edit_question_content).getText().toString().trim()
                if (TextUtils.isEmpty(remarkInfo.content)) {
                    ToastUtils.show("请输入本次作业的评语")
                    return
                }
                if (mKeywordFilter.containsSensitiveWord(remarkInfo.content)) {
                    ToastUtils.show(App.instance().context.getResources().getString(R.string.content_have_sensitive_word))
                    return
                }
                LoadingUtils.show("发送中...")
                // If no result event arrives within 30000 ms, message 0 fires TimeoutCallback,
                // which hides the loading indicator and shows a timeout toast.
                handler.sendEmptyMessageDelayed(0, (30 * 1000).toLong())
                // Without a group, the loading indicator and timeout still start, and only the
                // timeout dismisses them.
                if (group.isNotNull()) {
                    ChatMessageSender.sendComment(remarkInfo, group)
                }
            }
        })
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_remark)
        // Created before bindListeners, so the submit handler can use it when clicked.
        mKeywordFilter = SensitiveWordFilter()
        ActivityStyleUtils.applyStyle(this)
        StatusBarUtils.setLightMode(this, true)
        val intent = getIntent()
        val groupObj = intent.getSerializableExtra("info")
        if (groupObj is AoGroup) {
            group = groupObj
        }
        bindListeners()
        // onDestroy unregisters this listener, so no result event reaches the activity after it is
        // destroyed.
        EventBus.instance().register(remarkListener)
        // These listeners only restyle tv_grade: radio0 shows S, radio1 A++, radio2 A+ and radio3
        // A, each with its own color and the same size taken from spToPx(12f).
        findViewById<RadioButton>(R.id.radio0).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<TextView>(R.id.tv_grade).setTextColor(Color.parseColor("#FFA718"))
                    findViewById<TextView>(R.id.tv_grade).setText("S")
                    findViewById<TextView>(R.id.tv_grade).setTextSize(DensityUtils.spToPx(12f).toFloat())
                }
            }
        })
        findViewById<RadioButton>(R.id.radio1).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<TextView>(R.id.tv_grade).setText("A++")
                    findViewById<TextView>(R.id.tv_grade).setTextSize(DensityUtils.spToPx(12f).toFloat())
                    findViewById<TextView>(R.id.tv_grade).setTextColor(Color.parseColor("#FF765B"))
                }
            }
        })
        findViewById<RadioButton>(R.id.radio2).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<TextView>(R.id.tv_grade).setText("A+")
                    findViewById<TextView>(R.id.tv_grade).setTextSize(DensityUtils.spToPx(12f).toFloat())
                    findViewById<TextView>(R.id.tv_grade).setTextColor(Color.parseColor("#25C09F"))
                }
            }
        })
        findViewById<RadioButton>(R.id.radio3).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<TextView>(R.id.tv_grade).setText("A")
                    findViewById<TextView>(R.id.tv_grade).setTextSize(DensityUtils.spToPx(12f).toFloat())
                    findViewById<TextView>(R.id.tv_grade).setTextColor(Color.parseColor("#3E9CF7"))
                }
            }
        })
    }

    protected override fun onDestroy() {
        EventBus.instance().unregister(remarkListener)
        super.onDestroy()
    }

    /**
     * Returning false passes the message on to the handler's own handleMessage, which does nothing
     * more for a plain Handler.
     */
    internal object TimeoutCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            LoadingUtils.dismiss()
            ToastUtils.show("访问网络超时")
            return false
        }
    }

    /**
     * Ignores events with no params or with a non-Boolean first param, so the timeout keeps
     * running in those cases.
     */
    private val remarkListener = object : EventListener {
        override fun eventName(): String {
            return "event_remark_change"
        }

        override fun onEvent(event: Event?) {
            if (event != null && event.params != null && event.params.size != 0) {
                val `object` = event.params[0]
                if (`object` is Boolean) {
                    // Cancels the pending timeout so its toast does not follow a real result.
                    handler.removeMessages(0)
                    LoadingUtils.dismiss()
                    if (`object`) {
                        ToastUtils.show("点评成功")
                        finish()
                    } else {
                        ToastUtils.show("点评失败")
                    }
                }
            }
        }
    }
}
