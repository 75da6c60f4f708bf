/*
 * Lists homework remark groups. Each row shows grade and subject, a description, an update date,
 * up to three images and a status label. BaseAdapter supplies the data, and bind also reads the
 * previous row's createTime so DateUtils can decide how the date view is shown. Clicks go to
 * itemClickListener with the item and its adapter position.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.api.user.model.enums.Subject
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.ui.RoundImageView

import java.text.SimpleDateFormat
import java.util.Locale

class HomeWorkListAdapter(context: Context) : BaseAdapter<RemarksGroup, HomeWorkListAdapter.ViewHolder>(context) {

    var itemClickListener: ((RemarksGroup, Int) -> Unit)? = null
    /**
     * Month and day with a trailing space in the default locale. For example, 5 March becomes
     * "03-05 ". Every holder shares this one formatter.
     */
    val dateFormat = SimpleDateFormat("MM-dd ", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.item_home_work_list, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val gradeTextView = itemView.findViewById<TextView>(R.id.tvGrade)
        private val timeTextView = itemView.findViewById<TextView>(R.id.timeTv)
        private val stateTextView = itemView.findViewById<TextView>(R.id.stateTv)
        private val workImageLayout = itemView.findViewById<LinearLayout>(R.id.workImgLayout)
        private val firstImageView = itemView.findViewById<RoundImageView>(R.id.work1Iv_home)
        private val secondImageView = itemView.findViewById<RoundImageView>(R.id.work2Iv_home)
        private val thirdImageView = itemView.findViewById<RoundImageView>(R.id.work3Iv_home)
        private val createTimeTextView = itemView.findViewById<TextView>(R.id.createTimeTv)

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                // NO_POSITION means the holder is no longer bound to a data position, so there is
                // no item to pass on.
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener?.invoke(getData(position), position)
                }
            }
        }

        fun bind(model: RemarksGroup, position: Int) {
            // This text is only a default. DateUtils.updateDateVisibility below gets the same view, together
            // with this row's and the previous row's createTime.
            timeTextView.text = " " + dateFormat.format(model.updateTime)
            // Takes the characters at indices 3 to 5 of subjectvalue. A value shorter than 6
            // characters throws StringIndexOutOfBoundsException.
            val subjectName = Subject.getSubjectName(model.subjectvalue.substring(3, 6))
            val grade = Grade.getGrade(model.education)
            gradeTextView.text = "$grade — $subjectName"

            createTimeTextView.text = model.description

            // The first row has no previous row, so 0 is passed as the previous createTime.
            DateUtils.updateDateVisibility(model.createTime,
                    if (position > 0) getData(position - 1).createTime else 0, timeTextView)
            // A null or empty image list hides the whole image strip.
            if (null == model.imageUrls || model.imageUrls.isEmpty()) {
                workImageLayout.visibility = View.GONE
            } else {
                workImageLayout.visibility = View.VISIBLE
                // Only sizes 1 to 3 have a branch. For any other size, the second and third image
                // views keep the visibility and images from their previous bind.
                when (model.imageUrls.size) {
                    1 -> {
                        ImageLoader.load(model.imageUrls[0]
                                , firstImageView)
                        secondImageView.visibility = View.GONE
                        thirdImageView.visibility = View.GONE
                    }
                    // The second view is made visible again here because a recycled holder may
                    // have hidden it in the one-image branch.
                    2 -> {
                        thirdImageView.visibility = View.GONE
                        secondImageView.visibility = View.VISIBLE
                        ImageLoader.load(model.imageUrls[0]
                                , firstImageView)
                        ImageLoader.load(model.imageUrls[1], secondImageView)

                    }
                    3 -> {
                        secondImageView.visibility = View.VISIBLE
                        thirdImageView.visibility = View.VISIBLE
                        ImageLoader.load(model.imageUrls[0]
                                , firstImageView)
                        ImageLoader.load(model.imageUrls[1], secondImageView)
                        ImageLoader.load(model.imageUrls[2], thirdImageView)
                    }
                }
            }

            // The status is compared with each RemarksStatus status string parsed as an Int. A
            // string that is not numeric makes parseInt throw NumberFormatException. The first two
            // statuses share one label, and so do 已提交批阅 and 提交修正. A status with no branch keeps
            // the text from the previous bind.
            when (model.status) {
                Integer.parseInt(RemarksStatus.完成.status), Integer.parseInt(RemarksStatus.超时完成.status) -> stateTextView.text = "已完成"
                Integer.parseInt(RemarksStatus.已提交批阅.status) -> stateTextView.text = "已批阅"
                Integer.parseInt(RemarksStatus.提交修正.status) -> stateTextView.text = "已批阅"
                Integer.parseInt(RemarksStatus.待批阅.status) -> stateTextView.text = "待批阅"
                Integer.parseInt(RemarksStatus.批阅中.status) -> stateTextView.text = "批阅中"
                Integer.parseInt(RemarksStatus.已退款.status) -> stateTextView.text = "已退款"
                Integer.parseInt(RemarksStatus.申请退款.status) -> stateTextView.text = "退款中"
                Integer.parseInt(RemarksStatus.驳回退款.status) -> stateTextView.text = "驳回退款"
            }
        }

    }

}
