package com.zero.xbzx.module.teachergroup

import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.module.group.ui.BaseGroupListFragment
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter

class TeacherGroupFragment : BaseGroupListFragment() {

    private var adapter: TeacherGroupListAdapter? = null

    /**
     * Built once and reused, so every call returns the same adapter that getAdapter exposes.
     */
    override fun createAdapter(): BaseAdapter<AoGroup, RecyclerView.ViewHolder> {
        if (adapter == null) {
            adapter =
                TeacherGroupListAdapter(App.instance().context)
        }
        return adapter!!
    }

    /**
     * Null until createAdapter has run.
     */
    fun getAdapter(): TeacherGroupListAdapter? {
        return adapter
    }
}
