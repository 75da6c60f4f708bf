/*
 * Loads course pages through BuyCoursePresenter.loadCourses and keeps the shown list in step with
 * "course_item_update" events. initData registers the event listener, wires the two load callbacks
 * and starts an automatic refresh. Registration in initData and removal in onDestroyView must stay
 * paired.
 */
package com.zero.xbzx.module.course.presenter

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.courselist.presenter.BuyCoursePresenter
import com.zero.xbzx.module.coursedetail.BuyCourseListView

class BuyCourseFragment : AppBaseFragment<BuyCourseListView,BuyCoursePresenter>() {
    private val courseUpdateListener = object : EventListener {
        override fun onEvent(event: Event) {
            // Events with no params are ignored. Only the first param is used, and it must be a
            // Course, or the cast throws.
            if (event.params != null && event.params.isNotEmpty()) {
                val course = event.params[0] as Course
                landVideo.updateCourse(course)
            }
        }

        override fun getEventName(): String {
            return "course_item_update"
        }

    }
    override fun getPresenterClass(): Class<BuyCourseListView> {
        return BuyCourseListView::class.java
    }

    override fun createBinder(): BuyCoursePresenter {
        return BuyCoursePresenter()
    }

    override fun initData() {
        EventBus.instance.register(courseUpdateListener)
        // The first callback resets to page 1 before loading; the second loads whatever page index
        // landVideo currently holds.
        landVideo.setupView({
            landVideo.pageIndex = 1
            binder.loadCourses(landVideo.pageIndex)
        },{
            binder.loadCourses(landVideo.pageIndex)
        })
        // view!! needs initData to run after the fragment's view exists; otherwise it throws.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onDestroyView() {
        EventBus.instance.unregister(courseUpdateListener)
        super.onDestroyView()
    }
}
