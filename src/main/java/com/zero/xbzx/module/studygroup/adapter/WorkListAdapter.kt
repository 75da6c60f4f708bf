/*
 * Lists RemarksGroup homework submissions in a RecyclerView, one item_work_list row per item,
 * showing avatar, nickname, time and a status label. onBindViewHolder fetches the item through
 * BaseAdapter.getData and hands it to ViewHolder.bind, which maps the numeric status to label
 * text, colour, size, background and padding. Each holder registers its click handler once, at
 * creation, and reports the item and its current position through onItemClickListener. One
 * SimpleDateFormat instance is shared by every holder.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.loadImageFromUrl
import com.zero.xbzx.util.setTextColorRes
import com.zero.xbzx.util.setTextSizeRes
import java.text.SimpleDateFormat
import java.util.Locale

class WorkListAdapter(context: Context) : BaseAdapter<RemarksGroup, WorkListAdapter.ViewHolder>(context) {

    /**
     * Two-digit month and day, then a 24-hour time, using the device's default locale.
     */
    val dateFormat = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bind(data, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.item_work_list, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Null by default, in which case clicks do nothing; it is read at click time, so it can be set
     * after rows already exist.
     */
    var onItemClickListener: ((RemarksGroup, Int) -> Unit)? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headIv: ImageView = itemView.findViewById(R.id.headIv)
        private val nameTv: TextView = itemView.findViewById(R.id.nameTv)
        private val timeTv: TextView = itemView.findViewById(R.id.timeTv)
        private val stateTv: TextView = itemView.findViewById(R.id.stateTv)

        init {
            itemView.setOnClickListener {
                // Position is looked up when the click happens, not captured at bind, so a row
                // that has moved still reports its current item; NO_POSITION clicks, such as on a
                // row being removed, are dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener?.invoke(getData(position), position)
                }
            }
        }

        fun bind(model: RemarksGroup, position: Int) {
            headIv.loadImageFromUrl(model.avatar, R.drawable.ic_default_head)
            nameTv.text = model.nickname ?: ""
            // Set on every bind because the 作业疑问 branch replaces this text, and a recycled row
            // would otherwise keep that wording.
            timeTv.text = "提交于 " + dateFormat.format(model.updateTime)
            // Padding is cleared first because only the action states add padding; without this a
            // reused row would keep their 15 dp by 5 dp inset.
            stateTv.setPadding(0, 0, 0, 0)
            // status is compared with each RemarksStatus entry's status converted to Int; paired
            // states share an identical look, so 完成 and 超时完成 both read 已完成, and 已提交批阅 and 提交修正
            // both read 已提交.
            when(model.status) {
                RemarksStatus.完成.status.toInt() -> {
                    stateTv.setTextColorRes(R.color.common_text)
                    stateTv.text = "已完成"
                    stateTv.setBackgroundResource(0)
                    stateTv.setTextSizeRes(R.dimen.px24)
                }
                RemarksStatus.超时完成.status.toInt() -> {
                    stateTv.setTextColorRes(R.color.common_text)
                    stateTv.text = "已完成"
                    stateTv.setBackgroundResource(0)
                    stateTv.setTextSizeRes(R.dimen.px24)
                }
                RemarksStatus.已提交批阅.status.toInt() -> {
                    stateTv.setTextColorRes(R.color.common_text)
                    stateTv.text = "已提交"
                    stateTv.setBackgroundResource(0)
                    stateTv.setTextSizeRes(R.dimen.px24)
                }
                RemarksStatus.提交修正.status.toInt() -> {
                    stateTv.setTextColorRes(R.color.common_text)
                    stateTv.text = "已提交"
                    stateTv.setBackgroundResource(0)
                    stateTv.setTextSizeRes(R.dimen.px24)
                }
                // Action states are styled as a button: theme-coloured px26 text on
                // student_bg_round_4, with 15 dp horizontal and 5 dp vertical padding converted to
                // pixels for this device on every bind.
                RemarksStatus.待批阅.status.toInt() -> {
                    stateTv.text = "去批改"
                    stateTv.setTextColorRes(R.color.common_theme_color)
                    stateTv.setBackgroundResource(R.drawable.student_bg_round_4)
                    stateTv.setTextSizeRes(R.dimen.px26)
                    val padding = stateTv.context.dpToPx(15f).toInt()
                    val paddingTb = stateTv.context.dpToPx(5f).toInt()
                    stateTv.setPadding(padding, paddingTb, padding, paddingTb)
                }
                RemarksStatus.批阅中.status.toInt() -> {
                    stateTv.text = "去批改"
                    stateTv.setTextColorRes(R.color.common_theme_color)
                    stateTv.setBackgroundResource(R.drawable.student_bg_round_4)
                    stateTv.setTextSizeRes(R.dimen.px26)
                    val padding = stateTv.context.dpToPx(15f).toInt()
                    val paddingTb = stateTv.context.dpToPx(5f).toInt()
                    stateTv.setPadding(padding, paddingTb, padding, paddingTb)
                }
                // The three refund states share the shape_gray background and px24 text; only the
                // wording and text colour tell them apart.
                RemarksStatus.已退款.status.toInt() -> {
                    stateTv.text = "已退款"
                    stateTv.setTextColorRes(R.color.common_text)
                    stateTv.setBackgroundResource(R.color.shape_gray)
                    stateTv.setTextSizeRes(R.dimen.px24)
                }
                RemarksStatus.申请退款.status.toInt() -> {
                    stateTv.text = "退款中"
                    // This colour is parsed from a hex string rather than taken from a colour
                    // resource like the other branches.
                    stateTv.setTextColor(Color.parseColor("#FF9635"))
                    stateTv.setBackgroundResource(R.color.shape_gray)
                    stateTv.setTextSizeRes(R.dimen.px24)
                }
                RemarksStatus.驳回退款.status.toInt() -> {
                    stateTv.text = "驳回退款"
                    stateTv.setTextColorRes(R.color.red_D)
                    stateTv.setBackgroundResource(R.color.shape_gray)
                    stateTv.setTextSizeRes(R.dimen.px24)
                }
                // Styled like the action states, and additionally replaces the time line's prefix
                // so the time shown reads as when the question was raised.
                RemarksStatus.作业疑问.status.toInt() -> {
                    stateTv.text = "再次批改"
                    val padding = stateTv.context.dpToPx(15f).toInt()
                    val paddingTb = stateTv.context.dpToPx(5f).toInt()
                    stateTv.setPadding(padding, paddingTb, padding, paddingTb)
                    stateTv.setTextColorRes(R.color.common_theme_color)
                    stateTv.setBackgroundResource(R.drawable.student_bg_round_4)
                    stateTv.setTextSizeRes(R.dimen.px26)
                    timeTv.text = "提出疑问于 " + dateFormat.format(model.updateTime)
                }
            }
        }
    }
}
