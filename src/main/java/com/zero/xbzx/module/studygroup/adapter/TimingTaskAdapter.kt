/*
 * Renders a timeline of timing-study rooms, one row per TimingRoom, with creation time, studied
 * duration, optional study content and a status icon and label. bindItem fills the text fields and
 * then calls updateStatus, which can overwrite the duration text. Each row reads the previous item
 * to decide whether to show its day header. Headers group days correctly only when items of the
 * same day sit next to each other in the list.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils

class TimingTaskAdapter(context: Context) : BaseAdapter<TimingRoom, TimingTaskAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bindItem(data, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_time_study_group, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeTv = itemView.findViewById<TextView>(R.id.timeTv)
        private val sendTimeTv = itemView.findViewById<TextView>(R.id.sendTimeTv)
        private val timeStudyTimeTv = itemView.findViewById<TextView>(R.id.timeStudyTimeTv)
        private val stateTv = itemView.findViewById<TextView>(R.id.stateTv)
        private val stateIv = itemView.findViewById<ImageView>(R.id.stateIv)
        private val timeLayout = itemView.findViewById<LinearLayout>(R.id.timeLayout)
        private val lineView = itemView.findViewById<View>(R.id.line)
        private val timeContentTv = itemView.findViewById<TextView>(R.id.timeContentTv)

        @SuppressLint("StringFormatInvalid")
        fun bindItem(model: TimingRoom, position: Int) {
            // A null createTime is formatted as 0L here and in the two calls below.
            timeTv.text = DateUtils.formatDate(model.createTime ?: 0L)
            // For position 0 the previous time is taken as 0L, and a null createTime on the
            // previous item also becomes 0L.
            val preItemTimeMills = if (position > 0) getData(position - 1).createTime else 0L
            val preItemTime = preItemTimeMills ?: 0L
            // The date header is shown only on the first item of each day
            if (!TextUtils.equals(DateUtils.formatDate(model.createTime ?: 0L), DateUtils.formatDate(preItemTime))) {
                // The header and its line are set both ways on every bind because recycled holders
                // keep the visibility from their earlier row.
                timeLayout.visibility = View.VISIBLE
                lineView.visibility = View.VISIBLE
            } else {
                timeLayout.visibility = View.GONE
                lineView.visibility = View.GONE
            }
            sendTimeTv.text = sendTimeTv.context.getString(R.string.task_create_time_format, DateUtils.formatTime(model.createTime ?: 0L))
            // studyDuration is divided by 1000 before formatting, so 90000 becomes 90. A null
            // duration formats as 0.
            timeStudyTimeTv.text = timeStudyTimeTv.context.getString(R.string.study_time_format, DateUtils.formatDuration((model.studyDuration ?: 0L) / 1000))

            // Null or empty content hides the line. The explicit GONE is needed because a recycled
            // holder may still show content from an earlier room.
            if (!TextUtils.isEmpty(model.content)) {
                timeContentTv.text = "学习内容：${model.content}"
                timeContentTv.visibility = View.VISIBLE
            } else {
                timeContentTv.visibility = View.GONE
            }
            updateStatus(model)
        }


        /**
         * Sets the state icon and label from status codes 1, 2 and 3.
         */
        private fun updateStatus(room: TimingRoom) {
            when (room.status) {
                1 -> {
                    stateIv.setImageResource(R.mipmap.icon_time_study_ongoing)
                    stateTv.setText(R.string.ongoing)
                    // For status 1 the duration text set in bindItem is replaced by the ongoing
                    // label. This only works because bindItem calls this method after setting that
                    // text.
                    timeStudyTimeTv.text = timeStudyTimeTv.context.getString(R.string.study_time_format, timeStudyTimeTv.context.getString(R.string.ongoing))
                }
                2 -> {
                    stateIv.setImageResource(R.mipmap.icon_time_study_complete)
                    stateTv.setText(R.string.complete_txt)
                }
                3 -> {
                    stateIv.setImageResource(R.mipmap.icon_time_study_no_complete)
                    stateTv.setText(R.string.no_complete)
                }
            }
        }
    }
}
