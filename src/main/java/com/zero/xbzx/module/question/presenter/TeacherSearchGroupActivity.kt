/*
 * Search screen for teacher groups. It reuses the generic search activity with a
 * TeacherGroupFragment view and a GroupSearchRepository loader, then wires item clicks on the
 * fragment's adapter. A click opens either the quality-test screen or the teacher chat screen,
 * passing the group as the "groupInfo" extra, while groups of an unhandled kind only get a toast.
 * onRetry resumes paging from the update time of the last loaded row, or from 0 when the list is
 * empty.
 */
package com.zero.xbzx.module.question.presenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zero.xbzx.App
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.group.data.BaseGroupLoader
import com.zero.xbzx.module.chat.presenter.QualityTestActivity
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.common.presenter.SearchGroupActivity
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter
import com.zero.xbzx.module.groupsearch.GroupSearchRepository
import com.zero.xbzx.module.teachergroup.TeacherGroupFragment

class TeacherSearchGroupActivity : SearchGroupActivity<TeacherGroupFragment>() {
    override fun getViewDelegateClass(): Class<TeacherGroupFragment> {
        return TeacherGroupFragment::class.java
    }

    override fun getDataBinder(): BaseGroupLoader {
        return GroupSearchRepository()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If getAdapter() returns null, no listener is attached and taps on results do nothing.
        mViewDelegate.getAdapter()?.setOnGroupItemClickListener(object : TeacherGroupListAdapter.GroupItemClickListener {
            override fun onGroupLongClick(view: View?, item: AoGroup?): Boolean {
                // Returning false leaves the long press unconsumed.
                return false
            }

            override fun onGroupClick(item: AoGroup?) {
                if (item != null) {
                    // A group opens only if it is a quality test or its method is exactly "1",
                    // "2", "3" or "4". For example, a non-quality-test group with method "5" stops
                    // here with a toast, and a null method fails all four checks too.
                    if (!item.isQualityTest && !TextUtils.equals("1", item.method)
                        && !TextUtils.equals("2", item.method)
                        && !TextUtils.equals("3", item.method)
                        && !TextUtils.equals("4", item.method)
                    ) {
                        ToastUtils.showToast("您当前版本不支持查看该条目详情，请升级最新版本！")
                        return
                    }
                    val context = App.instance().getAppContext()
                    // The quality-test flag wins whatever the method value is.
                    val intent = if (item.isQualityTest) {
                        Intent(context, QualityTestActivity::class.java)
                    } else {
                        Intent(context, TeacherChatActivity::class.java)
                    }
                    intent.putExtra("groupInfo", item)
                    startActivity(intent)
                }
            }
        })
    }

    override fun onRetry() {
        val adapter = mViewDelegate.getAdapter()
        adapter?.apply {
            // Example: with 20 rows loaded, row 19's updateTime is the paging cursor; with no
            // rows, 0 requests from the start.
            if (itemCount > 0) {
                val last = getData(itemCount - 1)
                loadGroups(last.updateTime)
            } else {
                loadGroups(0)
            }
        }
    }
}
