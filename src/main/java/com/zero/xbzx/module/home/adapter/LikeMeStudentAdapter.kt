/*
 * Lists students who liked the teacher. Each row shows an avatar, a nickname, a grade label and a
 * count of help requests. Only the see-report text is clickable, and it hands the row's
 * LikeMeStudentInfo and adapter position to onItemClick.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.isNull

class LikeMeStudentAdapter(context: Context) : BaseAdapter<LikeMeStudentInfo, LikeMeStudentAdapter.ViewHolder>(context) {

    /**
     * Receives the item and position of the row whose see-report text was tapped; while it is
     * null, taps are ignored.
     */
    var onItemClick: ((info: LikeMeStudentInfo, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(layoutInflater.inflate(R.layout.like_me_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headImage = itemView.findViewById<ImageView>(R.id.headIv)

        private val nameText = itemView.findViewById<TextView>(R.id.nameTv)

        private val gradeText = itemView.findViewById<TextView>(R.id.gradeTv)

        private val seeReportText = itemView.findViewById<TextView>(R.id.seeReportTv)

        private val meetNumText = itemView.findViewById<TextView>(R.id.meetNumTv)

        private val lineView = itemView.findViewById<View>(R.id.lineView)


        init {
            seeReportText.setOnClickListener {
                // Reads adapterPosition at click time, not the bound position, so the item follows
                // the row's current place after inserts or removals.
                onItemClick?.invoke(
                        getData(adapterPosition),
                        adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(info: LikeMeStudentInfo, position: Int) {

            ImageLoader.loadImage(info.avatar, headImage, R.mipmap.head_default)

            // A null nickname shows as empty text rather than the word null.
            nameText.text = info.nickname ?: ""

            // The grade label is hidden when education is missing or Grade.getGrade finds no match
            // for it. Every branch sets visibility, so recycled rows never keep a stale label.
            if (info.education.isNull) {
                gradeText.visibility = View.GONE
            } else {
                val grade = Grade.getGrade(info.education)
                if (grade.isNull) {
                    gradeText.visibility = View.GONE
                } else {
                    gradeText.visibility = View.VISIBLE
                    gradeText.text = grade.getName()
                }
            }

            // A null meetCount shows as 0, so the sentence always has a number.
            meetNumText.text = "喜欢了您，向您寻求了${info.meetCount ?: 0}次帮助"

        }

    }

}
