/*
 * Drives a clock-in task screen: a horizontal strip of day cells built from a ClockTask, and a
 * vertical, pull-to-refresh list of UploadGroupJob entries. The owning TaskSelfClockActivity must
 * call initView before any other method, because initView binds the lateinit views and adapters
 * and wires in the refresh and load-more Runnables the caller supplies. Picking a day stores that
 * day's key as the request tag and asks ClockTaskPresenter to reload the list. Results come back
 * through refreshDataList, appendDataList, showEmptyList or finishRefresh, each of which also
 * settles the refresh layout's paging state. Likes on list items are routed through LikeHelper.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.studygroup.bean.ClockTaskTime
import com.zero.xbzx.common.mvp.view.BaseFragment2
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.grouptaskcenter.adapter.TaskSelfClockAdapter
import com.zero.xbzx.module.interact.LikeHelper
import com.zero.xbzx.module.studygroup.adapter.TaskingClockAdapter
import com.zero.xbzx.module.studygroup.presenter.TaskSelfClockActivity
import com.zero.xbzx.module.studygroup.presenter2.ClockTaskPresenter
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.widget.IEmptyRecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class StudyGroupClockFragment : BaseFragment2(){
    private lateinit var recyclerView : IEmptyRecyclerView
    private lateinit var rvWorkcardList : IEmptyRecyclerView
    private lateinit var refreshLayout : SmartRefreshLayout
    private lateinit var tvClockTargt : TextView
    private lateinit var titleView : TitleBarLayout
    private lateinit var custom_title_bar_right_title : TextView
    private lateinit var activity : TaskSelfClockActivity
    private lateinit var adapter : TaskSelfClockAdapter
    lateinit var taskingClockAdapter : TaskingClockAdapter
    var selectedPosition : Int = 0
    @JvmField
    var pageNum : Int = 1
    /**
     * Starts as the creation-time millis string and is replaced by a yyyyMMdd day key once a day
     * is selected.
     */
    private var requestTag : String = System.currentTimeMillis().toString()

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_self_clock
    }

    private fun initRefreshLayout( onRefresh: Runnable?, onLoadMore: Runnable? ) {
        refreshLayout = get(R.id.refresh_layout_workcard) as SmartRefreshLayout
        refreshLayout.setOnRefreshListener( object : OnRefreshListener {
            override fun onRefresh( it: RefreshLayout) {
                onRefresh?.run()
                // After the caller's refresh runs, the list's state code is reset to 0.
                rvWorkcardList.setStateCode(0)
            }
        } )
        refreshLayout.setOnLoadMoreListener( RefreshLoadMoreListener(onLoadMore) )
    }

    /**
     * Local clock minus LoginSettings.getCloudTime(); for example, 1000 minus 200 gives 800.
     * setTask uses this value as "now".
     */
    fun getServerTime() = System.currentTimeMillis() - LoginSettings.getCloudTime()

    fun getRequestTag() : String{
        return requestTag
    }

    /**
     * The flag is inverted: true hides the right title and the extra icon, false shows them.
     * setTask passes task.isEnd(), so both are shown only while the task has not ended.
     */
    fun setRightTitleVisible(visible : Boolean){
        if (!visible){
            custom_title_bar_right_title.visibility = View.VISIBLE
            titleView.rightIconExtView.visibility = View.VISIBLE
        }else{
            custom_title_bar_right_title.visibility = View.GONE
            titleView.rightIconExtView.visibility = View.GONE
        }
    }

    fun initView(activity: TaskSelfClockActivity,onRefresh: Runnable?, onLoadMore: Runnable?,mBinder : ClockTaskPresenter,taskId : String) {
        this.activity = activity
        recyclerView = get(R.id.recyclerView) as IEmptyRecyclerView
        rvWorkcardList = get(R.id.rv_redspace_list) as IEmptyRecyclerView
        tvClockTargt = get(R.id.tv_clock_targt) as TextView
        titleView = get(R.id.titleView) as TitleBarLayout
        custom_title_bar_right_title = get(R.id.custom_title_bar_right_title) as TextView
        setRightTitleVisible(true)
        // Zeroes only the left padding of the right title, keeping its other paddings.
        titleView.rightTitleView.setPadding(0, titleView.rightTitleView.paddingTop, titleView.rightTitleView.paddingRight, titleView.rightTitleView.paddingBottom)
        // Sets only the right padding of the extra icon to 5dp.
        titleView.rightIconExtView.setPadding(titleView.rightIconExtView.paddingLeft, titleView.rightIconExtView.paddingTop, DensityUtils.dip2px(activity,5F), titleView.rightIconExtView.paddingBottom)
        // Reload from the list's state view goes through autoRefresh, so it triggers the same
        // OnRefreshListener as a pull.
        rvWorkcardList.reloadClickListener = {
            refreshLayout.autoRefresh()
        }
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        taskingClockAdapter = TaskingClockAdapter(activity)
        recyclerView.adapter = taskingClockAdapter

        adapter = TaskSelfClockAdapter(getContext(), false)
        initRefreshLayout(onRefresh, onLoadMore)
        rvWorkcardList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvWorkcardList.adapter = adapter
        adapter.setOnLikeListener(ClockItemListener(LikeFailedCallback))
        //选中日期
        taskingClockAdapter.setOnClockSelectListener(object : TaskingClockAdapter.OnClockSelectListener{
            override fun onClockSelected(time: ClockTaskTime?) {
                // A null selection is ignored; otherwise the tag is switched before the reload so
                // that it matches the requested day.
                time?.let {
                    setRequestTag(time.day)
                    mBinder.reloadList(true,taskId,time.day)
                }
            }
        })

    }


    fun appendDataList(dataList: List<UploadGroupJob>) {
        // Closes the load-more spinner before the new page is appended.
        refreshLayout.finishLoadMore()
        adapter.addDataList(dataList)
    }

    fun finishRefresh(){
        // Ends load-more and marks that no more pages exist.
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    fun refreshDataList(dataList: List<UploadGroupJob>) {
        refreshLayout.finishRefresh()
        // Clears any earlier no-more-data flag so paging can resume after a fresh first page.
        refreshLayout.setNoMoreData(false)
        adapter.setDataList(dataList)
    }

    fun showEmptyList() {
        refreshLayout.finishRefresh()
        // Blocks load-more and clears the adapter with null.
        refreshLayout.setNoMoreData(true)
        adapter.setDataList(null)
    }

    /**
     * Builds one cell per target day, counting from the creation date: a target of 3 created on
     * day D gives D, D+1 and D+2.
     */
    fun setTask( task : ClockTask){
        setRightTitleVisible(task.isEnd())
        tvClockTargt.text = activity.getString( R.string.clock_target,task.getContent() )
        val list = ArrayList<ClockTaskTime>()
        // Stays -1 when no cell falls on today, and that value is then passed to setSelectedIndex.
        var position = -1
        val now = getServerTime()
        for ( i in 1 .. task.getTarget() ){
            val time = ClockTaskTime()
            time.totalPerson = task.getUserCount()
            val taskTime = Calendar.getInstance()
            taskTime.timeInMillis = task.getCreateTime()
            taskTime.add( Calendar.DAY_OF_MONTH,i - 1)
            time.calendar = taskTime
            // The yyyyMMdd key both looks up the day's clock count in getResult() and becomes the
            // tag sent to the presenter.
            val key = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(taskTime.timeInMillis)
            time.day = key
            val clockPerson = task.getResult()?.get(key)
            // Cases are checked in order, so a cell on today gets status 4 even if its timestamp
            // is later than now. Later days get 3, and earlier days get 1 if they have a count or
            // 2 if not.
            when{
                DateUtils.isSameDay(now,taskTime.timeInMillis) ->{
                    position = i - 1
                    time.status = 4
                    time.check = true
                    if ( clockPerson != null ){
                        time.clockPerson = clockPerson
                        // Progress is the fraction of members who clocked in: 3 of 12 gives 0.25.
                        time.achieveProgress = time.clockPerson / time.totalPerson.toFloat()
                    }
                }
                taskTime.timeInMillis > now-> time.status = 3
                else -> {
                    time.day = key
                    if ( clockPerson != null ){
                        time.clockPerson = clockPerson
                        time.achieveProgress = time.clockPerson / time.totalPerson.toFloat()
                        time.status = 1
                    }else{
                        time.status = 2
                    }
                }
            }
            list.add(time)
        }
        // The selected index is set before the data list is replaced.
        taskingClockAdapter.setSelectedIndex(position)
        taskingClockAdapter.setDataList(list)
    }

    fun setRequestTag( tag : String){
        this.requestTag = tag
    }

    /**
     * Wraps the caller's load-more Runnable; a null Runnable makes load-more do nothing.
     */
    private class RefreshLoadMoreListener : OnLoadMoreListener{
        private val loadMore : Runnable?
        constructor( loadMore : Runnable?){
            this.loadMore = loadMore
        }
        override fun onLoadMore(it: RefreshLayout) {
            loadMore?.run()
        }

    }

    /**
     * Shared stateless callback that only shows a toast when a like fails.
     */
    private object LikeFailedCallback : LikeHelper.LikeCallback{
        override fun onFailure() {
            UIToast.show("点赞失败！")
        }
    }

    class ClockItemListener : TaskSelfClockAdapter.OnLikeListener {
        private val callback: LikeHelper.LikeCallback

        constructor(callback: LikeHelper.LikeCallback) {
            this.callback = callback
        }

        override fun onLike(data: UploadGroupJob) {
            // Toggles the like using the item's id, the SignIn content type code and its current
            // favour state, so the same call both likes and unlikes.
            LikeHelper.getInstance().toggleThumbsUp(data.getId(), ImContentType.SignIn.code(), data.isFavour(), callback)
        }

        /**
         * Left empty, because onLike already toggles the like.
         */
        override fun onUnlike(data: UploadGroupJob) {}

    }

}
