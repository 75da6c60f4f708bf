/*
 * Drives the teacher main screen: a five-tab pager and a dialog filled from a love event.
 * initFragments builds the fragments and installs them in a locked pager that starts on index 2.
 * On each page change it updates tab highlighting through selectTab and toggles the middle tab's
 * alternate image and bounce animation, using currentPage as the previously shown page.
 * showWarmHeartDialog inflates the dialog and keeps references to its views, which bindLoveEvent
 * later fills. Because of this, bindLoveEvent has no visible effect until the dialog has been
 * shown. switchPage jumps the pager to index 2 or 0.
 */
package com.zero.xbzx.module.home.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zero.hyzx.teacher.R
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.analytics.EventTracker3
import com.zero.xbzx.common.mvp.base.BasePresenter
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.home.binder.MainPresenter
import com.zero.xbzx.module.home.presenter.CourseFragment
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.home.presenter.OnlineFragment
import com.zero.xbzx.module.home.presenter.ServicesFragment
import com.zero.xbzx.module.home.presenter.TogetherFragment
import com.zero.xbzx.module.login.model.TeacherLoveEvent
import com.zero.xbzx.module.usercenter.presenter.TeacherUserCenterFragment
import com.zero.xbzx.util.isNull
import com.zero.xbzx.widget.CommonDialog
import com.zero.xbzx.widget.HackyViewPager

class NewTeacherMainView : BasePresenter<NewTeacherMainActivity>() {

    /**
     * Index of the previously selected page, updated at the end of onPageSelected; it stays -1
     * until the first selection, and startStudyAnimation reads that -1 to delay the first bounce.
     */
    private var currentPage = -1
    /**
     * Null until initFragments runs; the private setter lets other classes read the fragment but
     * not replace it.
     */
    var onlineFragment: OnlineFragment? = null
        private set
    /**
     * lateinit, so reading courseFragment or togetherFragment before initFragments has assigned
     * them throws UninitializedPropertyAccessException.
     */
    lateinit var courseFragment: CourseFragment
    var servicesFragment: ServicesFragment? = null
        private set
    lateinit var togetherFragment: TogetherFragment
    private lateinit var userCenterFragment: TeacherUserCenterFragment
    private lateinit var fragments: List<Fragment>
    private var slideAnimation: Animation? = null

    override fun getLayoutId(): Int = R.layout.activity_new_teacher_main

    /**
     * The dialog and its view references below are null until showWarmHeartDialog runs; each call
     * creates a new dialog and overwrites all of them.
     */
    private var warmHeartDialog: Dialog? = null
    private var iconView: ImageView? = null
    private var helpsView: TextView? = null
    private var joinsView: TextView? = null
    private var issuesView: TextView? = null
    private var actionButton: Button? = null
    fun showWarmHeartDialog() {
        EventTracker3.report(15)
        warmHeartDialog = CommonDialog(activity, R.style.SelectDialogStyleTwo)
        val view = LayoutInflater.from(activity.applicationContext).inflate(R.layout.dialog_warm_heart, null, false)
        val closeView =  view.findViewById<ImageView>(R.id.iv_close)
        iconView =  view.findViewById<ImageView>(R.id.avatar)
        helpsView =  view.findViewById<TextView>(R.id.tv_help)
        joinsView =  view.findViewById<TextView>(R.id.tv_participate)
        issuesView =  view.findViewById<TextView>(R.id.tv_grant)
        actionButton =  view.findViewById<Button>(R.id.btn_grant)

        // Both the close icon and the action button start out only dismissing the dialog;
        // bindLoveEvent later replaces the button's listener with an exit or join action.
        closeView.setOnClickListener {
            warmHeartDialog?.dismiss() }
        actionButton?.setOnClickListener {
            warmHeartDialog?.dismiss() }

        warmHeartDialog?.setContentView(view)
        // The back key can cancel the dialog, but a touch outside it does not.
        warmHeartDialog?.setCancelable(true)
        warmHeartDialog?.setCanceledOnTouchOutside(false)
        warmHeartDialog?.show()
        EventTracker.instance.onEvent("warmHeartDialogShow")

    }

