/*
 * Hosts three WorkListFragment pages for one study id in a ViewPager under sliding tabs. Each page
 * gets a work_type argument of 1, 2 or 3 that picks its list. initViews must run before
 * refreshCurrentTab, because it creates the lateinit views and fragments that refreshCurrentTab
 * reloads according to the selected tab.
 */
package com.zero.xbzx.module.studygroup.view

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.view.BaseFragment2
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.studygroup.presenter.WorkListActivity
import com.zero.xbzx.module.studygroup.presenter.WorkListFragment
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.util.bundleOf

/**
 * 批作业列表（含tab）
 */
class WorkListTabPage : BaseFragment2() {
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var viewPager: ViewPager

    //未批
    private lateinit var unBatchJobFragment: WorkListFragment

    //已批
    private lateinit var commpleteFragment: WorkListFragment

    //未解决
    private lateinit var unSolveFragment: WorkListFragment


    fun initViews(activity: WorkListActivity, studyId: String) {
        tabLayout = get(R.id.tabLayout) as SlidingTabLayout
        viewPager = get(R.id.viewPager) as ViewPager
        val list = ArrayList<Fragment>()
        unBatchJobFragment = WorkListFragment()
        // Every page gets the same study id under Constants.TASK_ID, and work_type 1 pairs with
        // the first title below.
        unBatchJobFragment.arguments = bundleOf("work_type" to 1, Constants.TASK_ID to studyId)
        list.add(unBatchJobFragment)

        commpleteFragment = WorkListFragment()
        commpleteFragment.arguments = bundleOf("work_type" to 2, Constants.TASK_ID to studyId)
        list.add(commpleteFragment)

        unSolveFragment = WorkListFragment()
        unSolveFragment.arguments = bundleOf("work_type" to 3, Constants.TASK_ID to studyId)
        list.add(unSolveFragment)
        // The order of this list fixes the tab positions 0, 1 and 2 that refreshCurrentTab tests.
        viewPager.adapter = ViewPageFragmentAdapter(activity.supportFragmentManager, list)

        //设置缓存
        viewPager.offscreenPageLimit = 3//设置多缓存页面
        // Titles follow the fragment list order, and the tab layout binds them to the pager
        // positions one to one.
        val ss = arrayOf("待批", "已批", "未解决")
        tabLayout.setViewPager(viewPager, ss)
    }

    fun refreshCurrentTab() {
        val position = viewPager.currentItem
        // Position 0 reloads the pending and completed lists, and position 2 reloads the unsolved
        // and completed lists. Position 1 matches no branch and reloads nothing.
        when (position) {
            0 -> {
                unBatchJobFragment.refreshList()
                commpleteFragment.refreshList()
            }
            2 -> {
                unSolveFragment.refreshList()
                commpleteFragment.refreshList()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.work_list_tab_page_layout
    }
}
