/*
 * Drives the teacher home screen: it binds the fragment's layout, fills the banner, subject,
 * activity, study-plan, course and teacher lists, and toggles sections from login and training
 * state. setupViews must run first, because it creates every adapter and wires each click handler;
 * the setters called afterwards only swap adapter data and show or hide a section. The lateinit
 * adapters (course, action, study plan) throw if a setter touches them before setup, while the
 * nullable ones (banner, subject, teacher) just skip the update. All clicks end in onActionClick,
 * a navigation call on the fragment, or a callback handed in by the caller.
 */
package com.zero.xbzx.module.home.view

import android.Manifest
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.message.AskQuestion
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.view.BaseView
import com.zero.xbzx.common.mvp.permission.PermissionCallback
import com.zero.xbzx.common.mvp.permission.PermissionUtils
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.TeacherInfoCache
import com.zero.xbzx.module.chat.presenter.AbilityEvaluationActivity
import com.zero.xbzx.module.course.presenter.CourseDetailActivity
import com.zero.xbzx.module.common.dialog.DialogHelper
import com.zero.xbzx.module.h5.WebActivity
import com.zero.xbzx.module.home.adapter.ActivityBannerAdapter
import com.zero.xbzx.module.home.adapter.CourseAdapter
import com.zero.xbzx.module.home.adapter.OnlineSubjectAdapter
import com.zero.xbzx.module.home.adapter.TeacherExcellentAdapter
import com.zero.xbzx.module.home.presenter.OnlineFragment
import com.zero.xbzx.module.studygroup.adapter.StudyTimingAdapter
import com.zero.xbzx.module.usercenter.model.TestResult
import com.zero.xbzx.module.usercenter.model.TutorSubject
import com.zero.xbzx.module.usercenter.presenter.StartAbilityEvaluationActivity
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.setTextColorRes
import com.zero.xbzx.util.startActivity
import com.zero.xbzx.video.player.VideoPlayer
import com.zero.xbzx.widget.CornerShape
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.XGridLayoutManager
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

/**
 * Exposes banner and subjectAdapter for reading only; every other adapter is private and reached
 * through the setters below.
 */
