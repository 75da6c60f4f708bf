/*
 * Shows the bought-course list of BuyCourseFragment. setupView wires pull-to-refresh, load-more
 * and row taps once the fragment's view exists. The caller's loader later reports back through
 * showCourses or showError, and these end the spinner, replace or append the rows and decide
 * whether more pages may load. pageIndex is the only paging state, and it moves only when a page
 * returns items.
 */
package com.zero.xbzx.module.coursedetail

import android.content.Intent
import android.text.TextUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.mvp.view.BaseView
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.module.course.presenter.BuyCourseFragment
import com.zero.xbzx.module.course.presenter.CourseDetailActivity
import com.zero.xbzx.module.home.adapter.CourseAdapter
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

class BuyCourseListView : BaseView<BuyCourseFragment>() {
    // next page to request; advanced whenever a page returns data
    var pageIndex = 1
    private var adapter: CourseAdapter? = null
    /**
     * Needs the fragment's view, since every lookup uses requireView(); the other methods depend
     * on the adapter created here.
     */
    fun setupView(onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        if (fragment.isNull()) {
            return
        }
        val refreshLayout = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener(OnRefreshListener {
                onRefresh?.invoke()
            })
            setOnLoadMoreListener(OnLoadMoreListener {
                onLoadMore?.invoke()
            })
        }
        fragment.requireView().findViewById<IEmptyRecyclerView>(R.id.recyclerView).apply {
            // Reload on the empty or error state starts an auto refresh, which fires the listener
            // above and so calls onRefresh.
            reloadClickListener = {
                refreshLayout.autoRefresh()
            }
            val divider = RecycleViewDivider(0, 0, DensityUtils.dpToPx(App.instance().context, 10f), 0, 0)
            divider.setDrawFirstDivider(true)
            divider.setDrawLastDivider(true)
            addItemDecoration(divider)
            layoutManager = XLinearLayoutManager(fragment.context)
            this@BuyCourseListView.adapter = CourseAdapter(App.instance().context, 1)
            adapter = this@BuyCourseListView.adapter
            this@BuyCourseListView.adapter!!.setOnItemClickListener(object : CourseAdapter.OnItemClickListener {
                override fun onCourseClick(course: Course?, position: Int) {
                    // Taps flagged by ClickUtils.isFastClick are dropped; others open the detail
                    // screen with the course under "info".
                    if (ClickUtils.isFastClick()) {
                        return
                    }
                    val intent = Intent(fragment.context, CourseDetailActivity::class.java)
                    putIntentParams(intent, arrayOf("info" to course))
                    fragment.startActivity(intent)
                }
            })
        }
    }

    /**
     * Copies playCount and favour into the first row with the same id and rebinds that row with a
     * payload. The return exits updateCourse, so later duplicates are skipped, and no match
     * changes nothing.
     */
    fun updateCourse(course: Course) {
        adapter?.let { adapter ->
            adapter.dataList?.let { dataList ->
                dataList.forEachIndexed { index, any ->
                    val itemCourse = any as Course
                    if (TextUtils.equals(course.id, itemCourse.id)) {
                        itemCourse.playCount = course.playCount
                        itemCourse.favour = course.favour
                        adapter.notifyItemChanged(index, "")
                        return
                    }
                }
            }
        }
    }

    fun showCourses(courses: List<Course>?, refresh: Boolean) {
        val recyclerView = fragment.requireView().findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        val refreshLayout = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        recyclerView.resetStateCode()
        // An empty or null page disables load-more and keeps pageIndex; a page with items
        // re-enables it and advances the index, e.g. a first page of 10 items moves pageIndex from
        // 1 to 2.
        if (courses.isNullOrEmpty()) {
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.setNoMoreData(false)
            pageIndex++
        }
        // Refresh replaces the rows, even with null data, while load-more appends; 0 ends the
        // spinner at once.
        if (refresh) {
            refreshLayout.finishRefresh(0)
            adapter?.setDataList(courses)
        } else {
            refreshLayout.finishLoadMore(0)
            adapter?.addDataList(courses)
        }
    }

    /**
     * Only a failed refresh shows the error state and blocks load-more; a failed load-more just
     * stops its spinner and leaves pageIndex as it was.
     */
    fun showError(code: ResultCode, refresh: Boolean) {
        val recyclerView = fragment.requireView().findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        val refreshLayout = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refresh) {
            recyclerView.setStateCode(code.code())
            refreshLayout.finishRefresh(0)
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.finishLoadMore(0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_buy_course
    }
}
