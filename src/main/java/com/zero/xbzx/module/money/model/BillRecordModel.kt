/*
 * Requests one page of orders from either endpoint and passes the outcome to the attached view:
 * the list on success, or a toast on failure. The API instance comes from createApi, and page 1 is
 * flagged as a refresh so that the view replaces its list instead of appending to it.
 */
package com.zero.xbzx.module.money.model

import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.notice.view.BillRecordPresenter

class BillRecordModel : BasePresenter<BillRecordPresenter, BillRecordAPI>() {

    override fun createApi(): BillRecordAPI = RetrofitHelper.create(BillRecordAPI::class.java)

    fun loadStarOrders(page: Int) {
        subscribe(api.queryStarOrders(page), object : SuccessCallback<ResultResponse<List<PayOrder>>> {
            override fun onSuccess(response: ResultResponse<List<PayOrder>>) {
                // page == 1 tells the view to replace its list, while a later page such as 3 is
                // appended to pages 1 and 2. If view is null, the result is dropped.
                view?.showOrders(response.result, page == 1)
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
                // Shows the server message when it has text and a fixed fallback otherwise.
                // showOrders is not called here, so the view's page counter does not advance and
                // the next load asks for the same page again.
                if (message.isNotBlank()) view?.showToast(message)
                else view?.showToast("获取数据失败")
            }
        })
    }

    fun loadOrders(page: Int) {
        subscribe(api.queryOrderDetail(page), object : SuccessCallback<ResultResponse<List<PayOrder>>> {
            override fun onSuccess(response: ResultResponse<List<PayOrder>>) {
                view?.showOrders(response.result, page == 1)
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
                if (message.isNotBlank()) view?.showToast(message)
                else view?.showToast("获取数据失败")
            }
        })
    }
}
