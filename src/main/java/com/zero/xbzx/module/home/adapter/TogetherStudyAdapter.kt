/*
 * Shows a mixed list of Topic, RecommendInfo and StudyGroup entries in a RecyclerView, giving each
 * kind its own card layout. getItemViewType picks an integer code from the item's runtime class.
 * onCreateViewHolder turns that code into one of three holder subclasses, and onBindViewHolder
 * hands the item to that holder's bind. Every holder looks its item up again through getData when
 * tapped and passes it, with its position, to the shared clickListener. The timing holder also
 * keeps an attach listener in itemView.tag, which starts a blink animation on its divider whenever
 * the row is attached.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.format.NumberFormatter

class TogetherStudyAdapter(context: Context) : BaseAdapter<Any, TogetherStudyAdapter.ViewHolder>(context) {

    /**
     * These view type codes are shared by getItemViewType and onCreateViewHolder, and they only
     * need to differ from each other.
     */
    private val topicViewType = 1
    private val studyGroupViewType = 2
    private val timingViewType = 3

    /**
     * All three holders call this with the tapped item and its adapter position; while it is null,
     * taps do nothing.
     */
    var clickListener: ((item: Any, position: Int) -> Unit)? = null

    fun setOnItemClick(listener: (item: Any, position: Int) -> Unit) {
        clickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val layoutParams = holder.itemView.layoutParams
        // Builds a MarginLayoutParams from the item view's current params, which carries over
        // their width and height, and installs it on the view.
        val marginLayoutParams = ViewGroup.MarginLayoutParams(layoutParams)
        holder.itemView.layoutParams = marginLayoutParams

        val item = getData(i)
        holder.bind(item, i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        // Any code other than topic or timing falls through to the study group layout, which
        // matches the fallback in getItemViewType.
        return if (i == topicViewType) {
            TopicViewHolder(layoutInflater.inflate(R.layout.together_study_topic_item, parent, false))
        } else if (i == timingViewType) {
            TimingViewHolder(layoutInflater.inflate(R.layout.together_study_timing_item, parent, false))
        } else {
            StudyGroupViewHolder(layoutInflater.inflate(R.layout.together_study_group_item, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getData(position)
        // For example, a RecommendInfo gets code 3 and so a TimingViewHolder, while an item of an
        // unlisted class gets code 2 and is handed to StudyGroupViewHolder, whose bind then leaves
        // the views untouched because of its is-check.
        return if (item is Topic) {
            topicViewType
        } else if (item is RecommendInfo) {
            timingViewType
        } else if (item is StudyGroup) {
            studyGroupViewType
        } else {
            studyGroupViewType
        }
    }

    /**
     * This common base lets onBindViewHolder call bind without knowing which layout the holder
     * has; each bind checks the item's class itself and ignores other classes.
     */
    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: Any, i: Int)
    }

    //话题
    inner class TopicViewHolder(itemView: View) : ViewHolder(itemView) {
        private val headImageView: ImageView = itemView.findViewById(R.id.topicHeadIv)

        //内容
        private val contentTextView: TextView = itemView.findViewById(R.id.topicContentTv)

        //浏览次数
        private val browseNumTextView: TextView = itemView.findViewById(R.id.topicBrowseNumTv)

        init {
            itemView.setOnClickListener {
                // The item is read at click time by adapterPosition instead of being captured in
                // bind, so the listener set once in init follows whatever item the recycled holder
                // currently shows.
                clickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: Any, i: Int) {
            if (item is Topic) {
                ImageLoader.load(item.avatar, headImageView, R.mipmap.user_main_top_logo)
                // The topic text gets a hash and a space in front, so content "abc" shows as "#
                // abc"; the view count is formatted by NumberFormatter before the 次浏览 suffix is
                // added.
                contentTextView.text = "# ${item.content}"
                browseNumTextView.text = "${NumberFormatter.instance.formatCount(item.viewsCount)}次浏览"
            }
        }
    }

    /**
     * 定时
     */
    inner class TimingViewHolder(itemView: View) : ViewHolder(itemView) {
        private val exchangeTimeTextView: TextView = itemView.findViewById(R.id.tv_exchange_time)

        private val voucherAmountTextView: TextView = itemView.findViewById(R.id.tv_voucher_amount)
        private val headImageView: ImageView = itemView.findViewById(R.id.timingHeadTv)
        private val iconImageView: ImageView = itemView.findViewById(R.id.iconIv)
        private val lineView: View = itemView.findViewById(R.id.vv_line)
        private val groupTypeTextView: TextView = itemView.findViewById(R.id.timingGroupTypeTv)
        /**
         * Fades the divider from opaque to transparent over 800 ms and back again, repeating
         * without end; each holder has one instance that is reused across binds.
         */
        private val blinkAnimation: Animation = AlphaAnimation(1f, 0f).apply {
            duration = 800
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }


        init {
            // The selected state is set once for the holder's lifetime here, while
            // voucherAmountTextView gets it on every bind.
            exchangeTimeTextView.isSelected = true
            itemView.setOnClickListener {
                clickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }

        override fun bind(item: Any, i: Int) {
            if (item is RecommendInfo) {
                voucherAmountTextView.isSelected = true
                // The group name and avatar are set before the type branch, so they are filled for
                // every type.
                voucherAmountTextView.text = item.groupName
                ImageLoader.load(item.groupAvatar, headImageView, R.mipmap.user_main_top_logo)

                // Branches on item.type compared with ImContentType codes; every branch, including
                // the unknown one, sets the subtitle text, divider visibility, label and icon, so
                // a recycled row does not keep values from a previous type.
                if (item.type == ImContentType.TalkMessage.code()) {
                    exchangeTimeTextView.text = item.content
                    lineView.visibility = View.GONE
                    groupTypeTextView.text = ""
                    iconImageView.setImageDrawable(null)
                } else if (item.type == ImContentType.TimeStudy.code()) {
                    iconImageView.setImageResource(R.mipmap.icon_study_timing)
                    lineView.visibility = View.VISIBLE
                    // Stops any blink left running from an earlier bind before the attach listener
                    // below starts it again.
                    lineView.clearAnimation()
                    groupTypeTextView.text = "计时学习"
                    exchangeTimeTextView.text = "${item.userCount}人正在学习"
                    //itemView OnAttachStateChangeListener
                    if (itemView.tag != null) {
                        itemView.removeOnAttachStateChangeListener(itemView.tag as View.OnAttachStateChangeListener)
                    }
                    val listener = object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            // Runs each time the row is attached to the window, so the blink
                            // starts again after the view comes back.
                            lineView.startAnimation(blinkAnimation)
                        }

                        override fun onViewDetachedFromWindow(v: View) {

                        }
                    }
                    itemView.addOnAttachStateChangeListener(listener)
                    // The listener is kept in the tag so that the next TimeStudy bind can find it
                    // and remove it.
                    itemView.tag = listener
                } else if (item.type == ImContentType.TaskSign.code()) {
                    // A zero userCount falls back to item.content; for example, 12 shows as
                    // "12人已经参与".
                    if(item.userCount != 0){
                        exchangeTimeTextView.text = "${item.userCount}人已经参与"
                    }else {
                        exchangeTimeTextView.text = item.content
                    }
                    lineView.visibility = View.GONE
                    groupTypeTextView.text = "作业清零"
                    iconImageView.setImageDrawable(null)
                } else if (item.type == ImContentType.SignIn.code()) {
                    exchangeTimeTextView.text = item.content
                    lineView.visibility = View.GONE
                    groupTypeTextView.text = "自律打卡"
                    iconImageView.setImageResource(R.mipmap.icon_study_autonomy)
                } else if (item.type == ImContentType.TaskQuery.code()) {
                    // For example, a userCount of 3 builds "还剩3个名额".
                    exchangeTimeTextView.text = "还剩" + item.userCount + "个名额"
                    lineView.visibility = View.GONE
                    groupTypeTextView.text = "作业助批"
                    iconImageView.setImageResource(R.mipmap.icon_study_work)
                } else {
                    // An unknown code shows its raw type value in the subtitle, with the label
                    // cleared and no icon.
                    exchangeTimeTextView.text = "未匹配到类型：" + item.type
                    lineView.visibility = View.GONE
                    groupTypeTextView.text = ""
                    iconImageView.setImageDrawable(null)
                }

                //滚动显示时末尾带上一些空格
                var text = exchangeTimeTextView.text.toString()
                // The range 0..4 is inclusive, so five spaces are appended after whichever branch
                // ran; "abc" becomes "abc" plus five spaces.
                for (i in 0..4) {
                    text += " "
                }
                exchangeTimeTextView.text = text
            }
        }
    }

    //学习小组卡片
    inner class StudyGroupViewHolder(itemView: View) : ViewHolder(itemView) {
        private val groupTypeTextView: TextView = itemView.findViewById(R.id.groupTypeTv)
        private val groupTypeImageView: ImageView = itemView.findViewById(R.id.groupTypeIv)
        private val groupTypeTagTextView: TextView = itemView.findViewById(R.id.groupTypeTagTv)
        private val groupHeadImageView: ImageView = itemView.findViewById(R.id.groupHeadTv)
        private val groupNameTextView: TextView = itemView.findViewById(R.id.groupNameTv)
        private val groupMemberNumTextView: TextView = itemView.findViewById(R.id.groupMemberNumTv)
        private val officialTagTextView: TextView = itemView.findViewById(R.id.officialTagTv)
        private val groupNoticeTextView: TextView = itemView.findViewById(R.id.groupNoticeTv)
        private val joinGroupTextView: TextView = itemView.findViewById(R.id.joinGroupTv)
        private val itemLayout: ConstraintLayout = itemView.findViewById(R.id.itemLayout)

        init {
            itemView.setOnClickListener {
                clickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: Any, i: Int) {
            if (item is StudyGroup) {
                // Zero is treated as no colour given, and the current background is then left as
                // it is.
                if (item.itemBackgroundColor != 0) {
                    itemLayout.setBackgroundColor(item.itemBackgroundColor)
                }
                // This is made visible first because the unknown-type branch below hides it, and a
                // recycled holder may still carry that hidden state.
                groupTypeImageView.visibility = View.VISIBLE
                // Type 0 maps to the 萌新 labels, 200 to 作业, and both 100 and 300 to 自律; any other
                // value hides all three type views.
                if (item.type == 0) {
                    groupTypeTextView.text = "萌新"
                    groupTypeTextView.visibility = View.VISIBLE
                    groupTypeTagTextView.visibility = View.VISIBLE
                    groupTypeTagTextView.text = "一起萌新"
                    groupTypeImageView.setImageResource(R.mipmap.icon_study_group_type_new)
                } else if (item.type == 200) {
                    groupTypeTextView.text = "作业"
                    groupTypeTextView.visibility = View.VISIBLE
                    groupTypeTagTextView.visibility = View.VISIBLE
                    groupTypeTagTextView.text = "一起作业"
                    groupTypeImageView.setImageResource(R.mipmap.icon_study_group_type_work)
                } else if (item.type == 100 || item.type == 300) {
                    groupTypeTextView.text = "自律"
                    groupTypeTextView.visibility = View.VISIBLE
                    groupTypeTagTextView.visibility = View.VISIBLE
                    groupTypeTagTextView.text = "一起自律"
                    groupTypeImageView.setImageResource(R.mipmap.icon_study_group_type_autonomy)
                } else {
                    groupTypeTextView.visibility = View.GONE
                    groupTypeTagTextView.visibility = View.GONE
                    groupTypeImageView.visibility = View.GONE
                }

                ImageLoader.load(item.avatar, groupHeadImageView, R.mipmap.user_main_top_logo)
                groupNameTextView.text = item.groupName ?: ""
                // A null description shows a fixed placeholder text, while a null name shows an
                // empty string.
                groupNoticeTextView.text = item.description ?: "此小组没有介绍~"
                // Only type 0 groups get the 官方 tag, the same value that picks the 萌新 labels
                // above.
                if (item.type == 0) {
                    officialTagTextView.visibility = View.VISIBLE
                    officialTagTextView.text = "官方"
                } else {
                    officialTagTextView.visibility = View.GONE
                }
                // The member total is formatted by NumberFormatter before 人 is appended.
                groupMemberNumTextView.text = "${NumberFormatter.instance.formatCount(item.total)}人"
                // isFavor switches the button between 查看 in tv_color_88 on a transparent
                // background and 潜入 in the theme colour on the join button drawable.
                if (item.isFavor) {
                    joinGroupTextView.text = "查看"
                    joinGroupTextView.setTextColor(
                        App.instance().context.resources.getColor(R.color.tv_color_88)
                    )
                    joinGroupTextView.setBackgroundResource(R.color.transparent)
                } else {
                    joinGroupTextView.text = "潜入"
                    joinGroupTextView.setTextColor(
                        App.instance().context.resources.getColor(R.color.common_theme_color)
                    )
                    joinGroupTextView.setBackgroundResource(R.drawable.groups_join_button_bg)
                }
            }
        }
    }
}
