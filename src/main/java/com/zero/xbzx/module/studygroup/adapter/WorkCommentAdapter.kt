/*
 * Lists group comments, each row showing the commenter's avatar, nickname and comment text, read
 * directly from the GroupComment on every bind.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.loadImageFromUrl

class WorkCommentAdapter(context: Context) :
    BaseAdapter<GroupComment, WorkCommentAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bind(data, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemV = layoutInflater.inflate(R.layout.item_work_coment_layout, parent, false)
        return ViewHolder(itemV)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headIv = itemView.findViewById<ImageView>(R.id.commentHeadIv)
        private val nameTv = itemView.findViewById<TextView>(R.id.commentNameTv)
        private val contentTv = itemView.findViewById<TextView>(R.id.commentContentTv)

        fun bind(comment: GroupComment, position: Int) {
            // Inside apply, avatar, nickname and content resolve against the comment, while the
            // view fields still come from the holder.
            comment.apply {
                // All three views are rewritten on each bind, so a recycled row shows nothing left
                // over from an earlier comment. icon_de_avatar is passed along with the avatar
                // value to loadImageFromUrl.
                loadImageFromUrl(headIv, avatar, R.mipmap.icon_de_avatar)
                nameTv.text = nickname
                contentTv.text = content
            }
        }
    }
}
