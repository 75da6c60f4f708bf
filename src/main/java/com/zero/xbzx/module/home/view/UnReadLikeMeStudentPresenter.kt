/*
 * Fills and updates a paged list of LikeMeStudentInfo entries inside an activity's pull-to-refresh
 * layout. initView creates the adapter and wires the two callbacks to the layout's gestures. After
 * that, showData and showError end whichever refresh or load-more is running, with the refresh
 * flag choosing which. page starts at 1 and goes up by one for each non-empty page shown.
 */
package com.zero.xbzx.module.home.view

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo
import com.zero.xbzx.common.mvp.base.BasePresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.home.adapter.UnReadLikeMeStudentAdapter
import com.zero.xbzx.module.home.presenter.UnReadLikeMeStudentActivity
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

class UnReadLikeMeStudentPresenter : BasePresenter<UnReadLikeMeStudentActivity>() {
    /**
     * Null until initView runs with an activity; both showError and showData allow for that.
     */
    private var adapter: UnReadLikeMeStudentAdapter? = null
    var page = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_un_read_like_me_student
    }

    /**
     * A failed refresh clears the list, turns load-more off and passes the code to the empty view;
     * a failed load-more only stops its spinner.
     */
    internal fun showError(code: ResultCode, refresh: Boolean) {
        val layout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refresh) {
            layout.finishRefresh(0)
            layout.setNoMoreData(true)
            if (adapter != null)
                adapter!!.setDataList(null)
            activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
                .setStateCode(code.code())
        } else
            layout.finishLoadMore(0)
    }

    internal fun showData(list: List<LikeMeStudentInfo>?, refresh: Boolean) {

        activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
            .resetStateCode()
        
        val layout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        // A null or empty page ends paging and leaves page unchanged.
        if (list.isNullOrEmpty()) 
            layout.setNoMoreData(true)
        else {
            layout.setNoMoreData(false)
            page++
        }
        // A refresh replaces the adapter data, a later page adds to it. The adapter is null until
        // initView has run.
        if (refresh) {
            if (adapter != null)
                adapter!!.setDataList(list)
            layout.finishRefresh(0)
        } else {
            adapter?.addDataList(list)
            layout.finishLoadMore(0)
        }
    }

    /**
     * Does nothing without an activity, which leaves adapter null.
     */
    internal fun initView(loadMore: (() -> Unit)?, refresh: (() -> Unit)?) {
        if (activity.isNotNull()) {
            val recyclerView = activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = XLinearLayoutManager(App.instance().context)

            adapter = UnReadLikeMeStudentAdapter(App.instance().context)
            recyclerView.adapter = adapter

            val layout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            layout.setOnRefreshListener(UnReadLikeMeStudentLoadMoreListener(loadMore))
            layout.setOnLoadMoreListener(UnReadLikeMeStudentRefreshListener(refresh))
        }
    }
}
