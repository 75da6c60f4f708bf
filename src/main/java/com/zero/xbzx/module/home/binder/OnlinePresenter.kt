/*
 * Loads the data shown by OnlineFragmentView. Each load method sends one request through the base
 * request helper and passes the result, or an empty or hidden state, to the view. The counted
 * loaders share completedCount. Each of their success and error callbacks increments it and then
 * calls hideLoadingIfDone, which finishes the refresh once the count reaches requestTarget. A
 * refresh round works only if the counter is reset and the target is set before those loaders run.
 * Action lists go through a private filter that drops and rewrites entries. openStudyGroup is not
 * counted and opens one of two screens.
 */
package com.zero.xbzx.module.home.binder

import android.content.Intent
import android.text.TextUtils
import com.zero.xbzx.App
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroupMore
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.api.user.CertificateApi
import com.zero.xbzx.api.user.UserInfoApi
import com.zero.xbzx.api.user.model.CertificatingParams
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.TeacherInfoCache
import com.zero.xbzx.module.home.view.OnlineFragmentView
import com.zero.xbzx.module.message.presenter.GroupChatActivity
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity
import com.zero.xbzx.module.usercenter.model.TutorSubject
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

class OnlinePresenter : BasePresenter<OnlineFragmentView, HomeApi>() {

    // 计数器：记录完成的请求数和需要等待的请求数
    private val requestTarget = AtomicInteger(5) // 总共5个请求
    /**
     * Incremented exactly once by each callback of every counted loader, whether it succeeds or
     * fails. It is compared against requestTarget and only goes back to zero through
     * resetCompletedCount.
     */
    private var completedCount = AtomicInteger(0)

    // 类型 0 只保留指定页面，类型 2 替换视频地址
    private fun List<Action>?.filter(): List<Action>? {
        // A null receiver returns null. Type 0 actions are dropped unless their trimmed targetUrl
        // equals the one allowed page. Other types pass through unchanged except type 2, whose
        // known video addresses are rewritten. The map step changes the same Action objects in
        // place, so the caller's list elements are modified too.
        return this?.filterNot {
            it.type == 0 && !TextUtils.equals(
                it.targetUrl.trim(),
                "http://gateway.example/h5/star/index.html"
            )
        }
            ?.map {
                // Only the first video match also replaces url. The other two matches change
                // targetUrl only, and an unmatched type 2 action is kept as it is.
                if (it.type == 2) {
                    if (TextUtils.equals(
                            it.targetUrl.trim(),
                            "http://media.example/official/老师端3.0产品介绍.mp4"
                        )
                    ) {
                        it.targetUrl = "http://media.example/app/config/教师端产品介绍.mp4"
                        it.url = "http://media.example/app/config/about.png"
                    } else if (TextUtils.equals(
                            it.targetUrl.trim(),
                            "http://media.example/official/接单小技巧.mp4"
                        )
                    ) {
                        it.targetUrl = "http://media.example/app/config/接单小技巧.mp4"
                    } else if (TextUtils.equals(
                            it.targetUrl.trim(),
                            "http://media.example/official/如何接单答题.mp4"
                        )
                    ) {
                        it.targetUrl = "http://media.example/app/config/如何接单答题.mp4"
                    }
                }
                it
            }
            ?.toList()
    }


    // 设置需要等待的请求总数
    fun setRequestTarget(count: Int) {
        // Set this to the number of counted loaders about to start. finishRefresh fires once
        // completedCount is greater than or equal to this value.
        requestTarget.set(count)
    }


    fun checkCollegeCertification() {
        // Stores the certification fields in LoginSettings and TeacherInfoCache before telling the
        // view the status. A null result still counts as completed but leaves the stored values
        // and the view untouched.
        request(RetrofitHelper.create(CertificateApi::class.java).checkCollegeStudentCertification(),
            object : SuccessCallback<ResultResponse<CertificatingParams>> {
                override fun onSuccess(result: ResultResponse<CertificatingParams>) {
                    completedCount.incrementAndGet()
                    result.result?.let {
                        LoginSettings.setCheckState(it.status)
                        LoginSettings.setIcNumber(it.idNumber)
                        TeacherInfoCache.setAntonymTime(it.updateTime)
                        LoginSettings.setRealName(it.realname)
                        LoginSettings.setTeacherTestResultDescribe(it.result)
                        view?.updateAuthStatus(it.status)
                    }
                    hideLoadingIfDone()
                }
            },
            object : ErrorCallback {
                override fun onError(s: String, code: ResultCode) {
                    // Failure is reported to the view as status -1 after the counter step.
                    completedCount.incrementAndGet()
                    hideLoadingIfDone()
                    view?.updateAuthStatus(-1)
                }
            })
    }

