/*
 * Drives a two-column list that mixes topics, recommendations and study groups inside a
 * pull-to-refresh layout. initView must run first, because it creates the adapter that every other
 * method reads and it starts the first refresh. showData replaces the whole list, appendList adds
 * later pages of groups, and updateData swaps only the topics and recommendations at the head of
 * the list. refreshTopic and updateGroup replace one item in place, and openGroup chooses which
 * screen a tapped group opens.
 */
package com.zero.xbzx.module.home.view

import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.common.mvp.view.BaseView
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.home.adapter.TogetherStudyAdapter
import com.zero.xbzx.module.home.binder.HomeDataHolder
import com.zero.xbzx.module.home.presenter.TogetherStudyFragment
import com.zero.xbzx.module.message.presenter.GroupChatActivity
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider

class TogetherStudyPresenter : BaseView<TogetherStudyFragment>() {

    internal lateinit var adapter: TogetherStudyAdapter
    /**
     * Starts at 1 and rises by one for each non-empty batch of groups given to showData or
     * appendList.
     */
    var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_together_study
    }

    /**
     * Takes entries out of data.recommendInfos itself, so the holder is changed. Five topics and
     * three recommendations give T1, T2, R1, T3, T4, T5, R2, R3. Both lists null or empty give an
     * empty list. When only one list has entries, it is copied with no mixing.
     */
    private fun mergeData(data: HomeDataHolder): MutableList<Any?> {
        val all: MutableList<Any?> = ArrayList<Any?>()
        if (data.topics.isNullOrEmpty() && !data.recommendInfos.isNullOrEmpty()) {
            all.addAll(data.recommendInfos!!)
            return all
        } else if (!data.topics.isNullOrEmpty() && data.recommendInfos.isNullOrEmpty()) {
            all.addAll(data.topics!!)
            return all
        }
        // one recommendation goes in before every third topic, the rest are appended
        if (data.topics != null)
            for ((i, item) in data.topics!!.withIndex()) {
                if ((i + 1) % 3 == 0 && !data.recommendInfos.isNullOrEmpty())
                    all.add(data.recommendInfos!!.removeAt(0))
                all.add(item)
            }
        if (!data.recommendInfos.isNullOrEmpty())
            all.addAll(data.recommendInfos!!)

        return all
    }

    /**
     * Does nothing on a refresh or when the adapter is empty; otherwise it puts the new head in
     * front of whatever the loop leaves.
     */
    internal fun updateData(data: HomeDataHolder, refresh: Boolean) {
        if (refresh) {
            return
        }

        if (!adapter.getDataList().isNullOrEmpty()) {
            // drop the leading topics and recommendations, the study groups after them stay
            val it = adapter.getDataList().iterator()
            while (it.hasNext()) {
                val next = it.next()
                if (next is StudyGroup)
                    break
                if (next is Topic || next is RecommendInfo)
                    it.remove()
            }
            val all = mergeData(data)
            all.addAll(adapter.getDataList())
            adapter.setDataList(all)
        }
    }

    /**
     * Puts the new topic in place of the first one with the same id and re-binds only that row; an
     * unknown id changes nothing.
     */
    internal fun refreshTopic(topic: Topic) {
        if (adapter.getItemCount() > 0)
            (0 until adapter.getItemCount()).forEach { index ->
                val item = adapter.getData(index)
                if (item is Topic && TextUtils.equals(topic.id, item.id)) {
                    adapter.getDataList().set(index, topic)
                    adapter.notifyItemChanged(index, "")
                    return
                }
            }
    }

    /**
     * A null group opens nothing. The owner, matched by username against the logged-in account,
     * goes to the group chat; anyone else gets the group info screen.
     */
    internal fun openGroup(group: StudyGroup?) {
        if (group.isNotNull())
            if (TextUtils.equals(group!!.username, LoginSettings.getUsername()))
                fragment.startActivity(
                    Intent(fragment.context, GroupChatActivity::class.java)
                        .apply {
                            putIntentParams(GroupChatActivity.KEY_GROUP to group)
                        })
            else
                fragment.startActivity(
                    Intent(fragment.context, StudyGroupInfoActivity::class.java)
                        .apply {
                            putIntentParams(
                                "studyId" to group.studyId,
                                "joinOrQuit" to false,
                                "is_student_guide" to false
                            )
                        })
    }

    /**
     * With no fragment it returns before the adapter is created.
     */
    internal fun initView(loadMore: (() -> Unit)?, refresh: (() -> Unit)?) {
        if (fragment.isNull())
            return

        val refreshLayout = fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.setOnLoadMoreListener(TogetherStudyRefreshListener(refresh))
        refreshLayout?.setOnRefreshListener(TogetherStudyLoadMoreListener(loadMore))

        val recyclerView = fragment.view!!.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        recyclerView.recycler.setHasFixedSize(true)
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = staggeredGridLayoutManager

        val color = ContextCompat.getColor(App.instance().context, R.color.transparent)
        // Adds a transparent divider 12dp thick, also drawn before the first item and after the
        // last.
        val decoration = RecycleViewDivider(3, color, DensityUtils.dp2px(12f), 0, 0)
        decoration.setDrawFirstDivider(true)
        decoration.setDrawLastDivider(true)
        recyclerView.addItemDecoration(decoration)

        adapter = TogetherStudyAdapter(App.instance().context)
        recyclerView.adapter = adapter

        // Fires the refresh listener set above, so loading starts as soon as the view is ready.
        refreshLayout?.autoRefresh()
    }

    /**
     * Does the same in-place swap as refreshTopic, matching by studyId and stopping at the first
     * hit.
     */
    internal fun updateGroup(studyGroup: StudyGroup) {
        val itemCount = adapter.getItemCount()
        for (i in 0 until itemCount) {
            val item = adapter.getData(i)
            if (item is StudyGroup && TextUtils.equals(item.studyId, studyGroup.studyId)) {
                adapter.getDataList().set(i, studyGroup)
                adapter.notifyItemChanged(i, "")
                break
            }
        }

    }

    /**
     * A null or empty page marks the end of the data and leaves page unchanged.
     */
    internal fun appendList(list: List<Any?>?) {
        val refreshLayout = fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setNoMoreData(list.isNullOrEmpty())
        refreshLayout.finishLoadMore()
        if (!list.isNullOrEmpty()) {
            val itemCount = adapter.getItemCount()
            page++
            adapter.addDataList(list)

            // Re-binds the two rows that were last before the append: with ten old items, that is
            // positions 9 and 8. Lists of two items or fewer skip this.
            if (itemCount > 2) {
                adapter.notifyItemChanged(itemCount - 1, "")
                adapter.notifyItemChanged(itemCount - 2, "")
            }
        }
    }

    /**
     * Replaces the list with the merged head followed by the groups; null or empty groups switch
     * load-more off and leave page unchanged.
     */
    internal fun showData(data: HomeDataHolder) {
        val all = mergeData(data)
        val groups = data.studyGroups
        if (!groups.isNullOrEmpty()) {
            page++
            all.addAll(groups)
        }

        val refreshLayout = fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setNoMoreData(groups.isNullOrEmpty())
        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .finishRefresh(0)
        adapter.setDataList(all)
    }
}
