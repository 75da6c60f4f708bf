/*
 * Binds TopicGroup entries into RecyclerView rows in the same way as the clock adapter.
 * onCreateViewHolder inflates item_topic_group, and onBindViewHolder passes the item at each
 * position to the holder's bind. A row shows the avatar, the name, a favour count or label, and
 * the content text, and it has no click handling.
 */
package com.zero.xbzx.module.chat.page.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.TopicGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.ui.RoundImageView
import com.zero.xbzx.util.loadImageFromUrl
import com.zero.xbzx.util.setTextColorRes

class TopicGroupAdapter : BaseAdapter<TopicGroup,TopicGroupAdapter.ViewHolder>() {



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        holder.bind(item,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_topic_group,parent,false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headImage : RoundImageView = itemView.findViewById(R.id.headIv)
        private val nameView : TextView = itemView.findViewById(R.id.nameTv)
        private val favourView : TextView = itemView.findViewById(R.id.favourTv)
        private val contentView : TextView = itemView.findViewById(R.id.ideaContentTv)
        private val favourIcon : ImageView = itemView.findViewById(R.id.favourIv)

        fun bind(model: TopicGroup, position: Int) {
            AppConfig.getUserInfo()
            val headImageResourceId = R.drawable.main_logo_chat
            loadImageFromUrl(headImage,model.avatar,headImageResourceId)
            // Counts above zero are shown as numbers, so 12 shows "12"; zero or less shows the
            // same_feel label.
            if (model.favour > 0){
                favourView.text = model.favour.toString()
            }else{
                favourView.setText(R.string.same_feel)
            }
            // Colour depends only on isFavour, so a row can show a count in the unselected colour.
            if (model.isFavour){
                favourView.setTextColorRes(R.color.praise_color)
            }else{
                favourView.setTextColorRes(R.color.no_praise_color)
            }

            // isEmpty treats null as empty, so a missing nickname shows a blank name.
            nameView.text = if (TextUtils.isEmpty(model.nickname)) "" else model.nickname
            contentView.text = model.content
        }
    }
}
