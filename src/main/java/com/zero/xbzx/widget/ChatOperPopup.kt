/*
 * Builds a popup offering optional copy and report actions and shows it beside an anchor view as
 * soon as it is constructed. Nothing is configured or shown when neither action is enabled. The
 * constructor adds up the widths of the visible items and reads the anchor's position and the
 * screen size. It then flips the requested direction when there is too little room above or below,
 * or for centered-above layouts to one side. The final direction picks the visible arrow image,
 * the animation style and the top-left offset passed to showAtLocation, and clicks go to the
 * optional callbacks.
 */
package com.zero.xbzx.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.zero.xbzx.R
import com.zero.xbzx.common.utils.DensityUtils

/**
 * direction takes the values 1 to 8 listed below; any other value leaves the popup configured but
 * never shown. A null onCopy or onReport makes that click do nothing.
 */
class ChatOperPopup(mActivity: Activity, viewRoot: View, haveCopy: Boolean, haveReport: Boolean,reportText: String?, direction: Int,onCopy: (() -> Unit)?, onReport: (() -> Unit)?) : PopupWindow() {
    init {
        var direction = direction
        if(haveCopy||haveReport) {
            // Transparent background, so only the inflated layout is visible.
            setBackgroundDrawable(ColorDrawable(0))
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            isFocusable = true
            isOutsideTouchable = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With clipping off, the popup may extend past the screen edges, so the computed
                // offsets are used as given.
                isClippingEnabled = false
            }
            val contentView = View.inflate(mActivity, R.layout.chat_oper_popu_layout, null)
            val sightContentIv = contentView.findViewById<ImageView>(R.id.ivBottomRight)
            val sightContent2Iv = contentView.findViewById<ImageView>(R.id.ivBottomLeft)
            val sightContent3Iv = contentView.findViewById<ImageView>(R.id.ivTopLeft)
            val sightContent4Iv = contentView.findViewById<ImageView>(R.id.ivTopRight)
            val contentTopMoreIv = contentView.findViewById<ImageView>(R.id.ivTopCenter)
            val roomLableBottomArrowIv = contentView.findViewById<ImageView>(R.id.ivBottomCenter)
            setContentView(contentView)
            // The 55dp height is also the amount of room required above or below before the
            // direction is flipped.
            val heightPopWindow = DensityUtils.dp2px(55f)
            val oneItemWidth = DensityUtils.dp2px(55f)
            val divderWidth = DensityUtils.dp2px(1.5f)
            val paddingH = DensityUtils.dp2px(16f)
            val space = DensityUtils.dp2px(5f)
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = heightPopWindow
            val copyTv = contentView.findViewById<TextView>(R.id.tvCopy)
            val divder2View = contentView.findViewById<View>(R.id.viewCopy)
            val reportTv = contentView.findViewById<TextView>(R.id.reportTv)
            // w is the estimated popup width built from the visible items: both actions give 55 +
            // 1.5 + 55 = 111.5dp, and a single action gives 55dp.
            var w = 0
            if(haveCopy){
                copyTv.visibility = View.VISIBLE
                w+=oneItemWidth
                // The divider shows only when both actions are present.
                if(haveReport) {
                    divder2View.visibility = View.VISIBLE
                    w+=divderWidth
                }
            }
            if (haveReport){
                reportTv.visibility=View.VISIBLE
                // A null or empty reportText keeps the layout's default label.
                if (!TextUtils.isEmpty(reportText)){
                    reportTv.text=reportText
                }
            w +=oneItemWidth
            }
            copyTv.setOnClickListener(CopyClickListener(onCopy))
            reportTv.setOnClickListener(ReportClickListener(onReport))
            val location = IntArray(2)
            // startX and startY are the anchor's top-left corner in window coordinates; with
            // START|TOP gravity they serve directly as the popup offsets.
            viewRoot.getLocationInWindow(location)
            val startX = location[0]
            val startY = location[1]
            val hScreen = DensityUtils.getScreenHeight(mActivity)
            val wSize = DensityUtils.getScreenWidth()
            // Directions: 1 below/left, 2 below/right, 3 above/right, 4 above/left,
            // 5 below/center, 6 above/center, 7 below/center arrow right-aligned, 8 above/center arrow right-aligned.
            // Flip to the opposite side when there is not enough room.
            when (direction) {
                // Room below is measured from the anchor's bottom edge.
                2, 1, 5, 7 -> if (hScreen - (startY + viewRoot.height) < heightPopWindow) {
                    when (direction) {
                        2 -> direction =
                            3
                        1 -> direction = 4
                        5 -> direction =
                            6
                        7 -> direction =
                            8
                    }
                }
                // Flips downward when the popup height exceeds the room above the anchor, e.g.
                // startY 100px with a 165px popup turns 6 into 5.
                4, 3, 6, 8 -> if (heightPopWindow > startY) {
                    when (direction) {
                        4 -> direction = 1
                        3 -> direction = 2
                        6 -> direction =
                            5
                        8 -> direction =
                            7
                    }
                } else if (w > viewRoot.width) {
                    if (direction == 6) {
                        if (startX + viewRoot.width / 2 + w / 2 > wSize) {
                            direction =
                                3
                        }
                    } else if (direction == 8) {
                        if (w / 2 - viewRoot.width / 2 - startX > 0) {
                            direction =
                                4
                        }
                    }
                }
            }
            // Downward directions sit at startY + h - space and upward ones at startY -
            // heightPopWindow + space, so the popup overlaps the anchor by 5dp.
            val h = viewRoot.height
            val w2 = viewRoot.width
            when (direction) {
                1 -> {
                    sightContent3Iv.visibility = View.VISIBLE
                    setAnimationStyle(R.style.Animation_Scale_Left_Down_PopWindow)
                    showAtLocation(viewRoot, Gravity.START or Gravity.TOP, startX, startY + h - space)
                }
                2 -> {
                    sightContent4Iv.visibility = View.VISIBLE
                    setAnimationStyle(R.style.Animation_Scale_Right_Down_PopWindow)
                    // Setting the left edge to startX + w2 - w lines up the popup's right edge
                    // with the anchor's right edge, based on the estimated width w.
                    showAtLocation(viewRoot, Gravity.START or Gravity.TOP, startX + w2 - w, startY + h - space)
                }
                5 -> {
                    contentTopMoreIv.visibility = View.VISIBLE
                    setAnimationStyle(R.style.Animation_Scale_Center_Down_PopWindow)
                    showAtLocation(viewRoot, Gravity.START or Gravity.TOP, startX, startY + h - space)
                }
                3 -> {
                    sightContentIv.visibility = View.VISIBLE
                    setAnimationStyle(R.style.Animation_Scale_Right_Up_PopWindow)
                    showAtLocation(viewRoot, Gravity.START or Gravity.TOP, startX + w2 - w, startY - heightPopWindow + space)
                }
                4 -> {
                    sightContent2Iv.visibility = View.VISIBLE
                    setAnimationStyle(R.style.Animation_Scale_Left_Up_PopWindow)
                    showAtLocation(viewRoot, Gravity.START or Gravity.TOP, startX, startY - heightPopWindow + space)
                }
                6 -> {
                    roomLableBottomArrowIv.visibility = View.VISIBLE
                    setAnimationStyle(R.style.Animation_Scale_Center_Up_PopWindow)
                    // When wider than the anchor, the popup is shifted left by half the excess to
                    // center it (anchor 100, w 335 gives startX - 117). Otherwise it is
                    // left-aligned.
                    showAtLocation(viewRoot, Gravity.START or Gravity.TOP, if (viewRoot.width < w) startX - (w - viewRoot.width) / 2 else startX, startY - heightPopWindow + space)
                }
                7 -> {
                    contentTopMoreIv.visibility = View.VISIBLE
                    setAnimationStyle(R.style.Animation_Scale_Center_Down_PopWindow)
                    // Same arrow and animation as 5, but right-aligned to the anchor.
                    showAtLocation(viewRoot, Gravity.START or Gravity.TOP, startX + w2 - w, startY + h - space)
                }
                8 -> {
                    roomLableBottomArrowIv.visibility = View.VISIBLE
                    setAnimationStyle(R.style.Animation_Scale_Center_Up_PopWindow)
                    // When wider, this simplifies to startX - (w - w2) / 2, which centers it like
                    // 6. When narrower, it reduces to startX + w2 - w, which right-aligns it.
                    showAtLocation(viewRoot, Gravity.START or Gravity.TOP, (if (viewRoot.width < w) startX + (w - viewRoot.width) / 2 else startX) + w2 - w, startY - heightPopWindow + space)
                }
            }
        }
    }


    /**
     * Forwards clicks to the optional report callback.
     */
    private class ReportClickListener(private val listener: (() -> Unit)?) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            listener?.invoke()
        }
    }

    /**
     * Forwards clicks to the optional copy callback.
     */
    private class CopyClickListener(private val listener: (() -> Unit)?) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            listener?.invoke()
        }
    }
}
