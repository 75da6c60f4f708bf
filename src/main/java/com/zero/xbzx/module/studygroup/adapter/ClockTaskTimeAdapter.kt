/*
 * Lists dated check-in days, each showing month and day from its Calendar plus a status label,
 * icon and colours, and keeps one row selected. A tap on a row writes selectedPosition, whose
 * setter reports the newly chosen ClockTaskTime to itemClickListener. The new and old rows are
 * then refreshed so that bind draws the highlight on one and clears it from the other. Rows with
 * status 3 cannot be selected by touch.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.ClockTaskTime
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.setTextColorRes

import java.util.Calendar

class ClockTaskTimeAdapter(context: Context) :
    BaseAdapter<ClockTaskTime, ClockTaskTimeAdapter.ViewHolder>(context) {

    var itemClickListener: ((ClockTaskTime) -> Unit)? = null

    /**
     * The value -1 means nothing is selected. Setting a different, non-negative position while
     * data exists calls itemClickListener with that item before storing it; assigning the same
     * value, -1, or any value on empty data only stores it. Assigning it from outside does not
     * refresh any rows.
     */
    var selectedPosition = -1


        set(value) {
            if (value != field && value > -1 && !dataList.isNullOrEmpty()){
               itemClickListener?.invoke(getData(value))
            }
            field = value
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bind(data, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.selft_clock_time_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeLayout: LinearLayout = itemView.findViewById(R.id.timeLayout)
        private val monthText: TextView = itemView.findViewById(R.id.monthTv)
        private val dayText: TextView = itemView.findViewById(R.id.dayTv)
        private val clockStateImage: ImageView = itemView.findViewById(R.id.clockStateIv)
        private val clockStateText: TextView = itemView.findViewById(R.id.clockStateTv)

        init {
            itemView.setOnClickListener {
                val status = getData(adapterPosition).status
                // Status 3 days are drawn greyed and ignore taps, so they never become selected by
                // touch.
                if (status == 3) return@setOnClickListener
                if (adapterPosition != selectedPosition) {
                    // The old position is kept before being overwritten so both rows can be
                    // rebound; for example, moving from 2 to 5 sets selectedPosition to 5, then
                    // refreshes rows 5 and 2.
                    val last = selectedPosition
                    selectedPosition = adapterPosition
                    notifyItemChanged(selectedPosition, "")
                    notifyItemChanged(last, "")
                }
            }
        }

        fun bind(clockTaskTime: ClockTaskTime, position: Int) {
            //1：已打卡，2：缺卡，3、4：待打卡
            monthText.text = "${clockTaskTime.calendar[Calendar.MONTH] + 1}月"
            dayText.text = "${clockTaskTime.calendar[Calendar.DAY_OF_MONTH]}"
            // Status values other than 1 to 4 leave the background, text colours and state icon as
            // set by whatever this holder last bound.
            when (clockTaskTime.status) {
                1 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_clock_item_bg)
                    clockStateText.text = "已打卡"
                    setTextColorRes(monthText, R.color.clock_time_green_color)
                    setTextColorRes(dayText, R.color.clock_time_green_color)
                    clockStateImage.visibility = View.VISIBLE
                    clockStateImage.setImageResource(R.mipmap.icon_self_clock_time)
                }
                2 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_no_clock_item_bg)
                    clockStateText.text = "缺卡"
                    setTextColorRes(monthText, R.color.color_b2)
                    setTextColorRes(dayText, R.color.color_b2)
                    clockStateImage.visibility = View.VISIBLE
                    clockStateImage.setImageResource(R.mipmap.icon_self_no_clock_time)
                }
                3 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_clock_no_start_item_bg)
                    clockStateText.text = "待打卡"
                    setTextColorRes(monthText, R.color.color_d2)
                    setTextColorRes(dayText, R.color.color_d2)
                    clockStateImage.visibility = View.GONE
                }
                // Status 4 shares the pending label with 3 but uses the green styling of
                // checked-in days and stays tappable.
                4 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_clock_item_bg)
                    clockStateText.text = "待打卡"
                    setTextColorRes(monthText, R.color.clock_time_green_color)
                    setTextColorRes(dayText, R.color.clock_time_green_color)
                    clockStateImage.visibility = View.GONE
                }
            }
            // The selection styling runs after the status styling and overrides it; a selected
            // status 2 row, for example, gets green date text, a theme-coloured label and the
            // normal background while keeping its missed-day icon.
            if (position == selectedPosition) {
                setTextColorRes(monthText, R.color.clock_time_green_color)
                setTextColorRes(dayText, R.color.clock_time_green_color)
                setTextColorRes(clockStateText, R.color.common_theme_color)
                timeLayout.setBackgroundResource(R.drawable.self_time_clock_item_bg)
            } else {
                // Unselected rows reset only the label colour here, because the date colours and
                // background were already set by the status branch.
                setTextColorRes(clockStateText, R.color.color_88)
            }

        }


    }
}
