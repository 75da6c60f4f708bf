/*
 * Binds ClockGroup entries into RecyclerView rows. onCreateViewHolder inflates item_clock_group,
 * and onBindViewHolder passes the item at each position to the holder's bind, which fills the
 * avatar, name, favour count and time. The adapter owns one date formatter and the click callback,
 * and every inner holder reads both, so changing either affects all rows. A tap on a row's favour
 * area reports the item and its current adapter position to itemClickListener, if one is set.
 */
package com.zero.xbzx.module.chat.page.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.ClockGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.ui.RoundImageView
import com.zero.xbzx.util.loadImageFromUrl
import com.zero.xbzx.util.setTextColorRes
import java.text.SimpleDateFormat

class ClockGroupAdapter protected constructor(): BaseAdapter<ClockGroup,ClockGroupAdapter.ViewHolder>(null){

    /**
     * Created once and shared by all holders. With no pattern given, it formats createTime in
     * SimpleDateFormat's default pattern for the default locale.
     */
    private var dateFormat : SimpleDateFormat = SimpleDateFormat()

    /**
     * Receives the tapped item and its adapter position when a row's favour area is clicked.
     */
    var itemClickListener : ((ClockGroup,Int) -> Unit)? = null


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        holder.bind(item,position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_clock_group,parent,false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headImage : RoundImageView = itemView.findViewById(R.id.headIv)
        private val nameView : TextView = itemView.findViewById(R.id.nameTv)
        private val favourIcon : ImageView = itemView.findViewById(R.id.favourIv)
        private val favourView : TextView = itemView.findViewById(R.id.favourTv)
        private val studyTimeView : TextView = itemView.findViewById(R.id.studyTimeTv)
        private val favourLayout : ConstraintLayout = itemView.findViewById(R.id.favourLayout)

        init {
            // The listener is attached once per holder rather than in bind, so a recycled holder
            // keeps a single listener. The position is read at click time, so it matches the row
            // the holder currently shows.
            favourLayout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (itemClickListener != null){
                        val adapterPosition = adapterPosition
                        itemClickListener?.invoke(getData(adapterPosition),adapterPosition)
                    }
                }
            })
        }

        fun bind(model: ClockGroup, position: Int) {
            AppConfig.getUserInfo()
            val headImageResourceId = R.drawable.main_logo_chat
            loadImageFromUrl(headImage,model.avatar,headImageResourceId)
            // A positive count is shown as a number, so a favour of 3 shows "3"; zero or less
            // shows the praise_txt label instead.
            if (model.favour > 0){
                favourView.text = model.favour.toString()
            }else{
                favourView.setText(R.string.praise_txt)
            }
            // Text colour and the icon's selected state follow isFavour only, not the count.
            if (model.isFavour){
                favourView.setTextColorRes(R.color.praise_color)
            }else{
                favourView.setTextColorRes(R.color.no_praise_color)

            }
            favourIcon.isSelected = model.isFavour

            nameView.text = if (TextUtils.isEmpty(model.nickname)) "" else model.nickname
            studyTimeView.text = studyTimeView.context.getString(
                R.string.clock_time_format,dateFormat.format(model.createTime))
        }
    }
}
