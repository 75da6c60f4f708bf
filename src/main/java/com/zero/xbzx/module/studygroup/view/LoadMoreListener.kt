/*
 * Adapts a plain Kotlin lambda to the refresh layout's load-more listener, ignoring the layout
 * argument.
 */
package com.zero.xbzx.module.studygroup.view

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

internal class LoadMoreListener(val onLoadMore: () -> Unit) : OnLoadMoreListener {
    override fun onLoadMore(it: RefreshLayout) {
        onLoadMore()
    }
}
