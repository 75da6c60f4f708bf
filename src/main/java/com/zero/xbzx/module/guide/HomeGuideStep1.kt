/*
 * Supplies one guide page whose view is an inflated image layout showing a fixed hint image, with
 * constant shape, offset and padding values returned through GuidePage.
 */
package com.zero.xbzx.module.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.guideview.GuidePage

class HomeGuideStep1 : GuidePage {
    override fun createView(inflater: LayoutInflater): View? {
        // A null root means the layout's own root layout parameters are not applied, so the caller
        // decides how the view is attached.
        val view = inflater.inflate(R.layout.image_guide_layout, null)
        view.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.icon_ask_group_guide_text)
        return view
    }

    override fun getShape(): Int = 1

    override fun getOffsetX(): Int = 260

    override fun getOffsetY(): Int = 140

    override fun getPadding(): Int = 16
}
