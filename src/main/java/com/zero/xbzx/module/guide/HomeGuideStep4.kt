/*
 * Supplies one guide page from the shared image layout with its own hint image, returning constant
 * shape, offset and padding values through GuidePage.
 */
package com.zero.xbzx.module.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.guideview.GuidePage

class HomeGuideStep4 : GuidePage {
    override fun createView(inflater: LayoutInflater): View? {
        val view = inflater.inflate(R.layout.image_guide_layout, null)
        view.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.icon_study_ask_guide)
        return view
    }

    override fun getShape(): Int = 1

    override fun getOffsetX(): Int = 100

    /**
     * This is the only one of the five home guide steps with a negative Y offset.
     */
    override fun getOffsetY(): Int = -230

    override fun getPadding(): Int {
        return 16
    }
}
