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

class HomeGuideStep5 : GuidePage {
    override fun createView(inflater: LayoutInflater): View? {
        val view = inflater.inflate(R.layout.image_guide_layout, null)
        // Only the image resource and the two offsets differ from the other steps; shape and
        // padding match.
        view.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.icon_group_item_guide)
        return view
    }

    override fun getShape(): Int = 1

    override fun getOffsetX(): Int = 260

    override fun getOffsetY(): Int = 120

    override fun getPadding(): Int {
        return 16
    }
}
