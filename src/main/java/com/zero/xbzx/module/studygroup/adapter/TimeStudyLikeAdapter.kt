/*
 * Shows a row of liker avatars from a list of URL strings, capped at seven slots, where the last
 * slot holds a "see more" icon.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.loadImage
import com.zero.xbzx.util.loadImageFromUrl

class TimeStudyLikeAdapter(context: Context) : BaseAdapter<String, TimeStudyLikeAdapter.ViewHolder>(context) {


    /**
     * The most slots shown. Position maxItemCount - 1 is the icon slot.
     */
    val maxItemCount = 7

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.time_study_like_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    /**
     * With 10 URLs the count is 7. With 5 URLs it is 5.
     */
    override fun getItemCount(): Int {
        if (dataList.size > maxItemCount) {
            return maxItemCount
        }
        return super.getItemCount()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarImageView = itemView.findViewById<ImageView>(R.id.headIv)
        /**
         * Positions 0 to 5 show avatars. Position 6 exists only when there are at least 7 URLs, so
         * with exactly 7 the seventh avatar is replaced by the icon.
         */
        fun bind(url: String, position: Int) {
            // The last visible slot shows a "see more" icon instead of an avatar
            if (position < maxItemCount - 1) {
                avatarImageView.loadImageFromUrl(url, R.mipmap.user_main_top_logo)
            } else {
                avatarImageView.loadImage("", R.mipmap.ic_see_more)
            }
        }
    }

}
