/*
 * Adapts a plain Kotlin lambda to the refresh layout's pull-to-refresh listener, ignoring the
 * layout argument.
 */
package com.zero.xbzx.module.studygroup.view

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

internal class RefreshListener(val onReFresh: () -> Unit) : OnRefreshListener {
    override fun onRefresh(it: RefreshLayout) {
        onReFresh()
    }
}
