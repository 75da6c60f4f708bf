/*
 * Holds the screen's views and the paging state that the activity reads. setupViews wires the
 * month calendar, the pull-to-refresh list and the empty-state reload button, and must run first
 * because it sets the lateinit fields. The activity fetches a page, then calls showJobs with the
 * data or onLoadResult with the failure code. pageNum is the next page to request and advances
 * only on a non-empty page. showCalendarMarks redraws the day dots once a month's marks arrive.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.necer.calendar.MonthCalendar
import com.necer.listener.OnCalendarChangedListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.common.filter.SensitiveWordFilter
import com.zero.xbzx.common.mvp.base.BasePresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.grouptaskcenter.adapter.TaskWorkClearAdapter
import com.zero.xbzx.module.studygroup.adapter.CalendarItemAdapter
import com.zero.xbzx.module.studygroup.presenter.ClearWorkActivity
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.widget.IEmptyRecyclerView

/**
 * The sign ("作业清零") screen: a month calendar whose days with uploads carry a dot, the chosen
 * day's uploads in pages below it, and the button that reminds the members.
 */
class ClearWorkView : BasePresenter<ClearWorkActivity>() {
    private lateinit var calendar: MonthCalendar
    private lateinit var monthTv: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: IEmptyRecyclerView
    private lateinit var jobAdapter: TaskWorkClearAdapter
    private val calendarAdapter = CalendarItemAdapter()
    private val wordFilter = SensitiveWordFilter()
    /**
     * Starts at 1 and is bumped by showJobs after each non-empty page, so after two full pages it
     * is 3. Resetting it for a new day is up to the caller, through setPageNum.
     */
    private var pageNum = 1
    /**
     * Holds onLoading once setupViews has run, so that finishRefresh can restart the list; before
     * that it does nothing.
     */
    private var reload: () -> Unit = {}

    override fun getLayoutId(): Int = R.layout.activity_clear_work

    /**
     * onLoading starts the day's list again from page 1 (pull to refresh); refresh asks for the
     * next page (load more).
     */
    fun setupViews(listener: OnCalendarChangedListener, refresh: () -> Unit, onLoading: () -> Unit) {
        get<TitleBarLayout>(R.id.titleView).centerTitleView.setText(R.string.clock_clear_work)
        monthTv = get(R.id.monthTv)
        calendar = get(R.id.monthCalendar)
        calendar.setCalendarAdapter(calendarAdapter)
        // The month label is written before the listener runs, so the activity sees the new month
        // already shown.
        calendar.setOnCalendarChangedListener { baseCalendar, year, month, date, behavior ->
            monthTv.text = "${year}年${month}月"
            listener.onCalendarChange(baseCalendar, year, month, date, behavior)
        }
        get<View>(R.id.lastMonthTv).setOnClickListener { calendar.toLastPager() }
        get<View>(R.id.nextMonthTv).setOnClickListener { calendar.toNextPager() }
        refreshLayout = get(R.id.refreshLayout)
        reload = onLoading
        refreshLayout.setOnRefreshListener { onLoading() }
        refreshLayout.setOnLoadMoreListener { refresh() }
        recyclerView = get(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        jobAdapter = TaskWorkClearAdapter(activity, false)
        recyclerView.adapter = jobAdapter
        // The empty or error view's reload button starts a pull-to-refresh, which in turn calls
        // onLoading.
        recyclerView.reloadClickListener = { refreshLayout.autoRefresh() }
    }

    fun getPageNum(): Int = pageNum

    fun setPageNum(page: Int) {
        pageNum = page
    }

    fun getWordFilter(): SensitiveWordFilter = wordFilter

    /** Ends a refresh under way and loads the newly chosen day from its first page. */
    fun finishRefresh() {
        // finishRefresh(0) ends the spinner with no delay before reload starts the new request.
        refreshLayout.finishRefresh(0)
        reload()
    }

    /** The first page replaces the list, later ones are appended; the page advances on a non-empty one. */
    fun showJobs(jobs: List<UploadGroupJob>?, isFirstPage: Boolean) {
        val list = jobs ?: emptyList()
        // Clears any empty or error state left by an earlier failed load before the new data is
        // shown.
        recyclerView.resetStateCode()
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            jobAdapter.setDataList(list)
        } else {
            refreshLayout.finishLoadMore()
            jobAdapter.addDataList(list)
        }
        // Example: a first page of 10 items replaces the list and moves pageNum from 1 to 2. A
        // later empty page leaves pageNum alone and sets no-more-data, which stays until a later
        // showJobs brings items.
        if (list.isNotEmpty()) {
            pageNum++
        }
        refreshLayout.setNoMoreData(list.isEmpty())
    }

    fun onLoadResult(isFirstPage: Boolean, code: ResultCode) {
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            // On a first-page failure, the previous items are removed so the state view for the
            // code shows instead of stale data. A failed later page keeps what is already listed.
            jobAdapter.setDataList(null)
            recyclerView.setStateCode(code.code())
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    /** The days (yyyyMMdd) of the shown month that have uploads get their dot. */
    fun showCalendarMarks(marks: Map<String, Boolean>) {
        calendarAdapter.dateDotMap = marks
        // Redraws the calendar pages so that the dots of the new map appear.
        calendar.notifyCalendar()
    }

    fun exit() {
        // The dialog is dismissed before finish so it does not outlive its activity's window.
        activity.dismissDialog()
        activity.finish()
    }
}