    fun checkCareerCertification() {
        // Same flow as the college check against the career endpoint. Both write the same settings
        // keys, so whichever response arrives last wins.
        request(RetrofitHelper.create(CertificateApi::class.java).checkCareerTeacherCertification(),
            object : SuccessCallback<ResultResponse<CertificatingParams>> {
                override fun onSuccess(result: ResultResponse<CertificatingParams>) {
                    completedCount.incrementAndGet()
                    result.result?.let {
                        LoginSettings.setCheckState(it.status)
                        TeacherInfoCache.setAntonymTime(it.updateTime)
                        LoginSettings.setIcNumber(it.idNumber)
                        LoginSettings.setTeacherTestResultDescribe(it.result)
                        LoginSettings.setRealName(it.realname)
                        view?.updateAuthStatus(it.status)

                    }
                    hideLoadingIfDone()
                }
            },
            object : ErrorCallback {
                override fun onError(s: String, code: ResultCode) {
                    completedCount.incrementAndGet()
                    hideLoadingIfDone()
                    view?.updateAuthStatus(-1)
                }
            })
    }

    fun loadActionList() {
        request(
            api.getActionList(LoginSettings.getEducation()),
            object : SuccessCallback<ResultResponse<List<Action>>> {
                override fun onSuccess(response: ResultResponse<List<Action>>) {
                    completedCount.incrementAndGet()
                    // filter() may return null, and the view receives that null as is, the same
                    // value the error path sends.
                    view?.setActions(response.result.filter())
                    hideLoadingIfDone()
                }
            },
            object : ErrorCallback {
                override fun onError(s: String, code: ResultCode) {
                    completedCount.incrementAndGet()
                    view?.setActions(null)
                    hideLoadingIfDone()
                }
            })
    }

    fun loadActions() {
        request(
            api.getAnonymousSlideshow(),
            object : SuccessCallback<ResultResponse<List<Action>>> {
                override fun onSuccess(response: ResultResponse<List<Action>>) {
                    completedCount.incrementAndGet()
                    val data = response.result
                    // An empty or null list leaves the current banners in place instead of
                    // clearing them.
                    if (!data.isNullOrEmpty()) {
                        view?.setBanners((response.result.filter() ?: arrayListOf()))
                    }
                    hideLoadingIfDone()
                }
            },
            object : ErrorCallback {
                override fun onError(s: String, code: ResultCode) {
                    // A blank error text is not shown, but the loader still counts as completed.
                    if (s.isNotBlank()) {
                        view?.showMessage(s)
                    }
                    completedCount.incrementAndGet()
                    hideLoadingIfDone()
                }
            })
    }

    fun loadRecommendCourses() {
        request(
            api.getRecommendCourses(1, "0"),
            object : SuccessCallback<ResultResponse<List<Course>>> {
                override fun onSuccess(response: ResultResponse<List<Course>>) {
                    completedCount.incrementAndGet()
                    val data = response.result
                    if (!data.isNullOrEmpty()) {
                        // Lists with more than two courses are cut to two distinct random picks.
                        // For example, with five courses the draws 3, 3, 0 give indices [3, 0],
                        // because the repeated 3 is rejected. The loop always ends because at
                        // least three distinct indices exist. Lists of one or two courses are
                        // shown whole.
                        if (data.size > 2) {
                            val indexList = mutableListOf<Int>()
                            while (indexList.size < 2) {
                                val randomIndex = Random.nextInt(0, data.size)
                                if (!indexList.contains(randomIndex)) {
                                    indexList.add(randomIndex)
                                }
                            }
                            val courses = mutableListOf<Course>()
                            indexList.forEach {
                                courses.add(data[it])
                            }
                            view?.setCourses(courses)
                        } else {
                            view?.setCourses(data)
                        }
                    } else {
                        // Both an empty result and a request error hide the course section.
                        view?.hideEmptyCourses()
                    }
                    hideLoadingIfDone()
                }
            },
            object : ErrorCallback {
                override fun onError(s: String, code: ResultCode) {
                    completedCount.incrementAndGet()
                    hideLoadingIfDone()
                    view?.hideEmptyCourses()
                }
            })
    }

