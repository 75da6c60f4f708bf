/*
 * Loads one page of students through LikeMeApi2 and passes either the list or the failure to the
 * attached view. Each call flags whether it was page 1, so the view can tell a first load from a
 * later page. The view may be absent, so every call on it is null-safe.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.home.view.UnReadLikeMeStudentPresenter

class LikeMePresenter2 : BasePresenter<UnReadLikeMeStudentPresenter, LikeMeApi2>() {

    fun loadLikeMeStudents(page: Int) {
        request(api.fetchLikeMeStudents(page),
                object : SuccessCallback<ResultResponse<List<LikeMeStudentInfo>>> {
                    override fun onSuccess(result: ResultResponse<List<LikeMeStudentInfo>>) {
                        // The second argument is true only when page is 1. It is the same flag
                        // that showError receives on failure.
                        view?.showData(result.result, page == 1)
                    }
                },
                object : ErrorCallback {
                    override fun onError(message: String, code: ResultCode) {
                        // Blank messages are not shown as a toast, but showError still runs for
                        // every failure, whatever the message.
                        if (!message.isNullOrBlank()) {
                            view?.showToast(message)
                        }
                        view?.showError(code, page == 1)
                    }
                })
    }

    override fun createApi(): LikeMeApi2 {
        return RetrofitHelper.create(LikeMeApi2::class.java)
    }
}
