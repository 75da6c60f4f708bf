/*
 * Shows a list of timing rooms, each row with a rotating background, a study target, an avatar, a
 * nickname and a dot that blinks while the row is on screen. Data comes from BaseAdapter through
 * getData, and clicks are passed to itemClickListener with the row's item and position. Each
 * ViewHolder keeps one blink animation. Each bind swaps the item view's attach listener so that
 * only the latest listener restarts the blink.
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

import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.loadImageFromUrl

class GroupTimingAdapter(context: Context) : BaseAdapter<TimingRoom, GroupTimingAdapter.ViewHolder>(context) {

    init {
        dpToPx(context, 6f)
    }

    /**
     * Called with the clicked row's TimingRoom and its adapter position. While it is null, clicks
     * do nothing.
     */
    var itemClickListener: ((TimingRoom, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.group_timing_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val bgImageView = itemView.findViewById<ImageView>(R.id.itemBgIv)
        private val dotView = itemView.findViewById<View>(R.id.dotView)
        private val studyTargetTextView = itemView.findViewById<TextView>(R.id.studyTargetTv)
        private val headImageView = itemView.findViewById<ImageView>(R.id.headIv)
        private val nameTextView = itemView.findViewById<TextView>(R.id.nameTv)

        /**
         * Fades from fully opaque to transparent in 800 ms, then reverses, and repeats without
         * end, so one full blink lasts 1.6 s. The same instance is reused on every bind of this
         * holder.
         */
        private val blinkAnimation: Animation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 800
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }


        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val pos = adapterPosition
                    // adapterPosition is -1 while the holder is being removed or laid out. The
                    // upper bound keeps getData inside the data list.
                    if (pos > -1 && pos < itemCount) {
                        itemClickListener?.invoke(getData(pos), pos)
                    }
                }
            })
        }

        private fun updateBackground(room: TimingRoom) {
            // The remainder picks one of ten backgrounds. For example, bgIndex 23 gives 3, which
            // is bg4. A negative bgIndex gives a negative remainder that matches no branch, so the
            // background from the previous bind stays.
            when (room.bgIndex % 10) {
                0 -> bgImageView.setBackgroundResource(R.mipmap.icon_time_study_item_bg1)
                1 -> bgImageView.setBackgroundResource(R.mipmap.icon_time_study_item_bg2)
                2 -> bgImageView.setBackgroundResource(R.mipmap.icon_time_study_item_bg3)
                3 -> bgImageView.setBackgroundResource(R.mipmap.icon_time_study_item_bg4)
                4 -> bgImageView.setBackgroundResource(R.mipmap.icon_time_study_item_bg5)
                5 -> bgImageView.setBackgroundResource(R.mipmap.icon_time_study_item_bg6)
                6 -> bgImageView.setBackgroundResource(R.mipmap.icon_time_study_item_bg7)
                7 -> bgImageView.setBackgroundResource(R.mipmap.icon_time_study_item_bg8)
                8 -> bgImageView.setBackgroundResource(R.mipmap.icon_time_study_item_bg9)
                9 -> bgImageView.setBackgroundResource(R.mipmap.icon_time_study_item_bg10)
            }
        }

        fun bind(info: TimingRoom, position: Int) {
            updateBackground(info)
            studyTargetTextView.text = info.content
            headImageView.loadImageFromUrl(info.avatar ?: "", R.mipmap.user_main_top_logo)
            nameTextView.text = info.nickName ?: ""
            // Stops any blink left on a recycled view. The listener added below starts it again on
            // the next attach.
            dotView.clearAnimation()
            // The attach listener of the previous bind is kept in the tag so it can be removed here
            itemView.tag?.let {
                itemView.removeOnAttachStateChangeListener(it as View.OnAttachStateChangeListener)
            }
            // Detaching does nothing here. The blink only starts again when the row is attached to
            // the window.
            val listener = object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {
                }

                override fun onViewAttachedToWindow(v: View) {
                    dotView.startAnimation(blinkAnimation)
                }

            }
            itemView.addOnAttachStateChangeListener(listener)
            // The next bind casts this tag back to a listener, so nothing else may be stored in
            // itemView's tag.
            itemView.tag = listener
        }
    }
}