    fun loadSlideshow() {
        request(
            if (LoginSettings.isLogin())
                api.slideshowApi(Grade.一年级.value) else api.slideshowMous(Grade.一年级.value),
            object : SuccessCallback<ResultResponse<List<RecommendInfo>>> {
                override fun onSuccess(response: ResultResponse<List<RecommendInfo>>) {
                    completedCount.incrementAndGet()
                    val data = response.result
                    if (!data.isNullOrEmpty()) {
                        view?.setStudyPlans(data)
                    } else {
                        view?.hideEmptyStudyPlans()
                    }
                    hideLoadingIfDone()
                }

            },
            object : ErrorCallback {
                override fun onError(s: String, code: ResultCode) {
                    view?.hideEmptyStudyPlans()
                    completedCount.incrementAndGet()
                    hideLoadingIfDone()
                }
            })
    }

    fun loadTutorSubjects() {
        request(
            RetrofitHelper.create(UserInfoApi::class.java).getTutorSubject(),
            object : SuccessCallback<ResultResponse<List<TutorSubject>>> {
                override fun onSuccess(result: ResultResponse<List<TutorSubject>>) {
                    completedCount.incrementAndGet()
                    // Unlike the other lists, the result is passed to the view even when null or
                    // empty. The error path leaves the view unchanged.
                    view?.setSubjects(result.result)
                    hideLoadingIfDone()
                }
            },
            object : ErrorCallback {
                override fun onError(s: String, code: ResultCode) {
                    completedCount.incrementAndGet()
                    hideLoadingIfDone()
                }
            })
    }

    override fun createApi(): HomeApi = RetrofitHelper.create(HomeApi::class.java)

    fun openStudyGroup(studyId: String) {
        // This loader is not counted, so it manages its own loading indicator instead of using
        // hideLoadingIfDone.
        view?.showLoading("")
        request(api.myGroupMoreById(studyId),
            object : SuccessCallback<ResultResponse<StudyGroupMore>> {
                override fun onSuccess(response: ResultResponse<StudyGroupMore>) {
                    view?.hideLoading()
                    response.result?.let {
                        // A group that is not favoured opens the info screen with joinOrQuit set
                        // to true. A favoured group opens the chat screen carrying the whole
                        // studyGroup. A null result only hides the loading indicator.
                        if (!it.studyGroup.isFavor) {
                            App.instance().currentContext()
                                .startActivity(Intent(App.instance().currentContext(), StudyGroupInfoActivity::class.java).also {
                                    it.putExtra("studyId", response.result!!.studyGroup.studyId)
                                    it.putExtra("joinOrQuit", true)
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when
                                    // currentContext() is not an Activity.
                                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    it.putExtra("is_student_guide", false)
                                })
                        } else {
                            App.instance().currentContext()
                                .startActivity(Intent(App.instance().currentContext(), GroupChatActivity::class.java).also {
                                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    it.putExtra("is_student_guide", false)
                                    it.putExtra(GroupChatActivity.STUDY_GROUP_EXTRA, response.result!!.studyGroup)
                                })
                        }
                    }
                }
            },
            object : ErrorCallback {
                override fun onError(s: String, code: ResultCode) {
                    view?.hideLoading()
                    if (!TextUtils.isEmpty(s)) view?.showMessage(s)
                }
            })
    }

    fun loadTeacherStatistics() {
        request(api.getTeacherRanking(),
            object : SuccessCallback<ResultResponse<List<TeacherSampleStatistical>>> {
                override fun onSuccess(response: ResultResponse<List<TeacherSampleStatistical>>) {
                    completedCount.incrementAndGet()
                    // The ranking list goes to the view unchecked, so null or empty handling is
                    // left to the view.
                    view?.setExcellentTeachers(response.result)
                    hideLoadingIfDone()
                }
            },
            object : ErrorCallback {
                override fun onError(s: String, code: ResultCode) {
                    completedCount.incrementAndGet()
                    hideLoadingIfDone()
                }
            })
    }

    private fun hideLoadingIfDone() {
        // Because the check is greater than or equal, every callback that arrives after the target
        // is reached calls finishRefresh again.
        if (completedCount.get() >= requestTarget.get()) {
            view?.finishRefresh()
        }
    }

    // 重置计数器
    fun resetCompletedCount() {
        // Without this reset before a new round, a count left from the last round already meets
        // the target. For example, with a target of 5 and a count of 5, the first new callback
        // makes 6, which ends the refresh early.
        completedCount.set(0)
    }
}
