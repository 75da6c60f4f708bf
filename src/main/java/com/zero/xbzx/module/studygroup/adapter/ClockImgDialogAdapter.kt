/*
 * Shows up to three picked image URLs as rounded thumbnails, each with a close button, followed by
 * an add slot while fewer than three are picked. A holder bound to an empty string shows the add
 * placeholder instead of a thumbnail. The close button reports the image's URL and position
 * through itemClickListener, and a tap on the trailing slot calls addListener. Changing the list
 * is left to the caller.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.loadImage
import com.zero.xbzx.util.loadRoundedImage
import com.zero.xbzx.widget.CornerShape

class ClockImgDialogAdapter(context: Context) : BaseAdapter<String, ClockImgDialogAdapter.ViewHolder>(context)  {

    /**
     * Receives the URL and adapter position of the image whose close button was tapped.
     */
    var itemClickListener: ((String, Int) -> Unit)? = null

    var addListener: (() -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions past the data exist only for the add slot, so they bind an empty string; for
        // example, two images give an item count of 3 and position 2 binds "".
        if (position < dataList.size){
            val data = getData(position)
            holder.bind(data)
        }else{
            holder.bind("")
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_clock_img_dialog, parent, false)
        return ViewHolder(view)
    }


    // At most 3 slots; while there are fewer images, one extra slot is shown for adding
    override fun getItemCount(): Int {
        // With four or more URLs only the first three are reachable, and an empty list still
        // yields one add slot.
        return if (dataList.size < 3) dataList.size + 1 else 3
    }

    inner class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        private val workImage:ImageView = itemview.findViewById(R.id.workIv)
        private val closeImage:ImageView = itemview.findViewById(R.id.closeIv)
        /**
         * The corner radius is converted from 6dp once per holder, not on every bind.
         */
        private val radius = dpToPx(workImage.context,6f)

        init {
            closeImage.setOnClickListener {
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
            itemview.setOnClickListener {
                // Taps on thumbnails do nothing here; only the trailing add slot, whose position
                // is at or past the data size, triggers addListener.
                if (adapterPosition >= dataList.size){
                    addListener?.invoke()
                }

            }
        }

        fun bind(url:String) {
            // A blank URL marks the add slot, so the close button is hidden and the add-picture
            // drawable is shown as the placeholder.
            if (url.isNotBlank()){
                closeImage.visibility = View.VISIBLE
                loadRoundedImage(workImage,
                    url,radius,CornerShape.Corners.ALL
                )
            }else{
                closeImage.visibility = View.GONE
                loadImage(workImage,url,R.drawable.icon_addpic_focused)
            }

        }


    }
}
