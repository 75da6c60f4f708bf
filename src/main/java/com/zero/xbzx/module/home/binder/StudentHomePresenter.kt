/*
 * Gathers three home-screen results into one HomeDataHolder: study groups page 1, the slideshow,
 * and recommendations. Each of these requests adds one to completedCount whether it succeeds or
 * fails. renderIfReady hands the holder to the view once the count reaches requiredCount.
 * resetCompletedCount must run before a new round of the three loads, or the first response
 * renders alone. loadMyGroup and later study-group pages skip the counter.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.home.view.TogetherStudyPresenter
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

class StudentHomePresenter : BasePresenter<TogetherStudyPresenter, StudentActivityApi>() {
    /**
     * The value 3 matches the three loaders that count: loadStudyGroups on page 1, loadSlideshow
     * and loadRecommendations.
     */
    private val requiredCount = AtomicInteger(3)
    private val reversalRefresh = AtomicInteger(2)
    /**
     * Counts finished requests, both successes and failures. Only resetCompletedCount sets it back
     * to zero.
     */
    private val completedCount = AtomicInteger(0)
    private val dataHolder = HomeDataHolder()
    /**
     * Becomes true when the slideshow or recommendations request fails. Nothing in this class sets
     * it back to false, and it is passed to updateData.
     */
    var fromCache = false

    // Shows the collected data once every required request has finished.
    private fun renderIfReady(reversal: Boolean = false) {
        // The check uses >= rather than ==. Example: after a reset, three completions make 3 and
        // render. A fourth completion without a reset makes 4 and renders again with whatever the
        // holder then contains.
        if (completedCount.get() >= requiredCount.get()) {
            view.hideLoading()
            // The request that completes the count picks the path. loadStudyGroups always passes
            // false, so if its response comes last, showData runs even when the other two loaders
            // passed true.
            if (!reversal) {
                view?.showData(dataHolder)
            } else {
                view.updateData(dataHolder, fromCache)
            }
        }
    }

    fun loadStudyGroups(page: Int) {
        request(RetrofitHelper.create(TeacherActivityApi::class.java).groupList(0, page), object : SuccessCallback<ResultResponse<ArrayList<StudyGroup>>> {
            override fun onSuccess(result: ResultResponse<ArrayList<StudyGroup>>) {
                // Only page 1 counts toward the combined render. Later pages go straight to
                // appendList.
                if (page == 1) {
                    completedCount.incrementAndGet()
                    dataHolder.studyGroups = result.result
                    renderIfReady()
                } else {
                    view?.appendList(result.result)
                }
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
                // On pages after 1, an error makes no view call at all.
                if (page == 1) {
                    completedCount.incrementAndGet()
                    renderIfReady()
                }
            }
        })
    }

    fun loadSlideshow(reversal: Boolean = false) {
        // Both branches pass the same Grade.一年级 value; only the endpoint changes with login state.
        val slideshowRequest = when {
            LoginSettings.isLogin() -> api.slideshowApi(Grade.一年级.value)
            else -> api.slideshowMous(Grade.一年级.value)
        }
        request(slideshowRequest, object : SuccessCallback<ResultResponse<ArrayList<RecommendInfo>>> {
            override fun onSuccess(result: ResultResponse<ArrayList<RecommendInfo>>) {
                completedCount.incrementAndGet()
                // The holder is filled before renderIfReady, so the render that this response
                // triggers already includes the slideshow.
                dataHolder.recommendInfos = result.result
                renderIfReady(reversal)
                dataHolder.recommendInfos = result.result
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
                // A failure still counts, so the render is not blocked. The holder keeps its
                // earlier slideshow value, which is null on a first load.
                fromCache = true
                completedCount.incrementAndGet()
                renderIfReady(reversal)
            }
        })
    }

    fun loadRecommendations(reversal: Boolean = false) {
        // Only page 1 of the recommendations is requested.
        request(api.recommendApi(1), object : SuccessCallback<ResultResponse<List<Topic>>> {
            override fun onSuccess(result: ResultResponse<List<Topic>>) {
                completedCount.incrementAndGet()
                dataHolder.topics = result.result
                renderIfReady(reversal)
            }
        }, object : ErrorCallback {

            override fun onError(message: String, code: ResultCode) {
                // Like a slideshow failure, this keeps the earlier topics, or null, and marks
                // fromCache.
                fromCache = true
                completedCount.incrementAndGet()
                renderIfReady(reversal)
            }
        })
    }

    override fun createApi(): StudentActivityApi {
        return RetrofitHelper.create(StudentActivityApi::class.java)
    }

    /**
     * Runs on its own and does not touch the counter. The loading indicator is hidden on both
     * success and failure.
     */
    fun loadMyGroup(studyId: String) {
        view?.showLoading("")
        request(RetrofitHelper.create(TeacherActivityApi::class.java).myGroupInfoId(studyId), object : SuccessCallback<ResultResponse<StudyGroup>> {
            override fun onSuccess(result: ResultResponse<StudyGroup>) {
                view?.hideLoading()
                view?.openGroup(result.result)
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
                if (message.isNotBlank()) {
                    view?.showToast(message)
                }
                view?.hideLoading()
            }
        })
    }

    fun resetCompletedCount() {
        // lazySet writes the zero without an immediate-visibility guarantee. Call this before
        // starting the next round of the three counted loads.
        completedCount.lazySet(0)
    }
}
