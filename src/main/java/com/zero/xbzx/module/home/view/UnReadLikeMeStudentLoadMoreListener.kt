/*
 * Passes the refresh layout's pull-to-refresh event to an optional callback; a null callback makes
 * the event do nothing.
 */
package com.zero.xbzx.module.home.view

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

internal class UnReadLikeMeStudentLoadMoreListener(private val action: (() -> Unit)?) : OnRefreshListener {
    override fun onRefresh(it: RefreshLayout) {
        action?.invoke()
    }
}
