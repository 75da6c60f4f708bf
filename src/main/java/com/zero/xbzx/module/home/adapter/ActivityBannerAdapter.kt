/*
 * Binds a RecyclerView of Action banners. Each row loads action.url as an image with 10dp rounded
 * corners and shows a play icon only for type 2. A click on the image calls onItemClick, which is
 * not told which item was tapped.
 */
package com.zero.xbzx.module.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.widget.CornerShape

class ActivityBannerAdapter(context: Context) : BaseAdapter<Action, ActivityBannerAdapter.ViewHolder>(context) {
    /**
     * Set by the owner; while it is null, clicks are ignored.
     */
    var onItemClick: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(layoutInflater.inflate(R.layout.activity_banner_item_layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val activityImage = itemView.findViewById<ImageView>(R.id.activityIv)
        private val playIcon = itemView.findViewById<ImageView>(R.id.playIv)

        fun bind(action: Action, position: Int) {
            ImageLoader.loadRoundedImage(action.url, activityImage, DensityUtils.dp2px(10F), CornerShape.Corners.ALL, R.drawable.net_fill)
            // Both branches set visibility, so a recycled holder never keeps the previous row's
            // icon state.
            if (action.type != 2) {
                playIcon.visibility = View.GONE
            } else {
                playIcon.visibility = View.VISIBLE
            }
        }

        init {
            activityImage.setOnClickListener {
                // Taps that ClickUtils.isFastDoubleClick judges too quick are dropped, so one tap
                // does not fire twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                onItemClick?.invoke()

            }
        }

    }
}
