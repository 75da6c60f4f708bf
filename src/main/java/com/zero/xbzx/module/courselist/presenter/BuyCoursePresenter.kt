/*
 * Loads one page of bought courses through CourseApi and hands the result to BuyCourseListView.
 * Page 1 counts as a refresh that replaces the list, and any other page appends to it. Errors
 * reach the same view, ending its spinner.
 */
package com.zero.xbzx.module.courselist.presenter

import com.zero.xbzx.api.home.CourseApi
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.coursedetail.BuyCourseListView

class BuyCoursePresenter : BasePresenter<BuyCourseListView, CourseApi>() {
    override fun createApi(): CourseApi {
        return RetrofitHelper.create(CourseApi::class.java)
    }

    fun loadCourses(page: Int) {
        subscribe(api.getMyCourses("0", page), object : SuccessCallback<ResultResponse<List<Course>>> {
            override fun onSuccess(result: ResultResponse<List<Course>>) {
                view.showCourses(result.result, page == 1)
            }
        }, object : ErrorCallback {
            override fun onError(message: String?, code: ResultCode) {
                // A non-blank error message is shown first; showError then gets the code and the
                // same refresh flag.
                if (!message.isNullOrBlank()) {
                    view.showMessage(message)
                }
                view.showError(code, page == 1)
            }
        })
    }
}
