/*
 * Lists invite history entries. Each row shows a masked name and a detail line whose text and
 * colour depend on the type given at construction. BaseAdapter supplies the data, and clicks go to
 * itemClickListener with the item and its adapter position.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.api.user.model.InviteUserHistoryBean
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.util.setTextColorRes

import kotlin.properties.Delegates

class InviteHistoryListAdapter(context: Context) : BaseAdapter<InviteUserHistoryBean, InviteHistoryListAdapter.ViewHolder>(context) {
    var itemClickListener: ((InviteUserHistoryBean, Int) -> Unit)? = null

    /**
     * Reading this before it is set throws IllegalStateException. Only the secondary constructor
     * sets it, and bind reads it on every row.
     */
    private var type by Delegates.notNull<Int>()

    constructor(context: Context, type: Int) : this(context) {
        this.type = type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.item_invite_history_list, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val detailTextView = itemView.findViewById<TextView>(R.id.tvDetail)
        private val nameTextView = itemView.findViewById<TextView>(R.id.tv_name)

        init {
            itemView.setOnClickListener {
                val pos = adapterPosition
                // Ignores clicks on a holder that has no adapter position.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                itemClickListener?.invoke(getData(pos), pos)
            }
        }

        // Replaces all but the last character with '*'
        private fun maskName(name: String?): String {
            var cName = ""
            if (name == null || name.isEmpty()) return cName
            val sb = StringBuffer(cName)
            // A one-character name gets a star in front, so "A" becomes "*A". For longer names,
            // the loop runs length-1 times, so "Tom" becomes "**m". A null or empty name returns
            // an empty string.
            if (name.length < 2) {
                sb.append("*$name")
            } else if (name.length >= 2) {
                for (i in 0..name.length - 2) {
                    sb.append("*")
                }
                val lastName: String = name.substring(name.lastIndex)
                sb.append(lastName)
            }
            cName = sb.toString()
            return cName
        }

        fun bind(model: InviteUserHistoryBean, position: Int) {
            // When logged in, the row shows username. Otherwise it shows invitedUsername. Both are
            // masked.
            if (AppConfig.isLoggedIn()) {
                nameTextView.text = maskName(model.username)
            } else {
                nameTextView.text = maskName(model.invitedUsername)
            }
            // Type 0 shows createTime followed by "注册" in black. Types 2 and 3 show the limit as
            // extra question chances in vip_yellow. Any other type leaves the text and colour from
            // the previous bind.
            when (type) {
                0 -> {
                    detailTextView.text = model.createTime + "注册"
                    detailTextView.setTextColorRes(R.color.black)
                }
                2, 3 -> {
                    detailTextView.text = "+" + model.limit + "次提问机会"
                    detailTextView.setTextColorRes(R.color.vip_yellow)
                }
            }
        }
    }

}
