/*
 * Shows images as plain thumbnails with a close button in each row. Tapping close passes that
 * row's URL and position to itemClickListener, and removing the image is left to the caller. The
 * rows themselves have no tap handler.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.loadImage

class CorrectWorkDialogAdapter(context: Context) : BaseAdapter<String, CorrectWorkDialogAdapter.ViewHolder>(context) {

    var itemClickListener: ((String, Int) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_correct_work_dialog, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        private val workImage:ImageView = itemview.findViewById(R.id.workIv)
        private val closeImage:ImageView = itemview.findViewById(R.id.closeIv)

        init {
            closeImage.setOnClickListener {
                // The data and position are read from adapterPosition when the button is tapped,
                // not when the row was bound, so the reported position matches the row's current
                // place in the adapter.
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }

        fun bind(url:String) {
            loadImage(workImage,url)
        }


    }
}
