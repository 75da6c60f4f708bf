/*
 * Hosts the work-list tab page for one task, taking its id from the Constants.TASK_ID extra. When
 * a screen started with WorkListFragment's request code returns RESULT_OK with "update" set to
 * true, only the current tab is reloaded.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.module.studygroup.view.WorkListTabPage
import com.zero.xbzx.ui.chatview.Constants

class WorkListActivity : BaseActivity<WorkListTabPage, BaseDataBinder<*, *>>() {

    private var taskId: String? = null

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener(View.OnClickListener {
            if (it.id == R.id.custom_title_bar_left_icon) {
                finish()
            }
        }, R.id.custom_title_bar_left_icon)
    }

    override fun getViewDelegateClass(): Class<WorkListTabPage> = WorkListTabPage::class.java

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that use other request codes, are cancelled, or carry no data are ignored.
        if (requestCode == WorkListFragment.requestCode() && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("update", false)) {
                mViewDelegate.refreshCurrentTab()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so the taskId!! on the next line cannot throw.
        taskId = intent.getStringExtra(Constants.TASK_ID) ?: ""
        mViewDelegate.initViews(this, taskId!!)
    }
}
