/*
 * Passes the refresh layout's load-more event to an optional callback; a null callback makes the
 * event do nothing.
 */
package com.zero.xbzx.module.home.view

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

internal class TogetherStudyRefreshListener internal constructor(private val action: (() -> Unit)?) : OnLoadMoreListener {
    override fun onLoadMore(it: RefreshLayout) {
        action?.invoke()
    }
}
