package com.zero.xbzx.module.home.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.question.TeacherDataStatistics
import com.zero.xbzx.common.db.GreenDaoManager
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.mvp.view.BaseView
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.ThreadUtils
import com.zero.xbzx.format.ConfigStore
import com.zero.xbzx.format.MoneyFormatter
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.greendao.gen.AoMessageDao
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.im.core.GroupMessageCallback
import com.zero.xbzx.module.im.provider.IMProvider
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.home.presenter.QuestionFragment
import com.zero.xbzx.module.question.cache.GroupRepository
import com.zero.xbzx.ui.notification.UINotification
import com.zero.xbzx.ui.rollview.MarqueeTextView
import com.zero.xbzx.ui.rollview.MarqueeTextViewClickListener
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuestionFragmentView : BaseView<QuestionFragment>() {
    private fun fillGroupDetails(group: AoGroup?) {
        if (null != group) {
            // Missed groups always show 0 unread. Other groups take the count from the IM group
            // manager.
            group.newMessageCount = if (group.getIsMiss()) 0 else {
                IMProvider.getInstance().groupManager.countUnread(group.groupId)
            }
            // Newest message of the group by CreateTime. An existing lastMessage is kept when the
            // group has none stored.
            val lastMessage = messageDao.queryBuilder()
                .where(AoMessageDao.Properties.GroupId.eq(group.groupId))
                .orderDesc(AoMessageDao.Properties.CreateTime)
                .limit(1)
                .build()
                .unique()
            if (lastMessage != null) group.lastMessage = lastMessage
        }
    }

    private lateinit var messageDao: AoMessageDao

    var adapter: TeacherGroupListAdapter? = null
        private set

    /**
     * 分页大小
     */
    val pageSize: Int = 15

    /**
     * 延时任务的计时器
     */
    private var timer: Timer? = null

    /**
     * 延时 10 秒执行的任务
     */
    private var refreshTask: TimerTask? = null

    private var subjectTestDone: Boolean = true

    private var layoutManager: XLinearLayoutManager? = null

    /**
     * LogTag
     */
    val logTag: String = "QuestionFragmentView"

    fun setOnGroupListItemClickCallback(callback: TeacherGroupListAdapter.GroupItemClickListener) {
        adapter?.setOnGroupItemClickListener(callback)
    }

    /**
     * Adapts the optional callback to the refresh listener; a null callback is ignored.
     */
    private class RefreshFinishListener(private val onFinish: (() -> Unit)?) : OnRefreshListener {
        override fun onRefresh(it: RefreshLayout) {
            onFinish?.invoke()
        }
    }

    val askLayout: View?
        get() = fragment?.view?.findViewById<RelativeLayout>(R.id.askLayout)

    val askingLayout: View?
        get() = fragment?.view?.findViewById<RelativeLayout>(R.id.askingLayout)

    fun initViews(onRefresh: (() -> Unit)?) {
        // Without a fragment nothing is set up, so adapter and layoutManager stay null.
        if (isNull(fragment)) {
            return
        }
        // messageDao is lateinit and is first set here. fillGroupDetails, and everything that
        // calls it, throws if used before initViews.
        val daoSession = GreenDaoManager.getInstance().daoSession
        messageDao = daoSession.aoMessageDao
        val fragment = this.fragment!!
        val refreshLayout: SmartRefreshLayout =
            fragment.requireView().findViewById(R.id.refreshLayout)
        // The collar-ask entry follows the activity-wide flag each time the views are set up.
        if (!NewTeacherMainActivity.isCollarAskEnabled) {
            val collarAskTv = fragment.requireView().findViewById<TextView>(R.id.collarAskTv)
            collarAskTv.visibility = View.GONE
        } else {
            val collarAskTv = fragment.requireView().findViewById<TextView>(R.id.collarAskTv)
            collarAskTv.visibility = View.VISIBLE
        }
        // Registers onRefresh through RefreshFinishListener, which calls it when d() fires.
        refreshLayout.setOnRefreshListener(RefreshFinishListener(onRefresh))
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            val adapter = this.adapter!!
            if (adapter.getDataList().size > 0) {
                val lastGroup: AoGroup = this.adapter!!.getDataList()
                    .get(this.adapter!!.itemCount - 1) as AoGroup
                // A full page means there may be more rows, so they are appended locally.
                val items = GroupRepository.queryAoGroups(lastGroup.getUpdateTime(), pageSize)
                if (items != null && items.size >= pageSize) {
                    getLastMessage(items, true)
                } else {
                    // Fewer than a page: finds this user's earliest-created group and lets the
                    // fragment load the range between the last shown group and that one.
                    val unique = GreenDaoManager.getInstance().daoSession.aoGroupDao
                        .queryBuilder()
                        .where(AoGroupDao.Properties.Recevier.eq(LoginSettings.getUserId()))
                        .orderAsc(AoGroupDao.Properties.CreateTime)
                        .limit(1)
                        .build()
                        .unique()
                    if (unique != null) {
                        val questionFragment = this.fragment
                        if (null != questionFragment) {
                            questionFragment.loadMoreGroups(lastGroup.getCreateTime(), unique.updateTime)
                        }
                    } else {
                        refreshLayout.finishLoadMore(0)
                    }
                }
                refreshLayout.finishLoadMore(0)
            } else {
                // Reached only when the list is empty, so there is no last group to page from.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
        layoutManager = XLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        val recyclerView: RecyclerView? = this.fragment?.view?.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = layoutManager
        // The adapter is created here. Until then, item-click callbacks set through
        // setOnGroupListItemClickCallback are dropped.
        adapter = TeacherGroupListAdapter(getContext())
        recyclerView?.adapter = adapter
    }

    fun hideEmptyLayout() {
        val emptyLayout: ConstraintLayout? = this.fragment?.view?.findViewById(R.id.emptyLayout)
        emptyLayout?.visibility = View.GONE
    }

    val refreshLayout: SmartRefreshLayout?
        get() = this.fragment?.view?.findViewById(R.id.refreshLayout)

    fun finishRefresh() {
        val r: SmartRefreshLayout? = this.fragment?.view?.findViewById(R.id.refreshLayout)
        r?.finishLoadMore(0)
    }

    fun getLastMessage(aoGroups: List<AoGroup>?, isAdd: Boolean) {
        if (null != aoGroups && null != fragment) {
            // The adapter is only touched inside the Main context, after details are filled. isAdd
            // appends; otherwise the list is replaced. A null list or a missing fragment does
            // nothing.
            fragment!!.launch {
                val task = async {
                    for (item in aoGroups) {
                        this@QuestionFragmentView.fillGroupDetails(item)
                    }
                    aoGroups
                }
                withContext(Dispatchers.Main) {
                    val groups: List<AoGroup> = task.await()
                    if (isAdd) {
                        this@QuestionFragmentView.adapter!!.addDataList(groups)
                    } else this@QuestionFragmentView.adapter!!.setDataList(groups)
                    this@QuestionFragmentView.updateEmptyState()
                }
            }
        }
    }

    /**
     * 分组变化的回调
     */
    val groupChangeListener: GroupMessageCallback<AoGroup> = object :
        GroupMessageCallback<AoGroup> {

        override fun onLoadEmpty() {
            fragment?.view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
            this@QuestionFragmentView.updateEmptyState()
        }

        override fun onItemRemoved(group: AoGroup?) {
            if (group != null) {
                Logger.info(
                    this@QuestionFragmentView.logTag,
                    "首页移除分组条目==", group.getGroupName(),
                    "==isCache==",
                    group.isTeacherInvitedCache
                )

                val adapter1 = this@QuestionFragmentView.adapter
                if (null != adapter1) {
                    val dataList = adapter1.getDataList()
                    if (dataList != null) {
                        // Removes by equality, then redraws the whole list, because the position
                        // is not known.
                        dataList.remove(group)
                    }
                }

                this@QuestionFragmentView.adapter?.notifyDataSetChanged()
            }
            // Runs even when group is null.
            this@QuestionFragmentView.updateEmptyState()
        }

        override fun onItemsReceived(models: List<AoGroup>) {
        }

        override fun onLoadSuccess(models: List<AoGroup>) {
            // Calls z() on the refresh layout, then replaces the list with the loaded groups.
            fragment?.view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
            this@QuestionFragmentView.getLastMessage(models, false)
            this@QuestionFragmentView.updateEmptyState()
        }

        override fun onItemChanged(group: AoGroup?) {
            Logger.info(
                this@QuestionFragmentView.logTag,
                "首页分组条目发生变化==",
                group!!.getGroupName(),
                "==isCache==",
                group.isTeacherInvitedCache
            )

            this@QuestionFragmentView.updateGroup(group)
            this@QuestionFragmentView.updateEmptyState()
        }

        override fun onItemsChanged(models: MutableList<AoGroup>) {
            // An empty batch leaves the empty state untouched.
            if (models.isNotEmpty()) {
                for (item in models) {
                    this@QuestionFragmentView.fillGroupDetails(item)
                    this@QuestionFragmentView.updateGroup(item)
                }
                this@QuestionFragmentView.updateEmptyState()
            }
        }

        override fun onItemAdded(group: AoGroup?) {
            if (group != null) {
                Logger.info(
                    this@QuestionFragmentView.logTag,
                    "首页添加分组条目==",
                    group.getGroupName(),
                    "==isCache==", group.isTeacherInvitedCache
                )
                this@QuestionFragmentView.updateGroup(group)
                this@QuestionFragmentView.updateEmptyState()
            }
        }
    }

    fun showOffline() {
        if (isNull(this.fragment)) {
            return
        }
        val fragment = fragment!!

        fragment.requireView().findViewById<RelativeLayout>(R.id.askLayout).visibility = View.GONE
        fragment.requireView().findViewById<RelativeLayout>(R.id.askingLayout).visibility =
            View.VISIBLE
        fragment.requireView().findViewById<TextView>(R.id.askingTv).text = "已离线"
        fragment.requireView().findViewById<TextView>(R.id.askingTv)
            .setTextColor(Color.parseColor("#FF98ACC1"))

        showMarqueeText("当前网络已断开")
    }

    fun setOfflineState() {
        if (isNull(this.fragment)) {
            return
        }
        val fragment = fragment!!

        fragment.requireView().findViewById<RelativeLayout>(R.id.askLayout).visibility = View.GONE
        fragment.requireView().findViewById<RelativeLayout>(R.id.askingLayout).visibility =
            View.VISIBLE
        fragment.requireView().findViewById<TextView>(R.id.askingTv).text = "已离线"
        fragment.requireView().findViewById<TextView>(R.id.askingTv)
            .setTextColor(Color.parseColor("#FF98ACC1"))

        // Unlike showOffline, the network-lost hint appears only when the network is really
        // unavailable.
        if (!ThreadUtils.isNetworkAvailable()) {
            showMarqueeText("当前网络已断开")
        }
    }

    fun updateGroup(group: AoGroup) {
        // A no-op until initViews has created the adapter.
        if (null != adapter) {
            this.fillGroupDetails(group)
            adapter?.updateGroup(group)
            // Keeps the view pinned to the top only when it is already there, so a changed group
            // at the top stays visible without moving a user who has scrolled down.
            if (layoutManager!!.findFirstVisibleItemPosition() == 0) {
                layoutManager!!.scrollToPosition(0)
            }
        }
    }

    fun setGroups(aoGroups: List<AoGroup>) {
        this.getLastMessage(aoGroups, false)
    }

    /**
     * 加载过往的问题
     */
    @SuppressLint("CheckResult")
    fun setNextPageData(updateTime: Long, limit: Int) {
        if (null == this.fragment) {
            return
        }
        this.fragment!!.launch {
            val task = async {
                val toRemove = mutableListOf<AoGroup>()
                val adapter = this@QuestionFragmentView.adapter!!
                // Walks from the tail down to index 1, so the first item is never removed. It
                // collects the trailing groups older than updateTime and stops at the first one at
                // or after it. Those rows are then reloaded along with the new page.
                for (i in adapter.itemCount - 1 downTo 1) {
                    val g = adapter.getDataList().get(i) as AoGroup
                    if (g.getUpdateTime() >= updateTime) {
                        break
                    }
                    toRemove.add(g)
                }
                adapter.getDataList().removeAll(toRemove)
                // The removed rows are queried again on top of the requested limit. For example,
                // limit 15 with 3 removed asks for 18. A total of 0 falls back to pageSize.
                val total = limit + toRemove.size
                val items = GroupRepository.queryAoGroups(
                    updateTime,
                    if (total == 0) pageSize else total
                )
                if (items != null) {
                    for (item in items) {
                        this@QuestionFragmentView.fillGroupDetails(item)
                    }
                    this@QuestionFragmentView.adapter!!.getDataList().addAll(items)
                }
                items?.size ?: 0
            }
            withContext(Dispatchers.Main) {
                val count: Int = task.await()
                val loadmoreLayout: SmartRefreshLayout? =
                    fragment?.view?.findViewById(R.id.refreshLayout)
                // Exactly one page: only the tail was appended, so a range insert starting at
                // itemCount - count is enough.
                if (count == this@QuestionFragmentView.pageSize) {
                    this@QuestionFragmentView.adapter!!.notifyItemRangeInserted(
                        this@QuestionFragmentView.adapter!!.getItemCount() - count,
                        this@QuestionFragmentView.pageSize
                    )
                    loadmoreLayout?.finishLoadMore(0)
                } else if (count > this@QuestionFragmentView.pageSize) {
                    this@QuestionFragmentView.adapter!!.notifyDataSetChanged()
                    loadmoreLayout?.finishLoadMore(0)
                } else if (count <= 0) {
                    loadmoreLayout?.finishLoadMoreWithNoMoreData()
                } else {
                    this@QuestionFragmentView.adapter!!.notifyItemRangeInserted(
                        this@QuestionFragmentView.adapter!!.getItemCount() - count,
                        count
                    )
                    loadmoreLayout?.finishLoadMore(0)
                }
            }
        }
    }

    /**
     * 展示在线学生信息
     */
    fun showOnlineStudents(data: Array<String>) {
        // Replacing the marquee text also cancels any pending refresh task.
        this.fragment?.view
            ?.findViewById<MarqueeTextView?>(R.id.onlineStudentNumTv)
            ?.initMarqueeTextView(data, MarqueeNoOpClickListener)
        cancelRefreshTask()
    }

    private object MarqueeNoOpClickListener : MarqueeTextViewClickListener {
        override fun onClick(v: View) {
        }
    }

    private object MarqueeEmptyClickListener : MarqueeTextViewClickListener {
        override fun onClick(v: View) {
        }
    }

    /** The star service's entry and today's stars, as the service and the teacher's join stand. */
    fun refreshStarState() {
        setDayStarVisible(NewTeacherMainActivity.starConfig.starStatus == 1)
        updateStarActivity()
    }

    fun showOfflineIfDisconnected() {
        if (!ThreadUtils.isNetworkAvailable()) {
            showOffline()
        }
    }

    /** The server brought older questions (count of them, stored): they are shown after the list. */
    fun loadNextPage(updateTime: Long, count: Int) = setNextPageData(updateTime, count)

    fun setSubjectTestDone(subjectTestDone: Boolean) {
        this.subjectTestDone = subjectTestDone
    }

    fun updateStarActivity() {
        val store = ConfigStore
        val closeNum = store.getInt("drawer_start_close_count", 0)
        val starEnable = CommonSettings.isStarEnabled()
        // Shown only when collar ask is enabled, identityType is not 1, it has been closed fewer
        // than 3 times, the stored time is not today, and the star feature is on.
        if (NewTeacherMainActivity.isCollarAskEnabled && 1 != NewTeacherMainActivity.identityType && closeNum < 3 && !DateUtils.isSameDay(
                AlarmHelper.serverTimeMillis(), store
                    .getLong("drawer_start_close", 0L)
            ) && starEnable
        ) {
            this.fragment?.view?.findViewById<ConstraintLayout?>(R.id.starActivityLayout)?.visibility =
                View.VISIBLE
            this.fragment?.view?.findViewById<ImageView?>(R.id.closeStarIv)?.visibility =
                View.VISIBLE
        } else {
            this.fragment?.view?.findViewById<ConstraintLayout?>(R.id.starActivityLayout)?.visibility =
                View.GONE
            this.fragment?.view?.findViewById<ImageView?>(R.id.closeStarIv)?.visibility =
                View.GONE
        }
    }

    fun setDayStarVisible(visible: Boolean) {
        if (isNull(this.fragment)) {
            return
        }
        val fragment = this.fragment!!
        if (visible) {
            fragment.requireView().findViewById<TextView>(R.id.dayStarHintTv).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.dayStarTv).visibility =
                View.VISIBLE
        } else {
            fragment.requireView().findViewById<TextView>(R.id.dayStarHintTv).visibility =
                View.GONE
            fragment.requireView().findViewById<TextView>(R.id.dayStarTv).visibility = View.GONE
        }
    }

    fun showMarqueeText(number: String) {
        this.fragment?.view
            ?.findViewById<MarqueeTextView?>(R.id.onlineStudentNumTv)
            ?.initMarqueeTextView(arrayOf(number), MarqueeEmptyClickListener)
        this.cancelRefreshTask()
    }

    fun updateEmptyState() {
        if (isNotNull(adapter) && (adapter!!.getItemCount()) > 0) {
            // 只剩一条类型为 -100 的条目时也显示空布局
            if (adapter!!.getItemCount() == 1 && -100 == adapter!!.getData(0).getType()) {
                this.showEmptyLayout()
                this.fragment?.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility =
                    View.VISIBLE
            } else {
                this.hideEmptyLayout()
                this.fragment?.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility =
                    View.VISIBLE
            }
        } else {
            // No adapter or no items: the list is hidden entirely.
            this.showEmptyLayout()
            this.fragment?.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility =
                View.GONE
        }
    }

    fun showEmptyLayout() {
        this.fragment?.view?.findViewById<ConstraintLayout?>(R.id.emptyLayout)?.visibility =
            View.VISIBLE
    }

    fun showStatistics(dataStatistics: TeacherDataStatistics) {
        if (isNull(this.fragment)) {
            return
        }
        val fragment = this.fragment!!

        fragment.requireView().findViewById<TextView>(R.id.dayIncomeTv).text =
            MoneyFormatter.format(dataStatistics.getTodayIncome())
        fragment.requireView().findViewById<TextView>(R.id.askNumTv).text =
            getContext().getString(R.string.ask_num_today, dataStatistics.getTodayAnswer())
        fragment.requireView().findViewById<TextView>(R.id.dayStarTv).text =
            "${dataStatistics.getTodayStar()}"
    }

    /**
     * Both must exist before anything is cancelled. A cancelled Timer cannot schedule again, so it
     * is dropped and scheduleRefreshTask builds a new one.
     */
    fun cancelRefreshTask() {
        if (null != refreshTask) {
            if (null != timer) {
                refreshTask!!.cancel()
                timer!!.cancel()
                refreshTask = null
                timer = null
            }
        }
    }

    fun setAskingState(on: Boolean) {
        if (isNull(this.fragment)) {
            return
        }
        val fragment = this.fragment!!
        val askLayout = fragment.requireView().findViewById<RelativeLayout>(R.id.askLayout)
        val askingLayout = fragment.requireView().findViewById<RelativeLayout>(R.id.askingLayout)
        val askingTv = fragment.requireView().findViewById<TextView>(R.id.askingTv)

        // An unfinished subject test overrides `on` and keeps the ask layout showing.
        if (!this.subjectTestDone) {
            this.showMarqueeText("请先进行科目测试")
            askLayout.visibility = View.VISIBLE
            askingLayout.visibility = View.GONE
        } else if (!on) {
            askLayout.visibility = View.GONE
            askingTv.setTextColor(Color.parseColor("#99F82300"))
            askingTv.text = "接单中"
            askingLayout.visibility = View.VISIBLE
            // showMarqueeText cancels any pending refresh task, so scheduleRefreshTask must come
            // after it or the new task would be cancelled at once.
            this.showMarqueeText("再次点击可切换到休息状态")

            this.scheduleRefreshTask()
        } else {
            this.cancelRefreshTask()
            askLayout.visibility = View.VISIBLE
            askingLayout.visibility = View.GONE
            if (ThreadUtils.isNetworkAvailable()) this.showMarqueeText("点击“开启答题”开始接单") else this.showMarqueeText(
                "当前网络已断开"
            )
        }
    }

    /**
     * Runs onRefreshTimer once, 10 seconds later, on the Timer's own thread rather than the main
     * thread. Any scheduling failure is swallowed, and then no refresh happens.
     */
    private fun scheduleRefreshTask() {
        refreshTask = object : TimerTask() {
            override fun run() {
                fragment?.onRefreshTimer()
            }
        }
        try {
            if (null == timer) {
                timer = Timer()
            }
            timer?.schedule(refreshTask!!, 10000)
        } catch (ex: Exception) {
        }
    }

    fun deleteExpiredCaches() {
        val dao = GreenDaoManager.getInstance().daoSession.aoGroupDao
        val builder = dao.queryBuilder()
        // Only teacher-invited caches whose expire time is before AlarmHelper.serverTimeMillis().
        // CacheExpireTime must be stored in that same time base.
        val invitations = builder
            .where(
                builder.and(
                    AoGroupDao.Properties.CacheExpireTime.lt(AlarmHelper.serverTimeMillis()),
                    AoGroupDao.Properties.IsTeacherInvitedCache.eq(true)
                )
            )
            .list()
        if (null != invitations && invitations.isNotEmpty()) {
            // Notifications are cleared before the rows are deleted in a single transaction.
            for (invite in invitations) {
                UINotification.cancelByMessageId(invite.getGroupId())
            }
            dao.deleteInTx(invitations)
        }
    }

    fun flipAnimation(frontView: View, backView: View, duration: Long, on: Boolean) {
        val animatorFront: ObjectAnimator =
            ObjectAnimator.ofFloat(frontView, "rotationY", 0f, 90f)
        val animatorBack: ObjectAnimator =
            ObjectAnimator.ofFloat(backView, "rotationY", -90f, 0f)
        animatorFront.duration = duration
        animatorBack.interpolator = OvershootInterpolator(2f)
        animatorBack.duration = duration
        animatorFront.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (isNull(fragment)) {
                    return
                }
                // When offline, the back view never rotates in and the front stays turned at 90
                // degrees; showOffline takes over the layouts.
                if (!ThreadUtils.isNetworkAvailable()) {
                    this@QuestionFragmentView.showOffline()
                    return
                }
                animatorBack.setDuration(duration).start()
                // Reads the asking layout's visibility before setAskingState toggles it below.
                if (fragment!!.requireView()
                        .findViewById<RelativeLayout>(R.id.askingLayout).isShown
                ) {
                    // Same order as in setAskingState: the marquee call cancels the task, so
                    // scheduling follows it.
                    this@QuestionFragmentView.showMarqueeText("再次点击可切换到休息状态")
                    scheduleRefreshTask()
                }

                this@QuestionFragmentView.setAskingState(on)
                // Snaps the front view back to 0 degrees so the next flip starts from a flat view.
                ObjectAnimator.ofFloat(frontView, "rotationY", 90.0f, 0.0f).setDuration(10)
                    .start()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }
        })

        animatorFront.setDuration(duration).start()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_question;
    }
}
