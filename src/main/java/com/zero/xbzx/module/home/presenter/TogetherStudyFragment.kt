/*
 * Shows the first pager page. A list view and presenter load study groups page by page, plus
 * recommendations and a slideshow. Item taps branch on the data type: topic detail opened for a
 * result, a recommendation load with tracking, or the group chat or info page. Both activity-start
 * methods are overridden to do nothing while the parent's guide is showing and to cancel the
 * parent's pending guide otherwise. Two bus listeners update one group or trigger a pull refresh,
 * and refreshIfStale rate-limits reloads for both this page and the parent.
 */
package com.zero.xbzx.module.home.presenter

import android.app.Activity
import android.content.Intent
import android.view.View
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.common.analytics.ActionTracker
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity
import com.zero.xbzx.module.home.view.TogetherStudyPresenter
import com.zero.xbzx.module.message.presenter.GroupChatActivity
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity
import com.zero.xbzx.module.home.binder.StudentHomePresenter
import com.zero.xbzx.util.putIntentParams

class TogetherStudyFragment : AppBaseFragment<TogetherStudyPresenter, StudentHomePresenter>(),
    View.OnClickListener {

    /**
     * Matched in onActivityResult to read back the Topic returned by the topic detail page.
     */
    val requestCode = 1
    /**
     * Starting at 0 makes the first refreshIfStale call always run, since now − 0 exceeds 5000.
     */
    private var lastRefreshTime: Long = 0

    override fun getViewClass(): Class<TogetherStudyPresenter> {
        return TogetherStudyPresenter::class.java
    }

    override fun onClick(v: View) {
    }

    override fun initView() {
        // The first lambda is the full reload; the second loads study groups for the list view's
        // current page.
        listView.initView({ reloadList() }) { listPresenter.loadStudyGroups(listView.page) }
        listView.adapter.setOnItemClick { data, position ->
            if (ClickUtils.isFastClick()) {
                return@setOnItemClick
            }
            if (data is Topic) {
                //任务话题详情
                if (LoginSettings.requireLogin()) {
                    val intent = Intent(context, TaskTopicTalkDetailActivity::class.java)
                    intent.putIntentParams(arrayOf<Pair<String, Any?>>("task_id" to data.id))
                    // Goes through the overridden startActivityForResult, so it is suppressed
                    // while the parent guide shows.
                    startActivityForResult(intent, requestCode)
                    ActionTracker.track(18)
                }
            } else if (data is RecommendInfo) {
                if (LoginSettings.requireLogin()) {
                    val taskId = data.taskId
                    // Loads for every recommendation type; only the four listed types also record
                    // a tracking call.
                    listPresenter.loadMyGroup(taskId)
                    val type = data.type
                    if (type == ImContentType.TimeStudy.code()) {
                        ActionTracker.track(24)
                    } else if (type == ImContentType.TaskSign.code()) {
                        ActionTracker.track(27)//打点(签到)
                    } else if (type == ImContentType.TaskQuery.code()) {
                        ActionTracker.track(28)//打点(作业答疑)
                    } else if (type == ImContentType.SignIn.code()) {
                        ActionTracker.track(29)//打点(打卡)
                    }
                }
            } else if (data is StudyGroup) {
                // A favored group opens its chat; otherwise the info page gets the group's id and
                // its list position.
                if (data.isFavor) {
                    //跳转到小组聊天室
                    val intent = Intent(context, GroupChatActivity::class.java)
                    intent.putIntentParams(arrayOf<Pair<String, Any?>>(GroupChatActivity.STUDY_GROUP_KEY to data))
                    startActivity(intent)
                } else {
                    //跳转到小组详情页面
                    val intent = Intent(context, StudyGroupInfoActivity::class.java)
                    intent.putIntentParams(
                        arrayOf<Pair<String, Any?>>(
                            "studyId" to data.studyId,
                            "joinOrQuit" to true,
                            "positonItem" to position,
                            "is_student_guide" to false
                        )
                    )
                    startActivity(intent)
                }
            }
        }
        // Both listeners are paired with unregister calls in onDestroyView.
        EventBus.getInstance().register(groupEventListener)
        EventBus.getInstance().register(refreshEventListener)


    }


    override fun createPresenter(): StudentHomePresenter {
        return StudentHomePresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A non-OK result, a null intent, or another request code is ignored, but super is still
        // called.
        if (resultCode == Activity.RESULT_OK && data != null && listView != null) {
            if (requestCode == this.requestCode) {
                // The `!!` throws if an OK result arrives without an "info" extra.
                val topic: Topic = data.getParcelableExtra<Topic>("info")!!
                listView.refreshTopic(topic)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun reloadList() {
        // Resets to page 1 before loading groups, so a reload always starts from the first page
        // and also reloads recommendations and the slideshow.
        listView.page = 1
        listPresenter.resetCompletedCount()
        listPresenter.loadStudyGroups(listView.page)
        listPresenter.loadRecommendations()
        listPresenter.loadSlideshow()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (isViewCreated) {
                refreshIfStale()
            }
            // Tracked on every visible call, even before the view is created.
            ActionTracker.track(75)
        }
    }

    /** 父页面正在显示引导提示框时不跳转 Activity */
    override fun startActivity(intent: Intent?) {
        val parent = parentFragment
        // The intent is dropped with no feedback while the parent guide is up.
        if (parent is TogetherFragment && parent.isGuideShowing) return
        // Cancels the parent's queued guide so it does not appear over the page being launched.
        cancelParentGuide()
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        val parent = parentFragment
        if (parent is TogetherFragment && parent.isGuideShowing) return
        cancelParentGuide()
        super.startActivityForResult(intent, requestCode)
    }

    private val groupEventListener = object : EventListener {
        override fun getEventName(): String? {
            return "student_study_group_item"
        }

        override fun onEvent(event: Event) {
            if (event.params.isNotEmpty()) {
                val data = event.params[0]
                // Only a StudyGroup first param is applied; any other payload is ignored.
                if (data is StudyGroup) {
                    listView.updateGroup(data)
                }
            }
        }
    }

    private val refreshEventListener = object : EventListener {
        override fun getEventName(): String? {
            return "update_GRADE"
        }

        override fun onEvent(event: Event) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    override fun onDestroyView() {
        EventBus.getInstance().unregister(groupEventListener)
        EventBus.getInstance().unregister(refreshEventListener)
        super.onDestroyView()
    }

    /** 距上次刷新超过 5 秒时重新加载列表数据 */
    fun refreshIfStale() {
        val now = System.currentTimeMillis()
        // Strictly more than 5000 ms is required. Example: last run at 10000 and now 14000 gives
        // 4000 and skips; 15001 runs; exactly 15000 skips. Unlike reloadList, the group list page
        // is not reset here.
        if (now - lastRefreshTime > 5000L) { // 5秒防抖
            listPresenter.fromCache = false
            listPresenter.resetCompletedCount()
            lastRefreshTime = now
            listPresenter.loadRecommendations(true)
            listPresenter.loadSlideshow(true)
        }
    }

    fun onStudyTabSelected() {
    }

    private val dp30 = DensityUtils.dp2px(30F)

    /**
     * The safe cast makes this a no-op when the parent is not TogetherFragment.
     */
    private fun cancelParentGuide() {
        (parentFragment as? TogetherFragment)?.cancelDelayedGuide()
    }
}
