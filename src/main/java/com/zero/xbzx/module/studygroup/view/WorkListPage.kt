package com.zero.xbzx.module.studygroup.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.a.j_2
import com.scwang.smartrefresh.layout.c.b
import com.scwang.smartrefresh.layout.c.d_2
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.common.mvp.view.BaseFragment2
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.adapter.WorkListAdapter
import com.zero.xbzx.widget.IEmptyRecyclerView

/**
 * 批作业列表
 */
class WorkListPage : BaseFragment2() {

    /**
     * The layout may lack this view, so it is nullable and every call on it is null-safe.
     */
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Both are set only in bindViews, which must run before setModels, showLoadState or
     * removeGroup, or these throw UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: IEmptyRecyclerView
    private lateinit var adapter: WorkListAdapter
    /**
     * Starts at 1; showLoadState steps it back by one when a load-more fails.
     */
    var page = 1


    fun showLoadState(isRefresh: Boolean, code: ResultCode) {
        // A failed load-more keeps the rows already shown; a failed refresh clears the list and
        // shows the error code instead.
        if (!isRefresh) {
            page--
            refreshLayout?.v(0)
        } else {
            adapter.dataList = null
            refreshLayout?.b(0)
            recyclerView.setStateCode(code.code())
        }
    }

    fun setModels(models: MutableList<RemarksGroup>, isRefresh: Boolean) {
        // Passes true only when this batch held exactly 8 items; fewer, including an empty batch,
        // passes false.
        refreshLayout?.h(models.size == 8)
        if (isRefresh) {
            // Clears any earlier error state before the new rows replace the old ones.
            recyclerView.resetStateCode()
            adapter.dataList = models
            refreshLayout?.b(0)
        } else {
            adapter.addDataList(models)
            refreshLayout?.v(0)
        }
    }

    fun bindViews(
        context: Context,
        onRefresh: (() -> Unit)?,
        onLoadMore: (() -> Unit)?,
        onItemClick: ((item: RemarksGroup, position: Int) -> Unit)?
    ) {
        refreshLayout = get(R.id.refreshLayout) as SmartRefreshLayout?
        recyclerView = get(R.id.recyclerView) as IEmptyRecyclerView
        recyclerView.setReloadClickListener {
            finishRefresh()
        }
        // The adapter gets the application context, not the context passed in.
        adapter = WorkListAdapter(context.applicationContext)
        adapter.setOnItemClickListener(onItemClick)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.adapter = adapter

        refreshLayout?.L(object : d_2 {
            override fun d(refreshLayout: j_2) {
                onRefresh?.invoke()
            }
        })
        refreshLayout?.K(object : b {
            override fun b(refreshLayout: j_2) {
                onLoadMore?.invoke()
            }
        })
    }

    fun finishRefresh() {
        refreshLayout?.r()
    }

    fun removeGroup(groupId: String?) {
        // Null or blank ids are ignored, only the first matching row is removed, and an unknown id
        // does nothing.
        if (groupId.isNullOrBlank()) return
        val index = adapter.dataList.indexOfFirst { remarksGroup -> remarksGroup.id == groupId }
        if (index != -1) {
            adapter.dataList.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.work_list_page_layout
    }
}
