package com.zero.xbzx.module.home.view

import com.scwang.smartrefresh.layout.a.j_2
import com.scwang.smartrefresh.layout.c.b

/**
 * Runs the refresh callback given at construction. A null callback does nothing.
 */
internal class TogetherStudyRefreshListener internal constructor(private val action: (() -> Unit)?) : b {
    override fun b(it: j_2) {
        action?.invoke()
    }
}
