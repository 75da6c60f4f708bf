/*
 * Shows tag strings, one per row in a single text view, and passes a tapped tag's text to
 * tagClickListener.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.common.adapter.BaseAdapter

class TimeStudyTagAdapter(context: Context) : BaseAdapter<String, TimeStudyTagAdapter.ViewHolder>(context) {

    /**
     * While this is null, taps do nothing. The callback gets the tag string itself, read by the
     * holder's adapter position at tap time, so a recycled holder reports whatever tag it shows
     * now.
     */
    var tagClickListener: ((tag: String) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindTag(getData(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.time_study_tag_item, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tagTv: TextView = itemView.findViewById(R.id.tagTv)

        fun bindTag(tag: String, position: Int) {
            tagTv.text = tag
        }

        /**
         * The click handler is set once per holder here rather than in bindTag, so rebinding does
         * not create a new lambda for each row.
         */
        init {
            tagTv.setOnClickListener {
                tagClickListener?.invoke(getData(adapterPosition))
            }
        }
    }
}