class OnlineFragmentView : BaseView<OnlineFragment>() {
    var banner: Banner? = null
        private set
    private var bannerAdapter: ActivityBannerAdapter? = null
    var subjectAdapter: OnlineSubjectAdapter? = null
        private set
    private lateinit var courseAdapter: CourseAdapter
    private var teacherAdapter: TeacherExcellentAdapter? = null
    private lateinit var actionAdapter: ActionAdapter
    private lateinit var studyHomeAdapter: StudyTimingAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_online
    }

    /**
     * Maps the verification state to hint and link text: 0 means not yet verified, 1 accepted, 3
     * rejected. Any other value leaves the previous text in place, which is why
     * updateAbilityVisibility hides the whole block for 2 and -1.
     */
    private fun updateAuthHint(checkState: Int) {
        val identityAuthHintTv = fragment.requireView().findViewById<TextView>(R.id.identityAuthHintTv)
        val goAuthTv = fragment.requireView().findViewById<TextView>(R.id.goAuthTv)
        when (checkState) {
            0 -> {
                identityAuthHintTv.text = "您还未身份认证，未认证将无法提现，"
                goAuthTv.text = "去认证 >"
            }
            1 -> {
                identityAuthHintTv.text = "身份认证已受理，"
                goAuthTv.text = "去查看 >"
            }
            3 -> {
                identityAuthHintTv.text = "身份认证未通过，"
                goAuthTv.text = "去查看 >"
            }
        }
    }

    /**
     * Shows the ability, training and identity blocks only when LoginSettings.isFillInfoTip() is
     * true, and hides all three otherwise. Inside the visible case the identity block is hidden
     * again for check states 2 and -1, so a state of 0, 1 or 3 is needed to see the hint set by
     * updateAuthHint.
     */
    private fun updateAbilityVisibility() {
        if (LoginSettings.isFillInfoTip()){
            fragment.requireView().findViewById<ViewGroup>(R.id.abilityLayout).visibility= View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.trainLayout).visibility= View.VISIBLE

            if (LoginSettings.getCheckState()==2 || LoginSettings.getCheckState()==-1){
                fragment.requireView().findViewById<ViewGroup>(R.id.identityAuthLayout).visibility= View.GONE
            }else{
                fragment.requireView().findViewById<ViewGroup>(R.id.identityAuthLayout).visibility= View.VISIBLE
            }
        }else{
            fragment.requireView().findViewById<ViewGroup>(R.id.abilityLayout).visibility= View.GONE
            fragment.requireView().findViewById<ViewGroup>(R.id.identityAuthLayout).visibility= View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.trainLayout).visibility= View.GONE
        }
    }

    /**
     * Checks external storage first and stops with a toast if it is absent. Otherwise it plays at
     * once when both read and write permissions are held. If not, it asks through the top activity
     * and plays only from the grant callback, so the url is captured in the closure.
     */
    private fun playVideo(url: String) {
        if (!FileHelper.isSdCardExist()) {
            ToastUtils.showMessage(App.instance().context.getString(R.string.sdcard_unoverride_tip))
            return
        }
        if (PermissionUtils.hasPermissions(App.instance().context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VideoPlayer.play(ActivityStack.getInstance().topActivity, null, url, "")
        } else {
            (ActivityStack.getInstance().topActivity as BaseActivity<*, *>).requestPermission(
                "播放视频需要文件读写权限，是否允许?",
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionCallback {
                    override fun onGetPermission() {
                        VideoPlayer.play(ActivityStack.getInstance().topActivity, null, url, "")
                    }

                    override fun onPermissionDenied() {
                        Toast.makeText(App.instance().context, "没有相关权限，播放失败！", Toast.LENGTH_SHORT)
                            .show()
                    }
                })
        }
    }

    /**
     * Refreshes section visibility first, then restyles the volume entry from the cached training
     * status. The text and colours are only touched while the info tip flag is set, matching the
     * case where updateAbilityVisibility makes trainLayout visible.
     */
    fun updateTrainEntry() {
        updateAbilityVisibility()
        if (!isNull(fragment)&&LoginSettings.isFillInfoTip()) {
            val mantleVideoView = fragment.requireView().findViewById<View>(R.id.videoMantleView)
            val mantleVolumeView = fragment.requireView().findViewById<View>(R.id.volumeMantleView)
            val videoLockIv = fragment.requireView().findViewById<ImageView>(R.id.videoLockIv)
            val volumeLockIv = fragment.requireView().findViewById<ImageView>(R.id.volumeLockIv)
            val questionnaireButton = fragment.requireView().findViewById<View>(R.id.questionnaireBgView)
            val goVideoButton = fragment.requireView().findViewById<View>(R.id.goVideoBgView)
            val goVolumeButton = fragment.requireView().findViewById<TextView>(R.id.goVolumeTv)
            val trainIv = fragment.requireView().findViewById<ImageView>(R.id.trainIv)
            val status = TeacherInfoCache.getTrainStatus()
            // 1: evaluation passed, 2: training test failed, otherwise still to be filled in
            when (status) {
                1 -> {
                    goVolumeButton?.text = "测评通过，去接单 >"
                    goVolumeButton.setTextColor(Color.parseColor("#1CA91F"))
                    goVolumeButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#D7FFD8"))

                }
                // Gray text on a gray tint marks a failed test; the else branch below clears the
                // tint so the layout's own background shows again.
                2 -> {
                    goVolumeButton?.text = "培训测试未通过，请重新测评 >"
                    setTextColorRes(goVolumeButton, R.color.gray)
                    goVolumeButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#DDDDDD"))
                }
                else -> {
                    goVolumeButton?.text = "去填写 >"
                    setTextColorRes(goVolumeButton, R.color.colorAccent)
                    goVolumeButton.backgroundTintList = null
                }
            }
        }
    }

    /**
     * Patches one row in place instead of reloading the list: it finds the first course whose id
     * equals course.id and copies only playCount and favour. It then notifies that index with a
     * payload. For example, if ids are [a, b, c] and course.id is b, row 1 is updated and the loop
     * stops. TextUtils.equals treats two null ids as equal.
     */
    fun updateCourse(course:com.zero.xbzx.api.home.model.Course) {
        val list = courseAdapter.getDataList()
        if (list != null) {
            for ((index, tmp) in list.withIndex()) {
                val data = tmp as com.zero.xbzx.api.home.model.Course
                if (TextUtils.equals(data.id, course.id)) {
                    data.playCount = course.playCount
                    data.favour = course.favour
                    courseAdapter.notifyItemChanged(index, "")
                    break
                }
            }
        }
    }

    /**
     * A null or empty list hides activityLayout and keeps the adapter's old data. Only a non-empty
     * list is pushed to actionAdapter.
     */
    fun setActions(actions: List<com.zero.xbzx.api.app.mode.Action>?) {
        if (!actions.isNullOrEmpty()) {
            fragment.requireView().findViewById<LinearLayout>(R.id.activityLayout).visibility = View.VISIBLE
            actionAdapter.setDataList(actions)
        }else{
            fragment.requireView().findViewById<LinearLayout>(R.id.activityLayout).visibility = View.GONE
        }
    }

    /**
     * Replaces the banner pages and restarts auto-turning, which setupViews set to 5000 ms; before
     * setupViews both calls do nothing.
     */
    fun setBanners(infos: List<com.zero.xbzx.api.app.mode.Action>) {
        bannerAdapter?.dataList = infos
        banner?.startTurning()
    }

    /**
     * An empty list hides courseLayout without clearing the adapter, so a later hideEmptyCourses
     * call still sees the previous courses.
     */
    fun setCourses(courses: List<com.zero.xbzx.api.home.model.Course>) {
        if (!courses.isNullOrEmpty()) {
            fragment.requireView().findViewById<LinearLayout>(R.id.courseLayout).visibility = View.VISIBLE
            this.courseAdapter.dataList = courses
        }else{
            fragment.requireView().findViewById<LinearLayout>(R.id.courseLayout).visibility = View.GONE
        }
    }

    /**
     * Only ever hides the section, never shows it: it acts when the adapter holds no courses, e.g.
     * after a failed load that never called setCourses.
     */
    fun hideEmptyCourses() {
        val courses = this.courseAdapter.dataList
        if (courses.isNullOrEmpty()) {
            fragment.requireView().findViewById<LinearLayout>(R.id.courseLayout).visibility =
                View.GONE
        }
    }
    /**
     * Without network the content gets an 18 dp bottom padding; with network the bottom padding
     * returns to 0. The other three sides are kept as they are.
     */
    fun setScrollPadding(isHasNet:Boolean){
        val content = fragment.requireView().findViewById<LinearLayout>(R.id.scrollContent)
        if(isNotNull(content)){
            if(isHasNet){
                content.setPadding(content.paddingLeft,content.paddingTop,content.paddingRight,0)
            }else{
                content.setPadding(content.paddingLeft,content.paddingTop,content.paddingRight,DensityUtils.dp2px(18f))
            }
        }
    }

    /**
     * Same show-or-hide rule as setCourses, but the list is non-null here, so only emptiness is
     * checked.
     */
    fun setStudyPlans(datas: List<RecommendInfo>) {
        if (datas.isNotEmpty()) {
            fragment.requireView().findViewById<LinearLayout>(R.id.studyPlanLayout).visibility =
                View.VISIBLE
            studyHomeAdapter.dataList = datas
        } else {
            fragment.requireView().findViewById<LinearLayout>(R.id.studyPlanLayout).visibility =
                View.GONE
        }
    }

    /**
     * Hides the study-plan section when its adapter is still empty; it never makes the section
     * visible.
     */
    fun hideEmptyStudyPlans() {
        val studyPlans = studyHomeAdapter.dataList
        if (studyPlans.isNullOrEmpty()) {
            fragment.requireView().findViewById<LinearLayout>(R.id.studyPlanLayout).visibility =
                View.GONE
        }
    }

    /**
     * Visibility is refreshed before the data, so the ability block appears or disappears together
     * with the new subject list.
     */
    fun setSubjects(list: List<TutorSubject>?) {
        updateAbilityVisibility()
        subjectAdapter?.dataList = list
    }

    /**
     * Even a null or empty list is passed to the adapter, so its previous entries are replaced
     * while the section is hidden.
     */
    fun setExcellentTeachers(list: List<TeacherSampleStatistical>?) {
        if (list.isNullOrEmpty()){
            fragment.requireView().findViewById<LinearLayout>(R.id.teacherExcellentLayout).visibility = View.GONE
        }else{
            fragment.requireView().findViewById<LinearLayout>(R.id.teacherExcellentLayout).visibility = View.VISIBLE
        }
        teacherAdapter?.setDataList(list)
    }

    /**
     * A null action or a null type falls through to -100 and so to the unsupported-activity tip.
     * Type 0 opens a web page and type 2 plays a video, and both need a non-blank targetUrl or
     * they show a parameter-error toast.
     */
    fun onActionClick(action: com.zero.xbzx.api.app.mode.Action?) {
        when(action?.type?:-100){
            0->{
                if(isNotNull(action) && !action?.targetUrl.isNullOrBlank()){
                    val url = action?.targetUrl
                    val title = action?.title
                    // The title extra is added only when it has text, so WebActivity receives only
                    // the url key when the title is blank.
                    if(title.isNullOrBlank()){
                       fragment.startActivity<WebActivity>("intent_key_for_web_view" to url)
                    }else{
                       fragment.startActivity<WebActivity>("intent_key_for_web_view" to url,"intent_title_for_web_view" to title)
                    }
                }else{
                    showToast("参数错误")
                }
            }
            2->{
                if(isNotNull(action) && !action?.targetUrl.isNullOrBlank()){
                    playVideo(action?.targetUrl!!)
                }else{
                    showToast("参数错误")
                }
            }
            6,7->{

            }
            else -> {
                ToastUtils.showTip("当前版本不支持此活动~")
            }
        }
    }

    /**
     * Visibility is set before the hint text so that states 2 and -1 hide the block whose text
     * updateAuthHint leaves unchanged.
     */
    fun updateAuthStatus(authStatus:Int) {
        updateAbilityVisibility()
        updateAuthHint(authStatus)
    }

    /**
     * Passing 0 ends the pull-to-refresh animation with no delay.
     */
    fun finishRefresh() {
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(0)
    }

    /**
     * Returns early without a fragment. Otherwise it builds every section once: header, banner,
     * subjects, auth and training state, teachers, activities, study plans and courses. The
     * adapters are created here, so none of the data setters that use lateinit adapters may run
     * before this call.
     */
    fun setupViews(onStudyClick: ((RecommendInfo) -> Unit)?) {
        if (isNull(fragment))
            return

        ImageLoader.loadImage(
                LoginSettings.getAvatar(), fragment.requireView().findViewById(R.id.headIv),
            R.mipmap.ic_default_user_head)

        this.banner = fragment.requireView().findViewById(R.id.activityBanner)

        banner?.let {
            it.setAutoTurningTime(5000L)
            it.setPageMargin(0, DensityUtils.dp2px(12f))
        }

        bannerAdapter = ActivityBannerAdapter(App.instance().context)
        // The selected dot is 2.5 times as wide as the others, with a 2 px radius and 5 px
        // spacing. Unselected dots are translucent white and the selected one is opaque white (-1
        // as an ARGB int).
        val indicatorView = IndicatorView(banner?.context).apply {
            setIndicatorStyle(4)
            setIndicatorRatio(1f)
            setIndicatorRadius(2f)
            setIndicatorSelectedRatio(2.5f)
            setIndicatorSelectedRadius(2f)
            setIndicatorSpacing(5f)
            setIndicatorColor(Color.parseColor("#99FFFFFF"))
            setIndicatorSelectorColor(-1)
            params.bottomMargin = DensityUtils.dp2px(6f)
        }
        banner?.setIndicator(indicatorView)
        banner?.setAdapter(bannerAdapter)
        // The click reads the item at banner.currentPager, the page now on screen, rather than a
        // position passed in by the adapter.
        bannerAdapter!!.onItemClick = {
            onActionClick(bannerAdapter!!.getData(banner!!.currentPager))
        }

        fragment.requireView().findViewById<TextView>(R.id.nameTv).text = LoginSettings.getNickname()?:""

        fragment.requireView().findViewById<RecyclerView>(R.id.subjectRecycler).apply {
            layoutManager = (XLinearLayoutManager(App.instance().context)).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            addItemDecoration(RecycleViewDivider(
                1,
                Color.TRANSPARENT,DensityUtils.dip2px(App.instance().context,10f), 0, 0
            ))
            subjectAdapter = OnlineSubjectAdapter(App.instance().context).apply {
                // Routes by test status. An untested subject starts a new evaluation with its id
                // as a string, education and subject name. A reviewing or passed subject opens the
                // evaluation record for its group, with the subject status copied into the group
                // result. A failed or in-progress subject shows a non-cancelable dialog for the
                // subject id. Any other status does nothing.
                onItemClick = { subject: TutorSubject, position: Int ->
                    when (subject.status) {
                        TestResult.未测试.result -> {
                            fragment.startActivity<StartAbilityEvaluationActivity>(
                                "id" to subject.id.toString(),
                                "first" to subject.education,
                                "subject" to subject.subject
                            )
                        }
                        TestResult.审核中.result,
                        TestResult.测试通过.result,
                            -> {
                            val question = AskQuestion()
                            val aoGroup = AoGroup()
                            aoGroup.groupId = subject.groupId
                            aoGroup.status = 6
                            aoGroup.result = subject.status
                            question.testGroup = aoGroup
                            fragment.startActivity<AbilityEvaluationActivity>(
                                "ask_question" to question,
                                "isFromTestRecord" to true
                            )
                        }
                        TestResult.测试不通过.result,
                        TestResult.测试中.result,
                            -> {
                            DialogHelper.getInstance().apply  {
                                setCancelable(false)
                                show(subject.id, DialogHelper.DialogCallback { }, null)
                            }
                        }
                    }
                }
            }
            adapter = subjectAdapter
        }

        // Reapplies the stored verification state and training entry, so the page is correct
        // before any network refresh arrives.
        updateAuthStatus(LoginSettings.getCheckState())
        updateTrainEntry()

        fragment.requireView().findViewById<RecyclerView>(R.id.excellentTeacherRecycler).apply {
            // Excellent teachers are laid out in a grid of four columns.
            layoutManager = XGridLayoutManager(App.instance().context, 4)
            teacherAdapter = TeacherExcellentAdapter(App.instance().context)
            adapter = teacherAdapter
        }

        fragment.requireView().findViewById<RecyclerView>(R.id.activityRecycler).apply {
            // actionAdapter is assigned inside this block, so setActions works only after this
            // point of setupViews.
            actionAdapter = ActionAdapter()
            layoutManager = XLinearLayoutManager(App.instance().context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            addItemDecoration(
                RecycleViewDivider(1,ContextCompat.getColor(App.instance().context,R.color.main_bg_color),
                    DensityUtils.dp2px(10f), 0, 0
                )
            )
            adapter = actionAdapter
            // ItemHolder has already dropped fast clicks before this listener runs.
            actionAdapter.itemClickListener = {
                onActionClick(it)
            }
        }

        studyHomeAdapter = StudyTimingAdapter(App.instance().context)

        fragment.requireView().findViewById<RecyclerView>(R.id.studyTargetRecycler).apply {
            layoutManager = XLinearLayoutManager(App.instance().context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            addItemDecoration(
                RecycleViewDivider(1,ContextCompat.getColor(App.instance().context,R.color.main_bg_color),
                    DensityUtils.dp2px(12f), 0, 0
                )
            )
            adapter = studyHomeAdapter
        }

        // Study-plan clicks are throttled here with ClickUtils before the caller's callback runs;
        // a null callback makes taps a no-op.
        studyHomeAdapter.setOnItemClickListener(object :StudyTimingAdapter.OnItemClickListener{
            override fun onItemClicked(info: RecommendInfo) {
                if (ClickUtils.isFastClick()) return
                onStudyClick?.invoke(info)
            }
        })


        fragment.requireView().findViewById<RecyclerView>(R.id.courseRecycler).apply {
            addItemDecoration(RecycleViewDivider(
                0,
                Color.TRANSPARENT,DensityUtils.dip2px(App.instance().context,10f), 0, 0
            ).apply {
                // The divider is also drawn after the last course, which leaves a gap below the
                // final row.
                isDrawLastItem = true
                isOnly = true
            })
            layoutManager = XLinearLayoutManager(App.instance().context)
            courseAdapter = CourseAdapter(App.instance().context, 2).apply {
                setSelectable(true)
            }
            adapter = courseAdapter
            // The course is passed to the detail screen under the key info; fast repeat taps are
            // dropped so only one screen opens.
            courseAdapter.setOnItemClickListener(object :CourseAdapter.OnItemClickListener{
                override fun onCourseClick(info: com.zero.xbzx.api.home.model.Course, position: Int) {
                    if (ClickUtils.isFastClick()) return
                    fragment.startActivity<CourseDetailActivity>("info" to info)
                }
            })
        }
    }

    /**
     * Shows each action as a thumbnail in the horizontal activity list. The list comes from
     * setActions, and taps are forwarded to itemClickListener.
     */
    class ActionAdapter: BaseAdapter<com.zero.xbzx.api.app.mode.Action, ActionAdapter.ItemHolder>(App.instance().context) {

        var itemClickListener: ((com.zero.xbzx.api.app.mode.Action) -> Unit)? = null
        /**
         * The 5 dp value is used as the corner radius of each thumbnail, not as spacing between
         * items.
         */
        val spacing = DensityUtils.dp2px(5f)

        /**
         * Declared inner so the click handler can reach the adapter's listener and getData.
         */
        inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val actionImage = itemView.findViewById<ImageView>(R.id.actionIv)

            init {
                itemView.setOnClickListener {
                    if (!ClickUtils.isFastClick()) {
                        // adapterPosition is read at click time, so the tapped action matches the
                        // current data even after the list changes.
                        itemClickListener?.invoke(getData(adapterPosition))
                    }
                }
            }

            // Only the thumbnail is bound; position is accepted but not used, and
            // bg_default_activity is the placeholder while the image loads.
            fun bind(action: com.zero.xbzx.api.app.mode.Action, position: Int) {
                ImageLoader.loadRoundedImage(
                    action.thumbnail,
                    actionImage,spacing,
                    CornerShape.Corners.ALL,
                    R.drawable.bg_default_activity)

            }
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val data = getData(position)
            holder.bind(data, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            return ItemHolder(layoutInflater.inflate(R.layout.layout_home_action_item, parent, false))
        }
    }
}
