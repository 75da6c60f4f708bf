/*
 * Shows submitted work images as rounded thumbnails, and each row reports its URL and position to
 * itemClickListener on tap. Two caller-filled settings shape each row at bind time: hintMap
 * decides per URL whether the state label appears, and selectedStatus decides for every row
 * whether the correction hint appears. Neither setting triggers a refresh, so the adapter has to
 * be notified after they change.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.loadRoundedImage
import com.zero.xbzx.widget.CornerShape

class CorrectWorkAdapter(context: Context) : BaseAdapter<String, CorrectWorkAdapter.ViewHolder>(context) {

    var itemClickListener: ((String, Int) -> Unit)? = null

    /**
     * Keyed by image URL, a missing or blank value hides that image's state label; the value text
     * itself is not written to any view here.
     */
    val hintMap = mutableMapOf<String, String>()

    /**
     * Compared against RemarksStatus codes in bind, and -1 is the value until the caller sets one.
     */
    var selectedStatus = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bind(data, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_correction_work, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        private val workImage: ImageView = itemview.findViewById(R.id.workIv)
        private val workStateText: TextView = itemview.findViewById(R.id.workStateTv)
        private val correctionHintText: TextView = itemview.findViewById(R.id.correctionHintTv)

        init {
            itemview.setOnClickListener {
                val position = adapterPosition
                // adapterPosition is NO_POSITION while the row is being removed or laid out anew,
                // so the tap is dropped instead of reading data at -1.
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener?.invoke(getData(position), position)
                }
            }
        }

        fun bind(url: String, position: Int) {
            if (hintMap[url].isNullOrBlank()) {
                workStateText.visibility = View.GONE
            } else {
                workStateText.visibility = View.VISIBLE
            }
            loadRoundedImage(
                workImage, url,
                dpToPx(workImage.context, 2f), CornerShape.Corners.ALL
            )

            // The same check applies to every row: the correction hint shows when selectedStatus
            // matches any of these five remark states and is hidden for every other value.
            if (selectedStatus == RemarksStatus.作业疑问.status.toInt() ||
                selectedStatus == RemarksStatus.提交修正.status.toInt() ||
                selectedStatus == RemarksStatus.已提交批阅.status.toInt() ||
                selectedStatus == RemarksStatus.批阅中.status.toInt() ||
                selectedStatus == RemarksStatus.待批阅.status.toInt()
            ) {
                correctionHintText.visibility = View.VISIBLE

            } else {
                correctionHintText.visibility = View.GONE

            }
        }


    }
}
