/*
 * Controls the activity_time_task_list layout of TimingTaskListActivity: a recycler list inside a
 * SmartRefreshLayout. setupList must run first because it assigns the lateinit fields the other
 * methods use. It wires the caller's refresh and load-more callbacks and immediately starts an
 * automatic refresh. showTasks and showLoadError report each result back to the views. A refresh
 * replaces the list, a load-more appends to it, and each non-empty page moves pageIndex forward.
 */
package com.zero.xbzx.module.studygroup.view

import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.mvp.base.BasePresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.adapter.TimingTaskAdapter
import com.zero.xbzx.module.studygroup.presenter.TimingTaskListActivity
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider

class TimingTaskView : BasePresenter<TimingTaskListActivity>() {
	private lateinit var recyclerView: IEmptyRecyclerView
	private lateinit var adapter: TimingTaskAdapter
	private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Moved forward by showTasks after each non-empty page. It is never reset here.
     */
    var pageIndex = 1

	override fun getLayoutId(): Int {
		return R.layout.activity_time_task_list
	}

	fun setupList(onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        recyclerView = get(R.id.recyclerView) as IEmptyRecyclerView
        adapter = TimingTaskAdapter(activity.applicationContext)
		val dividerDp = activity.dpToPx(12.0f).toInt()
		val divider = RecycleViewDivider(0,
				0, dividerDp, 0, 0)
		// Adds 12 dp of spacing between items, and also before the first item and after the last.
		divider.setDrawFirstDivider(true)
		divider.setDrawLastDivider(true)
		recyclerView.addItemDecoration(divider)
		recyclerView.layoutManager = LinearLayoutManager(activity.applicationContext)
		recyclerView.adapter = adapter

        refreshLayout = get(R.id.refresh_layout) as SmartRefreshLayout
        refreshLayout.setOnRefreshListener {
			onRefresh?.invoke()
		}
        refreshLayout.setOnLoadMoreListener {
			onLoadMore?.invoke()
		}
		// autoRefresh fires the refresh listener, so the first page loads as soon as the list is
		// set up.
		refreshLayout.autoRefresh()
		// A reload click from the list's empty or error state runs the same refresh.
		recyclerView.reloadClickListener = {
			refreshLayout.autoRefresh()
		}
	}

	fun startRefresh() {
		refreshLayout.autoRefresh()
	}

	fun showTasks(tasks: List<TimingRoom>, refresh: Boolean) {
		// A refresh replaces the data and clears the recycler's state code; a load-more appends
		// and only ends the loading indicator.
		if (refresh) {
            adapter.setDataList(tasks)
            refreshLayout.finishRefresh()
			recyclerView.resetStateCode()
		} else {
            adapter.addDataList(tasks)
            refreshLayout.finishLoadMore()
		}
		// For example, pageIndex 1 with a first page of 10 items becomes 2. An empty page marks no
		// more data and leaves pageIndex as it was.
		if (tasks.isNotEmpty()) {
            refreshLayout.setNoMoreData(false)
            pageIndex++
		} else {
            refreshLayout.setNoMoreData(true)
		}
	}

	/**
	 * A failed load-more keeps the current items. A failed refresh clears the list and shows the
	 * error code as the recycler's state.
	 */
	fun showLoadError(refresh: Boolean, code: ResultCode) {
		if (!refresh) {
            refreshLayout.finishLoadMore()
		} else {
            adapter.setDataList(null)
            refreshLayout.finishRefresh()
			recyclerView.setStateCode(code.code())
		}
	}
}
