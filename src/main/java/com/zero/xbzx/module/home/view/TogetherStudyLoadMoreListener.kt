package com.zero.xbzx.module.home.view

import com.scwang.smartrefresh.layout.a.j_2
import com.scwang.smartrefresh.layout.c.d_2

/**
 * Runs the load-more callback given at construction. A null callback does nothing.
 */
internal class TogetherStudyLoadMoreListener(private val action: (() -> Unit)?) : d_2 {
    override fun d(it: j_2) {
        action?.invoke()
    }
}
