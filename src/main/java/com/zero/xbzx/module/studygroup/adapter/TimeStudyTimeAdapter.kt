/*
 * Lists durations given in seconds as minute labels and keeps one selected value in selectedTime.
 * A tap stores the tapped value and redraws every row through notifyDataSetChanged, and each
 * bindTime marks its row selected when its value equals selectedTime.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.common.adapter.BaseAdapter

class TimeStudyTimeAdapter(context: Context) : BaseAdapter<Int, TimeStudyTimeAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindTime(getData(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.time_study_time_item, parent, false))
    }

    /**
     * Null means no row is selected. Matching is by value, not position, so rows with equal values
     * show as selected together.
     */
    var selectedTime: Int? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val timeTv: TextView = itemView.findViewById(R.id.timeTv)

        init {
            timeTv.setOnClickListener {
                val time = getData(adapterPosition)
                // Tapping the already selected value skips the full redraw.
                if (time != selectedTime) {
                    selectedTime = time
                    notifyDataSetChanged()
                }
            }
        }

        fun bindTime(time: Int, position: Int) {
            // Integer division drops leftover seconds, so 90 gives 1 and the label reads 1分钟.
            val minute = time / 60
            timeTv.text = "${minute}分钟"
            timeTv.isSelected = selectedTime != null && time == selectedTime
        }
    }
}
