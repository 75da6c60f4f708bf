/*
 * Lists LikeMeStudentInfo entries as rows showing an avatar, a nickname, a grade and a formatted
 * favour time. onCreateViewHolder inflates the same row layout for every position, and
 * onBindViewHolder passes the item from getData to the holder's bind, which fills all four views.
 */
package com.zero.xbzx.module.home.adapter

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
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.util.isNull

class UnReadLikeMeStudentAdapter(context: Context): BaseAdapter<LikeMeStudentInfo, UnReadLikeMeStudentAdapter.ViewHolder>(context){
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val item = getData(i)
        holder.bind(item, i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.un_read_like_me_student_item, parent, false))
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val headImageView : ImageView = itemView.findViewById(R.id.headIv)
        private val nameTextView : TextView = itemView.findViewById(R.id.nameTv)
        private val gradeTextView : TextView = itemView.findViewById(R.id.gradeTv)
        private val timeTextView : TextView = itemView.findViewById(R.id.timeTv)
        fun bind(item: LikeMeStudentInfo, i: Int) {
            ImageLoader.load(item.avatar, headImageView, R.mipmap.user_main_top_logo)
            // A null nickname is shown as an empty string, so text left from an earlier item is
            // still overwritten.
            nameTextView.text = item.nickname?:""
            // The grade view is hidden when education is null or when Grade.getGrade finds no
            // grade for it, and it is set visible otherwise because a recycled holder may have
            // hidden it.
            if(item.education.isNull()){
                gradeTextView.visibility = View.GONE
            }else {
                val grade = Grade.getGrade(item.education)
                if(grade.isNull()){
                    gradeTextView.visibility = View.GONE
                }else {
                    gradeTextView.visibility = View.VISIBLE
                    gradeTextView.text = grade.getName()
                }
            }
            // A null favorTime is passed to DateUtils.formatTime as 0L.
            timeTextView.text = DateUtils.formatTime(item.favorTime?:0L)
        }
    }
}
