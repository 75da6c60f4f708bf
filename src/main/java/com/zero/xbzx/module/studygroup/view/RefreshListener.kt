package com.zero.xbzx.module.studygroup.view

import com.scwang.smartrefresh.layout.a.j_2
import com.scwang.smartrefresh.layout.c.d_2

/**
 * Adapts a plain lambda to the refresh layout's refresh listener. The argument is ignored.
 */
internal class RefreshListener(val onReFresh: () -> Unit) : d_2 {
    override fun d(it: j_2) {
        onReFresh()
    }
}
