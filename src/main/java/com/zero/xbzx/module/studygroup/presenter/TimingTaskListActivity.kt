/*
 * Lists the timing records of the task whose id comes in the "id" extra, loading them page by page
 * through TimingRecordPresenter. The view delegate triggers the refresh and load-more callbacks,
 * and a "timing_task_update" bus event forces a refresh.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.studygroup.presenter2.TimingRecordPresenter
import com.zero.xbzx.module.studygroup.view.TimingTaskView

class TimingTaskListActivity: AppBaseActivity<TimingTaskView, TimingRecordPresenter>() {

    /**
     * Registered in onCreate and unregistered in onDestroy; any task update event restarts the
     * list refresh.
     */
    private val taskUpdateListener = object : EventListener {
        override fun onEvent(event: Event) {
            mViewDelegate.startRefresh()
        }
        override fun getEventKey(): String? = "timing_task_update"
    }

    private var taskId: String? = null

    override fun getDataBinder(): TimingRecordPresenter {
        return TimingRecordPresenter()
    }

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener(View.OnClickListener {
            when(it.id) {
                R.id.custom_title_bar_left_icon -> {
                    finish()
                }
            }
        }, R.id.custom_title_bar_left_icon)
    }

    override fun getViewDelegateClass(): Class<TimingTaskView> = TimingTaskView::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getInstance().register(taskUpdateListener)
        taskId = intent.getStringExtra("id")
        // The first lambda refreshes from page 1 and the second loads the page stored in
        // pageIndex; both pass an empty id when no "id" extra was given.
        mViewDelegate.setupList({
            // The delegate and binder are checked before use because the callbacks run whenever
            // the list asks for data.
            if (mViewDelegate != null && mBinder != null) {
                mViewDelegate.pageIndex = 1
                mBinder.loadTimingRecords(taskId ?: "", mViewDelegate.pageIndex)
            }
        }, {
            if (mViewDelegate != null && mBinder != null) {
                mBinder.loadTimingRecords(taskId ?: "", mViewDelegate.pageIndex)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(taskUpdateListener)
    }
}
