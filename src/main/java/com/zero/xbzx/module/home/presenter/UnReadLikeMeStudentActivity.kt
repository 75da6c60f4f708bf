/*
 * Hosts a screen whose view delegate owns a refresh layout and a page counter. The first callback
 * resets the page to 1 and asks the binder to load it. The second callback loads the delegate's
 * current page. The auto-refresh at the end of onCreate makes the first load go through the first
 * callback. Calls to finish set RESULT_OK for the caller.
 */
package com.zero.xbzx.module.home.presenter

import android.app.Activity
import android.os.Bundle
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.home.binder.LikeMePresenter2
import com.zero.xbzx.module.home.view.UnReadLikeMeStudentPresenter
import com.zero.xbzx.ui.TitleBarLayout

class UnReadLikeMeStudentActivity : AppBaseActivity<UnReadLikeMeStudentPresenter, LikeMePresenter2>() {

    override fun getViewDelegateClass(): Class<UnReadLikeMeStudentPresenter> {
        return UnReadLikeMeStudentPresenter::class.java
    }

    override fun getDataBinder(): LikeMePresenter2 = LikeMePresenter2()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Neither callback advances page here, so any paging beyond 1 depends on the delegate
        // changing page before the second callback runs.
        mViewDelegate.initView({
            mViewDelegate.page = 1
            mBinder.loadLikeMeStudents(mViewDelegate.page)
        }) {
            mBinder.loadLikeMeStudents(mViewDelegate.page)
        }
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener {
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }

}
