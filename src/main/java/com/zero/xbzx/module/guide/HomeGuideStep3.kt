/*
 * Supplies one guide page that reuses the shared image layout with its own hint image and returns
 * constant shape, offset and padding values through GuidePage.
 */
package com.zero.xbzx.module.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.guideview.GuidePage

class HomeGuideStep3 : GuidePage {
    override fun createView(inflater: LayoutInflater): View? {
        val view = inflater.inflate(R.layout.image_guide_layout, null)
        view.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.icon_message_tab_guide)
        return view
    }

    override fun getShape(): Int = 1

    override fun getOffsetX(): Int = 300

    /**
     * At 40 this step has the smallest non-negative Y offset of the five home guide steps.
     */
    override fun getOffsetY(): Int = 40

    override fun getPadding(): Int {
        return 16
    }
}
