/*
 * Hosts two course-list fragments in a ViewPager with a tab strip and handles the title bar's two
 * buttons. onCreate must set the layout before it touches the synthetic views. It then builds the
 * fragment list, the pager adapter and the tabs, and finally routes both title buttons to onClick.
 */
package com.zero.xbzx.module.course.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.view.BaseFragment2
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.money.presenter.TradeDetailActivity
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.util.setClickListeners
import kotlinx.android.synthetic.main.activity_my_course.*

class MyCourseActivity : AppBaseActivity<BaseFragment2,BasePresenter<*,*>>(),View.OnClickListener {
    override fun onClick(v: View?) {
        // when compares the clicked view by equality. The left icon closes the screen, and the
        // right title opens TradeDetailActivity with detail_type set to 3 through putIntentParams.
        when(v){
            titleView.leftIconView -> finish()
            titleView.rightTitleView -> {
                val params = arrayOf("detail_type" to 3)
                val intent = Intent(applicationContext, TradeDetailActivity::class.java)
                intent putIntentParams params
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_course)
        // Titles and fragments are matched by index, so their orders must stay aligned.
        val titles = arrayOf("购买的课程","录制的课程")
        val fragments = listOf<Fragment>(BuyCourseFragment(), MyCourseFragment())
        val viewPageFragmentAdapter = ViewPageFragmentAdapter(supportFragmentManager, fragments)
        viewPager.adapter = viewPageFragmentAdapter
        tabLayout.setViewPager(viewPager,titles)
        setClickListeners(this, titleView.leftIconView, titleView.rightTitleView)
    }
}
