package com.zero.xbzx.module.studygroup.view

import com.scwang.smartrefresh.layout.a.j_2
import com.scwang.smartrefresh.layout.c.b

/**
 * Adapts a plain lambda to the refresh layout's load-more listener. The argument is ignored.
 */
internal class LoadMoreListener(val onLoadMore: () -> Unit) : b {
    override fun b(it: j_2) {
        onLoadMore()
    }
}
