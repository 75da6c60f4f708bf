/*
 * Loads course pages through MyCoursePresenter.loadMyCourses and mirrors the bought-course
 * fragment's flow. initData registers a "course_item_update" listener that passes each event's
 * Course to landVideo.updateCourse, wires the load callbacks and triggers an automatic refresh.
 * onDestroyView unregisters the listener before the base class tears the view down.
 */
package com.zero.xbzx.module.course.presenter

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.courselist.presenter.MyCoursePresenter
import com.zero.xbzx.module.coursedetail.MyCourseListView

class MyCourseFragment : AppBaseFragment<MyCourseListView,MyCoursePresenter>(){
    private val courseUpdateListener = object : EventListener {
        override fun onEvent(event: Event) {
            // Only the first param is read, and it must be a Course, or the cast throws; an empty
            // or null params list is skipped.
            if (event.params != null && event.params.isNotEmpty()) {
                val course = event.params[0] as Course
                landVideo.updateCourse(course)
            }
        }

        override fun getEventName(): String {
            return "course_item_update"
        }

    }
    override fun getPresenterClass(): Class<MyCourseListView> {
        return MyCourseListView::class.java
    }

    override fun createBinder(): MyCoursePresenter {
        return MyCoursePresenter()
    }

    override fun initData() {
        EventBus.instance.register(courseUpdateListener)
        // Page 1 is set before the first callback loads, while the second reuses the current
        // pageIndex unchanged.
        landVideo.setupView({
            landVideo.pageIndex = 1
            binder.loadMyCourses(landVideo.pageIndex)
        },{
            binder.loadMyCourses(landVideo.pageIndex)
        })
        // The non-null assertion requires the view to be created before initData runs.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onDestroyView() {
        EventBus.instance.unregister(courseUpdateListener)
        super.onDestroyView()
    }
}
