/*
 * Fetches one page of a study's timing records through TimingApi and hands the list to
 * TimingTaskView. Each request builds fresh callbacks that remember the requested page, so both
 * success and failure can tell the view whether the first page is involved. Failures show the
 * server message as a toast and then pass the result code to the view.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.view.TimingTaskView

class TimingRecordPresenter : BasePresenter<TimingTaskView, TimingApi>() {

    override fun createApi(): TimingApi {
        return RetrofitHelper.create(TimingApi::class.java)
    }

    fun loadTimingRecords(studyId: String, page: Int) {
        execute(api.getMyTimingRecord(studyId, page), TimingRecordSuccess<ResultResponse<List<TimingRoom>>>(page), TimingRecordErrorHandler(page))
    }

    private inner class TimingRecordSuccess<T>(private val page: Int) : SuccessCallback<T> {
        override fun onSuccess(t: T?) {
            val response = t as ResultResponse<*>
            // page == 1 tells the view to replace the list rather than append to it. A null result
            // is an empty page.
            view?.showTasks(response.result as List<TimingRoom>? ?: emptyList(), page == 1)
        }
    }

    private inner class TimingRecordErrorHandler(private val page: Int) : ErrorCallback {
        override fun onError(msg: String, code: ResultCode) {
            // A blank message skips the toast, but the view is still told about the failure, with
            // page 1 marking a first-load error.
            if (!msg.isBlank()) {
                ToastUtils.showError(msg)
            }
            view?.showLoadError(page == 1, code)
        }
    }
}
