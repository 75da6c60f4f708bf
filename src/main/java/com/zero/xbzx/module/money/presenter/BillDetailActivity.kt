/*
 * Screen that hosts the bill record lists. It always creates a type 1 BillRecordFragment. When
 * NewTeacherMainActivity.userType is 1, it also adds a type 2 fragment and shows both in a tabbed
 * pager; otherwise the single fragment goes into a plain pager. Tapping the title's left icon
 * closes the screen.
 */
package com.zero.xbzx.module.money.presenter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.view.ViewDelegate
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.util.bundleOf
import com.zero.xbzx.util.setClickListeners
import kotlinx.android.synthetic.main.activity_bill_detail.*

class BillDetailActivity : AppBaseActivity<ViewDelegate, BasePresenter<*, *>>(),
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (v == titleView.leftIconView)
            finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail)
        val list = mutableListOf<Fragment>()
        BillRecordFragment().apply {
            arguments = bundleOf("type" to 1)
        }.also {
            list.add(it)
        }
        // In the tabbed layout, titles are matched to pages by position, so the first title labels
        // the type 1 fragment and the second labels the type 2 fragment.
        if (NewTeacherMainActivity.userType == 1) {
            BillRecordFragment().apply {
                arguments = bundleOf("type" to 2)
            }.also {
                list.add(it)
            }
            viewPager2.adapter = ViewPageFragmentAdapter(supportFragmentManager, list)
            // A limit of 2 keeps both pages retained while the user switches tabs.
            viewPager2.offscreenPageLimit = 2
            val mTitles = arrayOf("学豆账单", "星星账单")
            content2layout.visibility = (View.VISIBLE)
            tabLayout.setViewPager(viewPager2, mTitles)
            viewPager1.visibility = (View.GONE)
        } else {
            viewPager1.adapter = ViewPageFragmentAdapter(supportFragmentManager, list)
        }
        setClickListeners(this, titleView.leftIconView)
    }
}
