/*
 * Drives a pull-to-refresh, three-column grid of TimingRoom items for a GroupTimingListActivity.
 * setupList must run first: it creates the adapter that the other list methods use, and it routes
 * the refresh and load-more gestures to the caller's callbacks. Each response comes back through
 * setRooms on success or finishLoading otherwise. Both take the same isRefresh flag, so the
 * matching refresh or load-more state ends. Tapping a room opens NewTimeStudyActivity.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.mvp.base.BasePresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.module.studygroup.adapter.GroupTimingAdapter
import com.zero.xbzx.module.studygroup.presenter.GroupTimingListActivity
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider

/**
 * The page counter lives here; the caller sets and advances it.
 */
class TimingListView : BasePresenter<GroupTimingListActivity>() {

    var page = 1

    private lateinit var adapter: GroupTimingAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_timing_list
    }

    fun addRoom(room: TimingRoom) {
        // Inserts at position 0 so the newest room shows first, then redraws the whole list rather
        // than one row.
        adapter.dataList.add(0, room)
        adapter.notifyDataSetChanged()
    }

    fun finishLoading(code: ResultCode, isRefresh: Boolean) {
        if (isRefresh)  {
            // Only a refresh passes the result code to the list view; a failed load-more keeps the
            // rows already shown untouched.
            activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView).setStateCode(code.code())
            activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        }
    }

    fun setRooms(list: List<TimingRoom>, isRefresh: Boolean) {
        activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView).resetStateCode()
        // An empty page marks the end of data, which stops further load-more; a non-empty page
        // clears that mark again.
        activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(list.isEmpty())
        if (isRefresh) {
            activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            adapter.setDataList(list)
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            adapter.addDataList(list)
        }
    }

    fun setupList(onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        // 20 dp converted to pixels, for example 40 px at density 2, passed as the divider's left
        // value.
        val left = activity.dpToPx(20f).toInt()
        val itemDecoration = RecycleViewDivider(2, 0, left, 0, 0)

        activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration)
        activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity.applicationContext, 3)
        adapter = GroupTimingAdapter(activity.applicationContext)
        // Fast repeated taps are ignored; otherwise the room's studyId and id are passed on, with
        // is_my_timing always false from this list.
        adapter.itemClickListener = lambda@{ info, _ ->
            if (ClickUtils.isFastClick()) return@lambda
            val intent = Intent(activity.applicationContext, NewTimeStudyActivity::class.java)
            intent.putIntentParams("id" to info.studyId, "room_id" to info.id, "is_my_timing" to false)
            activity.startActivity(intent)
        }
        activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView).adapter = adapter

        // Rows start from the activity's members before any page is loaded.
        adapter.setDataList(activity.members)

        activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                onRefresh?.invoke()
            }
        })
        activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                onLoadMore?.invoke()
            }
        })
    }

    fun removeRoom(room: TimingRoom) {
        var removeIndex = -1
        // Scans every row and keeps the last index whose id matches. TextUtils.equals treats two
        // null ids as equal. Each row is cast to TimingRoom, so a row of another type throws.
        adapter.dataList.forEachIndexed { index, roomInfo ->
            if (TextUtils.equals((roomInfo as TimingRoom).id, room.id)) {
                removeIndex = index
            }
        }
        // At most one row is removed even if several share the id; an id not in the list changes
        // nothing.
        if (removeIndex!=-1) {
            adapter.dataList.removeAt(removeIndex)
            adapter.notifyItemRemoved(removeIndex)
        }
    }

}
