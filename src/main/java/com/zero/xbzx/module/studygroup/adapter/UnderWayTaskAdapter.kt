/*
 * Shows cards for activities running in a group, one per RecommendInfo. The info's type code picks
 * the background, the hint text, and which of the avatars, member count and content text appear.
 * bindInfo first resets the shared views to defaults: content hidden, count and dot visible, dot
 * animation cleared. Each type branch then changes only what it needs, so a recycled holder does
 * not carry over an earlier card's layout. After binding, an attach listener starts the blinking
 * dot when the row enters the window, and taps go to itemClickListener with the item and its
 * position.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.widget.FoldMemberLayout

class UnderWayTaskAdapter(context: Context) : BaseAdapter<RecommendInfo, UnderWayTaskAdapter.ViewHolder>(context) {

    var itemClickListener: ((model: RecommendInfo, position: Int) -> Unit)? = null
    /**
     * Only the value 200 picks the original background for time-study cards, and any other value
     * picks the new-style one. The setter is private, so only this class can change it.
     */
    var styleMode = 200
        private set

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bindInfo(data, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.underway_task_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val taskBgIv = itemView.findViewById<ImageView>(R.id.taskBgIv)
        private val taskHintTv = itemView.findViewById<TextView>(R.id.taskHintTv)
        private val foldMemberView = itemView.findViewById<FoldMemberLayout>(R.id.foldMemberView)
        private val memberCountTv = itemView.findViewById<TextView>(R.id.memberCountTv)
        private val topicContentTv = itemView.findViewById<TextView>(R.id.topicContentTv)
        private val dotView = itemView.findViewById<View>(R.id.dotView)

        /**
         * Fades the dot from opaque to transparent over 800 ms and back, without end, so one full
         * blink takes 1.6 s. Each holder owns its own instance.
         */
        private val blinkAnimation: Animation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 800
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }

        init {
            itemView.setOnClickListener {
                // Guards against NO_POSITION (-1) and against positions past the list end, which
                // occur while the holder is being removed or the data is changing.
                if (adapterPosition > -1 && adapterPosition < dataList.size) {
                    itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
                }
            }
        }

        fun bindInfo(info: RecommendInfo, position: Int) {
            // A null or empty avatar list leaves the fold view as it was. The TaskSign branch
            // hides the view in that case.
            info.avatars?.also {
                if (it.size > 0) {
                    foldMemberView.setMemberUrls(it)
                }
            }
            taskHintTv.isSelected = true
            topicContentTv.visibility = View.GONE
            memberCountTv.visibility = View.VISIBLE
            memberCountTv.text = "${info.userCount}人"
            dotView.visibility = View.VISIBLE
            // Stops a blink left from an earlier bind. The attach listener below restarts it only
            // when the dot is shown.
            dotView.clearAnimation()
            val code = info.type
            when (code) {
                ImContentType.TaskSign.code() -> {
                    // 作业清零
                    taskBgIv.setBackgroundResource(R.mipmap.icon_homework_attendance_bg)
                    taskHintTv.text = "正在进行每日作业清零"
                    foldMemberView.visibility = View.VISIBLE
                    // 如果没有头像列表则不显示成员
                    if (info.avatars.isNullOrEmpty()) {
                        foldMemberView.visibility = View.GONE
                        memberCountTv.visibility = View.GONE
                        // 显示content
                        if (info.content.isNullOrBlank()) {
                            topicContentTv.visibility = View.GONE
                        } else {
                            topicContentTv.visibility = View.VISIBLE
                            topicContentTv.text = info.content
                        }
                    }
                }
                ImContentType.TimeStudy.code() -> {
                    foldMemberView.visibility = View.VISIBLE
                    // 计时学习
                    if (styleMode == 200) {
                        taskBgIv.setBackgroundResource(R.mipmap.icon_time_study_doing)
                        taskHintTv.text = "正在学习"
                    } else {
                        taskBgIv.setBackgroundResource(R.mipmap.icon_time_study_doing_new_style)
                        taskHintTv.text = "正在学习"
                    }
                }
                ImContentType.TaskQuery.code() -> {
                    taskBgIv.setBackgroundResource(R.mipmap.icon_task_coming_bg)
                    taskHintTv.text = "批改作业"
                    // userCount is reused as the number of remaining slots, so 3 gives 剩余3个名额,
                    // overwriting the 人 text set above.
                    memberCountTv.text = "剩余${info.userCount}个名额"
                    foldMemberView.visibility = View.GONE
                }
                ImContentType.TalkMessage.code() -> {
                    // TalkMessage is the only branch that hides the dot, so talk cards never
                    // blink.
                    dotView.visibility = View.GONE
                    taskBgIv.setBackgroundResource(R.mipmap.icon_task_talk_bg)
                    taskHintTv.text = "大家正在讨论"
                    foldMemberView.visibility = View.GONE
                    topicContentTv.visibility = View.VISIBLE
                    topicContentTv.text = info.content
                    memberCountTv.visibility = View.GONE
                }
                ImContentType.SignIn.code() -> {
                    taskBgIv.setBackgroundResource(R.mipmap.icon_de_swipe_card)
                    taskHintTv.text = "打卡"
                    topicContentTv.visibility = View.VISIBLE
                    topicContentTv.text = info.content
                    memberCountTv.visibility = View.GONE
                    foldMemberView.visibility = View.GONE
                }
            }
            // The listener stored by the previous bind is removed before a new one is added, so
            // one holder does not pile up listeners. The cast assumes nothing else writes
            // itemView.tag.
            if (itemView.tag != null) {
                itemView.removeOnAttachStateChangeListener(itemView.tag as View.OnAttachStateChangeListener)
            }
            val listener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // isShown is false when the dot or any ancestor is not visible, so hidden dots
                    // never start the animation.
                    if (dotView.isShown) {
                        dotView.startAnimation(blinkAnimation)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {}
            }
            itemView.addOnAttachStateChangeListener(listener)
            // Keeping the listener in the tag lets the next bindInfo find it and remove it.
            itemView.tag = listener
        }
    }
}
