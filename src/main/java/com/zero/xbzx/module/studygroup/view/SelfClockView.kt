/*
 * Drives the self check-in task screen: it binds the views of activity_self_clock, builds a grid
 * with one cell per target day from a ClockTask, and shows a refreshable, pageable list of
 * check-in records. The owning activity calls initViews first, because it assigns every lateinit
 * view and wires the refresh and load-more lambdas. After that, bindTask, showRecords and
 * showLoadResult are called as data arrives. Tapping a day stores selectedDay and asks the
 * activity to load records. Sending a comment or opening a detail screen saves a list position
 * (commentPosition or workPosition), which the comment callback and replaceJob later use to patch
 * that item in place.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.studygroup.bean.ClockTaskTime
import com.zero.xbzx.common.mvp.base.BasePresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.grouptaskcenter.adapter.TaskWorkClearAdapter
import com.zero.xbzx.module.grouptaskcenter.presenter.WorkDetailActivity
import com.zero.xbzx.module.interact.CommentHelper
import com.zero.xbzx.module.interact.LikeHelper
import com.zero.xbzx.module.studygroup.adapter.ClockTaskTimeAdapter
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SelfClockView : BasePresenter<SelfClockActivity>() {
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var clockRecordRecycler: IEmptyRecyclerView
    private lateinit var timeRecycler: RecyclerView
    private lateinit var timeAdapter: ClockTaskTimeAdapter
    private lateinit var clockRecordAdapter: TaskWorkClearAdapter
    private lateinit var clockTv: TextView
    private lateinit var titleView: TitleBarLayout
    lateinit var custom_title_bar_right_title: TextView
    private lateinit var partakeNumTv: TextView
    private lateinit var targetNameTv: TextView
    private lateinit var endTv: TextView
    /**
     * Mirrors task.isEnd after bindTask; the day-click handler reads it to decide whether the
     * check-in button may appear at all.
     */
    var ended = false
    override fun getLayoutId(): Int {
        return R.layout.activity_self_clock
    }


    /**
     * 选中的实体
     */
    private var selectedJob: UploadGroupJob? = null

    /**
     * 需要评论的Job的position
     */
    private var commentPosition: Int = 0

    /**
     * 作品的position
     */
    private var workPosition = 0

    /**
     * 启动作品的详情
     *
     * @param job workJob
     */
    private fun startWorkDetail(job: UploadGroupJob, position: Int) {
        // Saved so that replaceJob can put the job returned from the detail screen back at the
        // same list index.
        workPosition = position
        val i = Intent(activity, WorkDetailActivity::class.java)
        i.putExtra("id", job.id)
        i.putExtra("userName", job.nickname)
        i.putExtra("type", 100)
        i.putExtra("task_type", activity.taskType)
        activity.startActivityForResult(i, 100)
    }


    /**
     * Hides the check-in button, clears the grid selection with -1 (no cell selected) and asks the
     * activity to refresh the task.
     */
    fun resetClockState() {
        clockTv.visibility = View.GONE
        timeAdapter.selectedPosition = -1
        activity.refreshTask()
    }

    fun finishRefreshAndLoad() {
        // A delay of 0 closes both the refresh and the load-more indicators at once, whichever of
        // them is running.
        refreshLayout.finishRefresh(0)
        refreshLayout.finishLoadMore(0)
    }

    /**
     * On success the empty-state code goes to the record list and the refresh indicator closes;
     * otherwise the load-more indicator closes. In both cases load-more is enabled again, so the
     * user can retry.
     */
    fun showLoadResult(success: Boolean, code: ResultCode) {
        if (success) {
            clockRecordRecycler.setStateCode(code.code())
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        refreshLayout.setNoMoreData(false)
    }

    /**
     * Advanced by showRecords only when a page of records is non-empty.
     */
    var page = 1
    /**
     * A yyyyMMdd day key, set when a day cell is tapped.
     */
    var selectedDay = ""
    /**
     * A refresh replaces the list and a load-more appends to it. For example, a first page of 10
     * items moves page from 1 to 2; an empty next page leaves page at 2 and turns off load-more
     * with setNoMoreData(true).
     */
    fun showRecords(result: List<UploadGroupJob>, isRefresh: Boolean) {
        clockRecordRecycler.resetStateCode()
        if (isRefresh) {
            refreshLayout.finishRefresh()
            clockRecordAdapter.setDataList(result)
        } else {
            refreshLayout.finishLoadMore()
            clockRecordAdapter.addDataList(result)
        }
        if (result.isNotEmpty()) {
            page++
        }
        refreshLayout.setNoMoreData(result.isEmpty())
    }

    fun bindTask(task: ClockTask) {
        // When the task has ended this also hides the check-in button and shows the end label.
        updateRightActions(task.isEnd)
        targetNameTv.text = task.content
        ended = task.isEnd
        if (ended) {
            clockTv.visibility = View.GONE
            endTv.visibility = View.VISIBLE
        }
        val times: MutableList<ClockTaskTime> = ArrayList()
        // Stays 0 when no generated day is today, so in that case the first cell ends up selected.
        var selectTimePosition = 0
        val currentTime = AlarmHelper.instance.serverTimeMillis()
        // One cell per target day; a target of 0 or less gives an empty range and an empty grid.
        for (i in 1..task.getTarget()) {
            val clockTaskTime = ClockTaskTime()
            val calendar = Calendar.getInstance()
            //获取任务创建时的天 指定字段增加（计算具体一天）
            calendar.timeInMillis = task.getCreateTime()
            // Day i is the creation day plus i-1 days, so a task created on the 30th of a 31-day
            // month with target 3 gives the 30th, the 31st and the 1st of the next month, because
            // Calendar rolls the month over.
            calendar.add(Calendar.DAY_OF_MONTH, i - 1)
            clockTaskTime.calendar = calendar
            // This key is used to look up the day in both the per-user map and the per-day count
            // map.
            val nowTime = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.timeInMillis)
            val myClockRecordJob = task.myResult?.get(nowTime)
            val result = task.result?.get(nowTime)
            clockTaskTime.day = nowTime
            // Status codes: today is 1 with the user's own record and 4 without it; a later day is
            // 3; an earlier day is 1 with a record and 2 without. Only status 4 makes the click
            // handler show the check-in button.
            if (DateUtils.isSameDay(currentTime, calendar.timeInMillis)) {
                //选中当天
                selectTimePosition = i - 1
                // A null or non-positive count leaves clockPerson at its default.
                if (result != null && result > 0) {
                    clockTaskTime.clockPerson = result
                }
                if (isNotNull(myClockRecordJob)) {
                    clockTaskTime.status = 1
                } else {
                    clockTaskTime.status = 4
                }
            } else if (calendar.timeInMillis > currentTime) {
                clockTaskTime.status = 3
            } else {
                if (result != null && result > 0) {
                    clockTaskTime.clockPerson = result
                }
                if (isNotNull(myClockRecordJob)) {
                    clockTaskTime.status = 1
                } else {
                    clockTaskTime.status = 2
                }
            }
            times.add(clockTaskTime)
        }
        timeAdapter.setDataList(times)
        // The selection is applied after the data list is set.
        timeAdapter.selectedPosition = selectTimePosition
    }

    /**
     * The right title and the extra icon appear only when the action feature is enabled and the
     * task has not ended. Otherwise the check-in button is hidden and the end label is shown.
     * Passing false never hides the end label again; only the day-click handler does that.
     */
    fun updateRightActions(isEnd: Boolean) {
        //结束状态不显示
        if (AppConfig.isActionEnabled() && !isEnd) {
            custom_title_bar_right_title.visibility = View.VISIBLE
            titleView.rightIconExtView.visibility = View.VISIBLE
        } else {
            custom_title_bar_right_title.visibility = View.GONE
            titleView.rightIconExtView.visibility = View.GONE
            clockTv.visibility = View.GONE
            endTv.visibility = View.VISIBLE
        }
    }

    /**
     * Must run before any other method here, since it assigns every lateinit view and adapter used
     * elsewhere.
     */
    fun initViews(onLoadMore: () -> Unit, onReFresh: () -> Unit) {
        refreshLayout = get(R.id.refreshLayout)
        clockRecordRecycler = get(R.id.clockRecordRecycler)
        timeRecycler = get(R.id.timeRecycler)
        custom_title_bar_right_title = get(R.id.custom_title_bar_right_title)
        titleView = get(R.id.titleView)
        // Removes the left padding of the right title and sets the right padding of the extra icon
        // to 5dp.
        titleView.rightTitleView.setPadding(0, titleView.rightTitleView.paddingTop, titleView.rightTitleView.paddingRight, titleView.rightTitleView.paddingBottom)
        titleView.rightIconExtView.setPadding(titleView.rightIconExtView.paddingLeft, titleView.rightIconExtView.paddingTop, DensityUtils.dip2px(activity, 5f), titleView.rightIconExtView.paddingBottom)
        clockTv = get(R.id.clockTv)
        partakeNumTv = get(R.id.partakeNumTv)
        targetNameTv = get(R.id.targetNameTv)
        endTv = get(R.id.endTv)

        clockRecordRecycler.layoutManager = (LinearLayoutManager(activity.applicationContext))
        refreshLayout.setOnLoadMoreListener(LoadMoreListener(onLoadMore));
        refreshLayout.setOnRefreshListener(RefreshListener(onReFresh));

        // Five day cells per row.
        timeRecycler.setLayoutManager(GridLayoutManager(activity.applicationContext, 5))
        val outRect = RecycleViewDivider(
                2, 0, activity.dpToPx(12f).toInt(), 0, 0
        )
        timeRecycler.addItemDecoration(outRect)

        timeAdapter = ClockTaskTimeAdapter(activity.applicationContext)
        // selectedDay is updated before the activity is asked to load records. For a task still
        // running, the end label is hidden and the check-in button shows only for status 4. For an
        // ended task, the button is always hidden and the end label shown.
        timeAdapter.itemClickListener = {
            selectedDay = it.day
            if (!ended) {
                endTv.visibility = View.GONE
                if (it.status == 4) {
                    clockTv.visibility = View.VISIBLE
                } else {
                    clockTv.visibility = View.GONE
                }
            } else {
                clockTv.visibility = View.GONE
                endTv.visibility = View.VISIBLE
            }
            partakeNumTv.text = "已打卡人数：${it.clockPerson}人"
            activity.loadClockRecords()
        }
        timeRecycler.setAdapter(timeAdapter)

        clockRecordAdapter =
                TaskWorkClearAdapter(activity, false)
        clockRecordAdapter.setEditable(false)
        clockRecordRecycler.layoutManager = (LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        clockRecordRecycler.adapter = clockRecordAdapter
        // On success the new comment is appended to the item at commentPosition, keeping at most 5
        // comments. For example, an item with 5 comments loses index 4 and then gains the new one,
        // so it still holds 5. The item is then redrawn with a non-null payload.
        val commentCallback: CommentHelper.CommentCallback<GroupComment> = object : CommentHelper.CommentCallback<GroupComment> {
            override fun onFailure() {
                ToastUtils.show("评论失败 稍后重试")
            }

            override fun onSuccess(entry: GroupComment?) {
                // The position is checked against the current list size, because a refresh may
                // have replaced the list after the comment was sent.
                if (selectedJob != null && commentPosition < clockRecordAdapter.dataList.size) {
                    // 最多保留5条评论，满了先移除最后一条
                    if (clockRecordAdapter.dataList.size > 0) {
                        if (clockRecordAdapter.dataList[commentPosition] != null) {
                            if ((clockRecordAdapter.dataList[commentPosition] as UploadGroupJob).comments != null) {
                                if ((clockRecordAdapter.dataList[commentPosition] as UploadGroupJob).comments.size >= 5) {
                                    val size: Int = (clockRecordAdapter.dataList[commentPosition] as UploadGroupJob).comments.size
                                    (clockRecordAdapter.dataList[commentPosition] as UploadGroupJob).comments.removeAt(size - 1)
                                }
                            }
                        }
                    }
                    // An item with no comment list gets a new one before the append.
                    if ((clockRecordAdapter.dataList[commentPosition] as UploadGroupJob).comments == null) {
                        (clockRecordAdapter.dataList[commentPosition] as UploadGroupJob).comments = ArrayList()
                    }
                    (clockRecordAdapter.dataList[commentPosition] as UploadGroupJob).comments.add(entry)
                    clockRecordAdapter.notifyItemChanged(commentPosition, "")
                }
            }
        }
        clockRecordAdapter.setItemListener(object : TaskWorkClearAdapter.ItemListener {
            override fun onThumbsUp(data: UploadGroupJob) {
                // The current isFavour value is passed so the helper can toggle it; only failures
                // are reported, through LikeCallback.
                LikeHelper.getInstance().toggleThumbsUp(data.id, activity.taskType, data.isFavour, LikeCallback)
            }

            override fun onItemClick(data: UploadGroupJob, position: Int) {
                startWorkDetail(data, position)
            }

            // Saves the job and its position for the comment callback. The reply fields are filled
            // from the target comment only when isReply is true and a target comment is given.
            override fun onSendComment(content: String?, data: UploadGroupJob?, position: Int, isReply: Boolean, groupComment: GroupComment?) {
                selectedJob = data
                commentPosition = position
                val comment = GroupComment()
                comment.content = content
                comment.avatar = LoginSettings.getAvatar()
                comment.nickname = LoginSettings.getNickname()
                // A null job throws a NullPointerException here, before any request is sent.
                comment.recordId = data!!.id
                comment.type = activity.taskType
                if (isReply && groupComment != null) {
                    comment.replyAvatar = groupComment.avatar
                    comment.replyNickname = groupComment.nickname
                    comment.replyUsername = groupComment.username
                    comment.replyId = groupComment.id
                }
                CommentHelper.getInstance().sendComment(comment, commentCallback)
            }

            override fun onOpenDetail(data: UploadGroupJob, position: Int) {
                startWorkDetail(data, position)
            }
        })
        // The screen starts in the ended look, with actions hidden and the end label shown, until
        // bindTask passes the task's real state.
        updateRightActions(true)
    }


    /**
     * Replaces the item at workPosition with the job returned from the detail screen, and does
     * nothing if that index is no longer in the list. A returned job with 7 comments keeps only
     * its first 5, matching the list's cap.
     */
    fun replaceJob(data: UploadGroupJob) {
        if (workPosition < clockRecordAdapter.itemCount) {
            clockRecordAdapter.dataList.removeAt(workPosition)
            if (data.comments != null && data.comments.size > 5) {
                data.comments = data.comments.subList(0, 5)
            }
            clockRecordAdapter.dataList.add(workPosition, data)
            // A non-null payload asks for a partial rebind of the item instead of a full one.
            clockRecordAdapter.notifyItemChanged(workPosition, "")
        }
    }

}
