/*
 * Supplies one guide page built from the shared image layout with a different hint image,
 * returning constant shape, offset and padding values through GuidePage.
 */
package com.zero.xbzx.module.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.guideview.GuidePage

class HomeGuideStep2 : GuidePage {
    override fun createView(inflater: LayoutInflater): View? {
        // A new view is inflated on each call with a null root, so the caller owns attaching it.
        val view = inflater.inflate(R.layout.image_guide_layout, null)
        view.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.icon_course_guide)
        return view
    }

    override fun getShape(): Int = 1

    override fun getOffsetX(): Int = 270

    override fun getOffsetY(): Int = 150

    override fun getPadding(): Int {
        return 16
    }
}
