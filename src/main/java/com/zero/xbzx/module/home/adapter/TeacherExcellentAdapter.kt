/*
 * A RecyclerView adapter that shows TeacherSampleStatistical entries as leaderboard rows.
 * onCreateViewHolder inflates teacher_excellent_item, and onBindViewHolder takes the item from
 * BaseAdapter's getData and passes both the item and its list position to ViewHolder.bind. Each
 * holder sizes its RatingBar once, when it is created, from the star bitmap's height. bind chooses
 * dividers, medal or badge, head tint and texts from the list position and info.rank, then writes
 * the rating and score text.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DensityUtils

class TeacherExcellentAdapter(context: Context) :BaseAdapter<TeacherSampleStatistical,TeacherExcellentAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        // The position is passed as well as the item because the divider, the medal image, the
        // tints and the "本人" name depend on where the row sits in the list, not only on its rank.
        holder.bind(item,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.teacher_excellent_item, parent, false))
    }
    /**
     * Being inner, each holder keeps a reference to its adapter instance.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val headImage: ImageView = itemView.findViewById(R.id.headIv)
        private val rankImage: ImageView = itemView.findViewById(R.id.rankIv)
        private val rankText: TextView = itemView.findViewById(R.id.rankTv)
        private val rankStarArrow: AppCompatImageView = itemView.findViewById(R.id.rankStarArrIv)
        private val nameText:TextView = itemView.findViewById(R.id.nameTv)
        private val totalScoreText:TextView = itemView.findViewById(R.id.totalScoreTv)
        private val lineView:View = itemView.findViewById(R.id.line)
        private val rightLineView:View = itemView.findViewById(R.id.rightLine)
        private val ratingBar: RatingBar = itemView.findViewById(R.id.ratingBar)
        /**
         * This starts at 0 in every new holder, so each holder decodes the bitmap in init; if
         * decoding throws, it stays 0 and the bar's height is set to 0.
         */
        private var itemHeight = 0

        init {
            if (itemHeight==0){
                try {
                    // The whole star bitmap is decoded only to read its pixel height, so the bar
                    // is exactly one star tall.
                    val bitmap = BitmapFactory.decodeResource(App.instance().context.resources,R.mipmap.star)
                    itemHeight = bitmap.height
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            // The cast requires the RatingBar's parent to be a ConstraintLayout; any other parent
            // throws ClassCastException.
            val params = ratingBar.layoutParams as ConstraintLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = itemHeight
            // The params are assigned back so the new width and height are applied.
            ratingBar.layoutParams = params
        }

        @SuppressLint("SetTextI18n")
        fun bind(info: TeacherSampleStatistical,position:Int ){
            ImageLoader.load(info.avatar,headImage,R.mipmap.default_head)
            nameText.text= info.nickname ?:""
            //线
            if (position==0){
                // Holders are recycled, so both visibilities are set explicitly and no divider
                // state is left over from an earlier row.
                lineView.visibility = View.GONE
            }else{
                lineView.visibility = View.VISIBLE
            }
            //排名 Image
            if (info.rank in 1..3) {
                rankImage.visibility = View.VISIBLE
                rankText.visibility = View.GONE
                rankStarArrow.visibility = View.GONE
            } else {
                // INVISIBLE rather than GONE keeps the medal's space, so the badge and arrow do
                // not shift the layout.
                rankImage.visibility = View.INVISIBLE
                rankText.visibility = View.VISIBLE
                rankStarArrow.visibility = View.VISIBLE
            }
            //本人竖线

            if (position==3){
                nameText.text = "本人"
                // GONE drops the right line's space on position 3, while INVISIBLE on the other
                // rows keeps its space.
                rightLineView.visibility = View.GONE
            }else{
                rightLineView.visibility = View.INVISIBLE
            }
            //头像 PAdding
            val padding = DensityUtils.dp(2f)
            headImage.setPadding(padding,padding,padding,padding)
            //颜色
            when(position){
                0->{
                    rankImage.setBackgroundResource(R.mipmap.firstth)
                    headImage.setBackgroundResource(R.drawable.circle_shape)
                    // A null tint lets circle_shape show its own color on the first row.
                    headImage.backgroundTintList = null
                }
                1->{
                    rankImage.setBackgroundResource(R.mipmap.secondth)
                    headImage.setBackgroundResource(R.drawable.circle_shape)
                    headImage.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#DFE8FF"))
                }
                2->{
                    headImage.setBackgroundResource(R.drawable.circle_shape)
                    headImage.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFDCCD"))
                    rankImage.setBackgroundResource(R.mipmap.thirdth)
                }

                else -> {
                    // From position 3 on, the badge follows rank: rank 2 gives "已上榜" in orange and
                    // rank 7 gives "未上榜" in grey. Ranks of 0 or below also pass this test.
                    if (info.rank < 4) {  //已登上
                        // This score text is always replaced by the check at the end of bind.
                        totalScoreText.text = "综合" + info.score + "分"
                        rankText.text = "已上榜"
                        val colorStateList = ContextCompat.getColorStateList( App.instance().context, R.color.orange_1)
                        rankText.backgroundTintList = colorStateList
                        ImageViewCompat.setImageTintList(rankStarArrow, colorStateList)
                        headImage.setBackgroundResource(R.drawable.circle_shape)
                        headImage.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFE9D0"))
                    }
                    else { //未登上
                        totalScoreText.text = "综合0分"
                        rankText.text = "未上榜"
                        val colorStateList = ColorStateList.valueOf(Color.parseColor("#B4B4B4"))
                        rankText.backgroundTintList = colorStateList
                        ImageViewCompat.setImageTintList(rankStarArrow, colorStateList)
                        headImage.setBackgroundResource(R.drawable.circle_shape)
                        headImage.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#DEDEDE"))
                    }
                }

            }
            //ratingBar
            ratingBar.rating = info.average.toFloat()
            //totalScoreTv
            if (info.score<=0){
                totalScoreText.text = "综合0分"
            }else{
                totalScoreText.text = "综合" + info.score + "分"
            }


        }
    }
}
