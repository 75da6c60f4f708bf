/*
 * Shows one paged list of RemarksGroup items in a pull-to-refresh RecyclerView and hands refresh,
 * load-more and item clicks back to callbacks from the caller. bindViews must run first, since it
 * sets the lateinit recycler view and adapter that every other method uses. The caller then
 * reports each page through setModels, reports a failure through showLoadState, and can drop a row
 * with removeGroup.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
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

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: IEmptyRecyclerView
    private lateinit var adapter: WorkListAdapter
    /**
     * Page counter kept for the caller; this class only lowers it, stepping back one page after a
     * failed load-more.
     */
    var page = 1


    fun showLoadState(isRefresh: Boolean, code: ResultCode) {
        if (!isRefresh) {
            page--
            refreshLayout?.finishLoadMore(0)
        } else {
            // A failed refresh clears the old rows and shows the failure's state code in the
            // recycler instead.
            adapter.dataList = null
            refreshLayout?.finishRefresh(0)
            recyclerView.setStateCode(code.code())
        }
    }

    fun setModels(models: MutableList<RemarksGroup>, isRefresh: Boolean) {
        // Load-more stays on only when exactly 8 rows arrive, so a shorter page counts as the
        // last: 5 rows turns it off, 8 keeps it on.
        refreshLayout?.setEnableLoadMore(models.size == 8)
        if (isRefresh) {
            // A successful refresh clears any error state and replaces the rows, while load-more
            // appends them.
            recyclerView.resetStateCode()
            adapter.dataList = models
            refreshLayout?.finishRefresh(0)
        } else {
            adapter.addDataList(models)
            refreshLayout?.finishLoadMore(0)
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
        // Tapping reload on the state view starts a new refresh.
        recyclerView.reloadClickListener = {
            finishRefresh()
        }
        adapter = WorkListAdapter(context.applicationContext)
        adapter.onItemClickListener = onItemClick
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                onRefresh?.invoke()
            }
        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                onLoadMore?.invoke()
            }
        })
    }

    fun finishRefresh() {
        // Starts the layout's refresh, which fires the listener set in bindViews and so the
        // caller's onRefresh; nothing happens if the layout is absent.
        refreshLayout?.autoRefresh()
    }

    fun removeGroup(groupId: String?) {
        // Null or blank ids are ignored, only the first row with a matching id is removed and
        // animated out, and an unknown id changes nothing.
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
