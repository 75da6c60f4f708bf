/*
 * Loads paged lists of remark groups for a task from three WorkListApi endpoints: the toRemarks,
 * refundRemarks and haveRemarks lists. All three share the same success and error callbacks, which
 * carry the requested page, so the view gets either the list or the failure code, plus a flag that
 * is true only for page 1.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.api.studygroup.WorkListApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.view.WorkListPage

class WorkListPresenter : BasePresenter<WorkListPage, WorkListApi>() {

    override fun createApi(): WorkListApi {
        return RetrofitHelper.create(WorkListApi::class.java)
    }

    fun requestToRemarks(page: Int, taskId: String) {
        execute(RetrofitHelper.create(WorkListApi::class.java).toRemarks(page, taskId),
            WorkToRemarkSuccess(page), WorkErrorHandler(page))
    }

    fun requestRefundRemarks(page: Int, taskId: String) {
        execute(api.refundRemarks(page, taskId),
            WorkToRemarkSuccess(page), WorkErrorHandler(page))
    }

    fun loadHaveRemarks(page: Int, taskId: String) {
        execute(RetrofitHelper.create(WorkListApi::class.java).haveRemarks(page, taskId),
            WorkToRemarkSuccess(page), WorkErrorHandler(page))
    }

    private inner class WorkToRemarkSuccess<T>(private val page: Int) : SuccessCallback<T> {
        override fun onSuccess(t: T?) {
            val response = t as ResultResponse<*>
            // page == 1 lets the view treat the result as a fresh first page; for example, page 3
            // gives false.
            view?.setModels(response.result as MutableList<RemarksGroup>, page == 1)
        }
    }

    private inner class WorkErrorHandler(private val page: Int) : ErrorCallback {
        override fun onError(msg: String, code: ResultCode) {
            // A blank message gives no toast, but the view still receives the load state.
            if (!msg.isBlank()) {
                ToastUtils.showError(msg)
            }
            view?.showLoadState(page == 1, code)
        }
    }
}
