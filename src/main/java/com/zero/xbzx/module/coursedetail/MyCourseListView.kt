/*
 * Shows the MyCourseFragment course list with the same flow as the bought-course list. setupView
 * wires refresh, load-more, row taps and a banner, and showCourses or showError report each load
 * back, ending the spinner and setting the rows. It differs in hiding the list when a refresh
 * returns nothing, making the list visible again on errors, and passing is_my_record as true to
 * the detail screen.
 */
package com.zero.xbzx.module.coursedetail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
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
import com.zero.xbzx.module.course.presenter.CourseDetailActivity
import com.zero.xbzx.module.course.presenter.MyCourseFragment
import com.zero.xbzx.module.h5.WebActivity
import com.zero.xbzx.module.home.adapter.CourseAdapter
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

class MyCourseListView : BaseView<MyCourseFragment>() {
    // next page to request; advanced whenever a page returns data
    var pageIndex = 1
    private var adapter: CourseAdapter? = null
    /**
     * Must run after the fragment's view exists; showCourses, showError and updateCourse all use
     * the adapter made here.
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
            // Reload on the empty or error state triggers an auto refresh, which calls onRefresh
            // through the listener above.
            reloadClickListener = {
                refreshLayout.autoRefresh()
            }
            // Items are separated by 10 dp converted to pixels, with dividers also before the
            // first item and after the last one.
            val divider = RecycleViewDivider(0, 0, DensityUtils.dpToPx(App.instance().context, 10f), 0, 0)
            divider.setDrawFirstDivider(true)
            divider.setDrawLastDivider(true)
            addItemDecoration(divider)
            layoutManager = XLinearLayoutManager(fragment.context)
            this@MyCourseListView.adapter = CourseAdapter(App.instance().context, 3)
            adapter = this@MyCourseListView.adapter
            this@MyCourseListView.adapter!!.setOnItemClickListener(object : CourseAdapter.OnItemClickListener {
                override fun onCourseClick(course: Course, position: Int) {
                    // Taps flagged by ClickUtils.isFastClick are dropped; others open the detail
                    // screen with the course and is_my_record.
                    if (ClickUtils.isFastClick()) {
                        return
                    }
                    val intent = Intent(fragment.context, CourseDetailActivity::class.java)
                    putIntentParams(intent, arrayOf("info" to course, "is_my_record" to true))
                    fragment.startActivity(intent)
                }
            })
        }
        // The banner opens WebActivity on a fixed image address with a fixed title, behind the
        // same fast-click guard.
        fragment.requireView().findViewById<ImageView>(R.id.bannerIv).setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            val intent = Intent(fragment.context, WebActivity::class.java)
            putIntentParams(intent, arrayOf(
                    "intent_key_for_web_view" to "http://cdn.example/config/course_guide.png",
                    "intent_title_for_web_view" to "如何录制课程"
            ))
            fragment.startActivity(intent)
        }
    }

    /**
     * Finds the first row with the same id, copies just playCount and favour, and rebinds that row
     * with a payload. The return ends updateCourse, so a missing id changes nothing.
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
        // Empty or null pages end load-more without moving pageIndex; a page with items, say 10 on
        // page 3, re-enables load-more and sets pageIndex to 4.
        if (courses.isNullOrEmpty()) {
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.setNoMoreData(false)
            pageIndex++
        }
        if (refresh) {
            // After a refresh the list is hidden when empty and shown otherwise, then its rows are
            // replaced, null included.
            if (courses.isNullOrEmpty()) {
                recyclerView.visibility = View.GONE
            } else {
                recyclerView.visibility = View.VISIBLE
            }
            refreshLayout.finishRefresh(0)
            adapter?.setDataList(courses)
        } else {
            // A load-more only stops its spinner at once and appends.
            refreshLayout.finishLoadMore(0)
            adapter?.addDataList(courses)
        }
    }

    fun showError(code: ResultCode, refresh: Boolean) {
        val recyclerView = fragment.requireView().findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        val refreshLayout = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Made visible first, since an earlier empty refresh may have hidden the list, and the
        // error state needs it visible.
        recyclerView.visibility = View.VISIBLE
        // Only a refresh failure sets the state code and blocks load-more; pageIndex is untouched
        // either way.
        if (refresh) {
            recyclerView.setStateCode(code.code())
            refreshLayout.finishRefresh(0)
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.finishLoadMore(0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_course
    }
}
