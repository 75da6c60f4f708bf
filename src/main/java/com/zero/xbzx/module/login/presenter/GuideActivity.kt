/*
 * Runs the first-run guide. It records the current version code as the one the guide was shown for
 * and builds one page per string in guide_pages. The start button appears only on the last page.
 * That button opens the main screen when LoginSettings reports a login, else the login screen. It
 * then finishes, so back doesn't return to the guide.
 */
package com.zero.xbzx.module.login.presenter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zero.hyzx.teacher.BuildConfig
import com.zero.hyzx.teacher.R
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings

/** The first-run guide: swipe through the pages, then start on the main or the login screen. */
class GuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        // Recorded as soon as the guide opens, before any page has been swiped.
        CommonSettings.setFirstGuideShowVersionCode(BuildConfig.VERSION_CODE)
        val pages = resources.getStringArray(R.array.guide_pages)
        val pager = findViewById<ViewPager>(R.id.mViewPager)
        val start = findViewById<TextView>(R.id.btn_start)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            // Each page's key object is the inflated view itself, because instantiateItem returns
            // it, so an identity check matches them.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Inflated without attaching (false), because PagerAdapter expects instantiateItem
                // to add the view to the container itself, as done below.
                val page = LayoutInflater.from(container.context)
                        .inflate(R.layout.image_guide_layout, container, false)
                page.findViewById<TextView>(R.id.guideTextTv).text = pages[position]
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Only the last index shows the button: with 3 pages, position 2 shows it and
                // swiping back to 1 hides it again. ViewPager doesn't fire onPageSelected for the
                // first page shown, so at first the button keeps its layout visibility.
                start.visibility = if (position == pages.size - 1) View.VISIBLE else View.GONE
            }
        })
        start.setOnClickListener {
            val next = if (LoginSettings.isLogin()) AppConfig.getMainActivityClass() else AppConfig.getLoginActivityClass()
            startActivity(Intent(this, next))
            finish()
        }
    }
}
