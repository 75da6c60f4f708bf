/*
 * Draws the sign-task screen for TaskWorkClearActivity: a title, the task text, an upload-state
 * line and a paged, refreshable list of uploads. initViews must run before any other method,
 * because it binds the lateinit views and the adapter and wires the activity's two callbacks to
 * pull-to-refresh and load-more. page is shared with the activity, which reads it for load-more
 * and sets it back to 1 on refresh. showTasks advances it after a non-empty page. Likes and
 * comments use the TaskSign type, and a row tap opens WorkDetailActivity.
 */
package com.zero.xbzx.module.grouptaskcenter.view

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.common.mvp.base.BasePresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.grouptaskcenter.adapter.TaskWorkClearAdapter
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity
import com.zero.xbzx.module.grouptaskcenter.presenter.WorkDetailActivity
import com.zero.xbzx.module.interact.CommentHelper
import com.zero.xbzx.module.interact.LikeHelper
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.widget.IEmptyRecyclerView

/**
 * One day's sign ("作业清零") task: what it asks, whether it is over, and the members' uploads in
 * pages, which the viewer likes, comments on and opens.
 */
class WorkClearView : BasePresenter<TaskWorkClearActivity>() {
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: IEmptyRecyclerView
    private lateinit var stateTv: TextView
    private lateinit var adapter: TaskWorkClearAdapter
    /**
     * The next page to request. It starts at 1 and changes only in showTasks or when the activity
     * sets it back to 1.
     */
    var page = 1

    override fun getLayoutId(): Int = R.layout.activity_task_work_clear

    /** onRefresh loads page 1 again, onLoadMore the next page. */
    fun initViews(title: String?, content: String?, onRefresh: () -> Unit, onLoadMore: () -> Unit) {
        val titleView = get<TitleBarLayout>(R.id.titleView)
        // A null title falls back to the default task-screen string.
        titleView.centerTitleView.text = title ?: activity.getString(R.string.clock_clear_work)
        titleView.leftIconView.setOnClickListener { activity.finish() }
        get<TextView>(R.id.contentTv).text = content
        stateTv = get(R.id.stateTv)
        refreshLayout = get(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener { onRefresh() }
        refreshLayout.setOnLoadMoreListener { onLoadMore() }
        recyclerView = get(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = TaskWorkClearAdapter(activity, true)
        adapter.setItemListener(object : TaskWorkClearAdapter.ItemListener {
            override fun onThumbsUp(data: UploadGroupJob) {
                // Likes always use the TaskSign type here; only a failure shows a toast.
                LikeHelper.getInstance().toggleThumbsUp(data.id, ImContentType.TaskSign.code(), data.isFavour) {
                    ToastUtils.show("点赞失败！")
                }
            }

            override fun onItemClick(data: UploadGroupJob, position: Int) = openDetail(data)

            override fun onOpenDetail(data: UploadGroupJob, position: Int) = openDetail(data)

            override fun onSendComment(content: String, data: UploadGroupJob, position: Int, isReply: Boolean, groupComment: GroupComment?) {
                val comment = GroupComment()
                comment.content = content
                comment.avatar = LoginSettings.getAvatar()
                comment.nickname = LoginSettings.getNickname()
                comment.recordId = data.id
                comment.type = ImContentType.TaskSign.code()
                // Reply fields are set only when both the reply flag and the target comment are
                // present. A reply flag with no target therefore goes out as a plain comment.
                if (isReply && groupComment != null) {
                    comment.replyAvatar = groupComment.avatar
                    comment.replyNickname = groupComment.nickname
                    comment.replyUsername = groupComment.username
                    comment.replyId = groupComment.id
                }
                CommentHelper.getInstance().sendComment(comment, object : CommentHelper.CommentCallback<GroupComment> {
                    override fun onSuccess(result: GroupComment) {
                        if (data.comments == null) {
                            data.comments = ArrayList()
                        }
                        data.comments.add(result)
                        // Only the row at position is redrawn, with a payload passed to the
                        // adapter.
                        adapter.notifyItemChanged(position, "")
                    }

                    override fun onFailure() {
                        ToastUtils.show("评论失败 稍后重试")
                    }
                })
            }
        })
        recyclerView.adapter = adapter
        // The empty or error view's reload click starts a refresh, which in turn calls onRefresh.
        recyclerView.reloadClickListener = { refreshLayout.autoRefresh() }
    }

    private fun openDetail(data: UploadGroupJob) {
        val intent = Intent(activity, WorkDetailActivity::class.java)
        intent.putExtra("id", data.id)
        intent.putExtra("userName", data.nickname)
        // Opens the detail with the TaskSign type, so its load, likes and comments use the same
        // type as this list.
        intent.putExtra("task_type", ImContentType.TaskSign.code())
        activity.startActivity(intent)
    }

    /** isEnd: the task is over; isUpload: the viewer has uploaded to it. */
    fun setUploadState(isEnd: Boolean, isUpload: Boolean) {
        // An ended task takes priority over the viewer's own state: when isEnd is true the ended
        // text shows whatever isUpload is.
        stateTv.setText(when {
            isEnd -> R.string.clock_upload_ended
            isUpload -> R.string.clock_uploaded
            else -> R.string.clock_not_uploaded
        })
    }

    /** The first page replaces the list, later ones are appended; the page advances on a non-empty one. */
    fun showTasks(jobs: List<UploadGroupJob>?, isFirstPage: Boolean) {
        // A null page counts as empty. For example, a first page of 10 rows replaces the list and
        // moves page to 2. A later empty page appends nothing, leaves page as it is and turns
        // load-more off.
        val list = jobs ?: emptyList()
        // Clears any error state left on the list by an earlier failed load.
        recyclerView.resetStateCode()
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            adapter.setDataList(list)
        } else {
            refreshLayout.finishLoadMore()
            adapter.addDataList(list)
        }
        if (list.isNotEmpty()) {
            page++
        }
        refreshLayout.setNoMoreData(list.isEmpty())
    }

    /**
     * A failed first page empties the list and lets the recycler show the state for that code. A
     * failed later page keeps the rows and leaves page unchanged, so the next load-more asks for
     * the same page again.
     */
    fun onLoadFailed(isFirstPage: Boolean, code: ResultCode) {
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            adapter.setDataList(null)
            recyclerView.setStateCode(code.code())
        } else {
            refreshLayout.finishLoadMore()
        }
    }
}
