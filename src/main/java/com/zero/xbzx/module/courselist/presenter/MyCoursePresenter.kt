/*
 * Loads one page of MyCourseApi results into MyCourseListView, treating page 1 as a refresh;
 * createApi builds the API through RetrofitHelper.
 */
package com.zero.xbzx.module.courselist.presenter

import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.coursedetail.MyCourseListView

class MyCoursePresenter : BasePresenter<MyCourseListView, MyCourseApi>() {

    fun loadMyCourses(page: Int) {
        subscribe(api.getMyRecordedCourses(page), object : SuccessCallback<ResultResponse<List<Course>>> {
            override fun onSuccess(result: ResultResponse<List<Course>>) {
                // Safe calls on view mean that a result or error arriving while view is null is
                // dropped.
                view?.showCourses(result.result, page == 1)
            }
        }, object : ErrorCallback {
            override fun onError(message: String?, code: ResultCode) {
                // Blank messages are skipped, but showError still runs so the spinner stops.
                if (!message.isNullOrBlank()) {
                    view?.showMessage(message)
                }
                view?.showError(code, page == 1)
            }
        })
    }

    override fun createApi(): MyCourseApi {
        return RetrofitHelper.create(MyCourseApi::class.java)
    }
}