    /**
     * 初始化Fragments
     */
    fun initFragments() {
        // When activity is null the method returns before any field is assigned, so the lateinit
        // fragment fields stay uninitialised.
        if (isNull(activity)) return
        onlineFragment = OnlineFragment()
        courseFragment = CourseFragment()
        servicesFragment = ServicesFragment()
        togetherFragment = TogetherFragment()
        userCenterFragment = TeacherUserCenterFragment()
        // List order fixes the pager indices 0 to 4, and those indices are what selectTab and the
        // page-2 checks below rely on.
        fragments = arrayOf(
                onlineFragment!!,
                courseFragment,
                servicesFragment!!,
                togetherFragment,
                userCenterFragment).asList()
        val viewPager = activity.findViewById<HackyViewPager>(R.id.viewPager)
        viewPager.adapter = ViewPageFragmentAdapter(activity.supportFragmentManager, fragments)
        // The listener is registered before currentItem is set to 2, so that assignment can reach
        // onPageSelected while currentPage is still -1.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (isNull(activity)) {
                    return
                }
                selectTab(position)
                val bottomTopSelectView = activity.findViewById<ImageView>(R.id.bottomTopSelectTopView)
                val bottomTopView = activity.findViewById<ImageView>(R.id.bottomTopView)
                val studyIv = activity.findViewById<ImageView>(R.id.studyIv)
                // Entering page 2 from another page swaps in the selected image, shows the raised
                // top view and starts the bounce. Leaving page 2 restores them and stops the
                // animation. Any other move only clears the animation. Example: moving from 2 to 3
                // takes the second branch because currentPage is still 2 during the check, while
                // moving from 0 to 1 takes the third.
                if (position == 2 && currentPage != 2) {
                    studyIv.setImageResource(R.mipmap.img_xiongzhong_select)
                    bottomTopSelectView.visibility = View.VISIBLE
                    bottomTopView.visibility = View.GONE
                    startStudyAnimation()
                } else if (currentPage == 2) {
                    bottomTopSelectView.visibility = View.GONE
                    bottomTopView.visibility = View.VISIBLE
                    studyIv.setImageResource(R.mipmap.img_xiongzhong)
                    studyIv.clearAnimation()
                } else {
                    studyIv.clearAnimation()
                }
                // Assigned last so that both checks above compare against the page being left, not
                // the new one.
                currentPage = position
            }
        })
        viewPager.currentItem = 2
        // A limit of 5 exceeds the four neighbours any page can have, so all five fragments are
        // kept alive instead of being destroyed when off screen.
        viewPager.offscreenPageLimit = 5
        viewPager.setLocked(true)
    }

    /**
     * 切换某个tab为选中状态
     * @param index
     */
    fun selectTab(index: Int) {
        if (isNull(activity)) {
            return
        }
        val onlineIv = activity.findViewById<ImageView>(R.id.onLineIv)
        val onLineTv = activity.findViewById<TextView>(R.id.onLineTv)
        val recommendIv = activity.findViewById<ImageView>(R.id.recommendIv)
        val recommendTv = activity.findViewById<TextView>(R.id.recommendTv)
        val studyIv = activity.findViewById<ImageView>(R.id.studyIv)
        val togetherIv = activity.findViewById<ImageView>(R.id.togetherIv)
        val togetherTv = activity.findViewById<TextView>(R.id.togetherTv)
        val myIv = activity.findViewById<ImageView>(R.id.myIv)
        val myTv = activity.findViewById<TextView>(R.id.myTv)
        // Each case marks exactly one tab as selected and clears the rest; the middle tab has only
        // an icon and no label. An index outside 0 to 4 leaves every tab unchanged.
        when (index) {
            0 -> {
                onlineIv.isSelected = true
                onLineTv.isSelected = true
                recommendIv.isSelected = false
                recommendTv.isSelected = false
                studyIv.isSelected = false
                togetherIv.isSelected = false
                togetherTv.isSelected = false
                myIv.isSelected = false
                myTv.isSelected = false
            }
            1 -> {
                onlineIv.isSelected = false
                onLineTv.isSelected = false
                recommendIv.isSelected = true
                recommendTv.isSelected = true
                studyIv.isSelected = false
                togetherIv.isSelected = false
                togetherTv.isSelected = false
                myIv.isSelected = false
                myTv.isSelected = false
            }
            2 -> {
                onlineIv.isSelected = false
                onLineTv.isSelected = false
                recommendIv.isSelected = false
                recommendTv.isSelected = false
                studyIv.isSelected = true
                togetherIv.isSelected = false
                togetherTv.isSelected = false
                myIv.isSelected = false
                myTv.isSelected = false
            }
            3 -> {
                onlineIv.isSelected = false
                onLineTv.isSelected = false
                recommendIv.isSelected = false
                recommendTv.isSelected = false
                studyIv.isSelected = false
                togetherIv.isSelected = true
                togetherTv.isSelected = true
                myIv.isSelected = false
                myTv.isSelected = false
            }
            4 -> {
                onlineIv.isSelected = false
                onLineTv.isSelected = false
                recommendIv.isSelected = false
                recommendTv.isSelected = false
                studyIv.isSelected = false
                togetherIv.isSelected = false
                togetherTv.isSelected = false
                myIv.isSelected = true
                myTv.isSelected = true
            }
            else -> {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindLoveEvent(event: TeacherLoveEvent?, mBinder: MainPresenter) {
        // With a null event the dialog keeps whatever text and listeners it already had; if the
        // dialog was never shown, the safe calls on the null views do nothing.
        if (event != null) {
            helpsView?.text = "${event.helps}"
            joinsView?.text = "${event.joins}"
            issuesView?.text = "${event.issues}"
            // When activity equals 1, the button is hidden and made unclickable, its listener
            // becomes the exit action, and the saved avatar is loaded. Any other value sets the
            // join text, shows the launcher icon and attaches the join listener, without restoring
            // visibility or clickability.
            if (event.activity == 1) {
                actionButton?.visibility=View.INVISIBLE
                actionButton?.isClickable=false
                val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(360)).override(300, 300)
                ImageLoader.load(LoginSettings.getAvatar(),iconView, R.mipmap.avatar120)
                actionButton?.text = "暂时退出活动"

                actionButton?.setOnClickListener(ExitActivityListener(mBinder))
            } else {
                actionButton?.text = "接受邀请献爱心"
                iconView?.setImageResource(R.mipmap.ic_launcher)
                actionButton?.setOnClickListener(JoinLoveListener(mBinder))
            }
        }
    }

    fun startStudyAnimation() {
        // Moves the icon vertically by 5 dp, converted to pixels, over 2000 ms, scaled by
        // ElasticInterpolator; fillAfter keeps the final offset.
        slideAnimation = TranslateAnimation(0f, 0f, 0f, DensityUtils.dpToPx(5f).toFloat())
        slideAnimation!!.fillAfter = true
        slideAnimation!!.duration = 2000
        slideAnimation!!.interpolator = ElasticInterpolator(0.1f)
        val studyIv = activity.findViewById<ImageView>(R.id.studyIv)

        // Only the first selection, while currentPage is still -1, posts the start 1000 ms later;
        // later entries to page 2 start the animation immediately.
        if (currentPage == -1) {
            studyIv.postDelayed({ studyIv.startAnimation(slideAnimation) }, 1000)
        } else {
            studyIv.startAnimation(slideAnimation)
        }
    }

    fun switchPage(isOneCent: Boolean) {
        if (isNull(activity)) {
            return
        }
        val viewPager = activity.findViewById<HackyViewPager>(R.id.viewPager)
        // true selects page 2 and false selects page 0; onPageSelected then updates the tabs and
        // the animation whenever the page actually changes.
        if (isOneCent) {
            viewPager.currentItem = 2
        } else {
            viewPager.currentItem = 0
        }
    }

    class ElasticInterpolator(private val period: Float) : Interpolator {
        /**
         * Computes 2^(-8x) multiplied by sin((x - period/4)·2π/period). With period 0.1, x=0 gives
         * sin(-π/2) = -1, an offset of -5 dp, and x=1 gives 2^-8·sin(19.5π) ≈ -0.0039. The
         * amplitude halves every 0.125 of the input, which is 250 ms of the 2000 ms animation,
         * while the value completes ten oscillations.
         */
        override fun getInterpolation(input: Float): Float {
            return (Math.pow(2.0, (-8 * input).toDouble()) * Math.sin((input - period / 4) * (2 * Math.PI) / period)).toFloat()
        }
    }

}
