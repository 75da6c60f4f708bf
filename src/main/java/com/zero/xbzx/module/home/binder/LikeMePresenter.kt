/*
 * Connects LikeMeStudentView to LikeMeApi. Each public method runs one request through
 * BasePresenter.execute and passes the result to the view. The list load passes page == 1 to the
 * view so it can tell a first page from an appended one. Failures of the count calls and the
 * read-mark call are ignored.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.home.view.LikeMeStudentView

class LikeMePresenter : BasePresenter<LikeMeStudentView, LikeMeApi>() {

    override fun createApi(): LikeMeApi {
        return RetrofitHelper.create(LikeMeApi::class.java)
    }

    fun loadFavoredCount() {
        execute(api.getFavoredCount(), object : SuccessCallback<ResultResponse<Int>> {
            override fun onSuccess(response: ResultResponse<Int>) {
                // The total favor count goes to the tab badge. The unread count below goes to a
                // separate text instead.
                view?.refreshTabBadge(response.result)
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {}
        })
    }

    fun loadUnreadCount() {
        execute(api.getUnreadFavoredCount(), object : SuccessCallback<ResultResponse<Int>> {
            override fun onSuccess(response: ResultResponse<Int>) {
                view?.updateNewLikeMeText(response.result)
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {}
        })
    }

    fun loadFavored(page: Int) {
        execute(api.getFavored(page), object : SuccessCallback<ResultResponse<List<LikeMeStudentInfo>>> {
            override fun onSuccess(response: ResultResponse<List<LikeMeStudentInfo>>) {
                // setLoaded(false) runs first in both branches, so the loading state clears
                // whether the request succeeds or fails.
                view?.setLoaded(false)
                val data = response.result
                // The timestamp comes from the server's response envelope. On error the view gets
                // AlarmHelper.serverTimeMillis() instead.
                val timestamp = response.timestamp
                view.setTimestamp(timestamp)
                view?.updateList(data, page == 1)
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
                view?.setLoaded(false)
                view.setTimestamp(AlarmHelper.serverTimeMillis())
                // Blank messages are not shown, but onLoadError still runs with the code.
                if (!message.isBlank()) view?.showMessage(message)
                view?.onLoadError(code, page == 1)
            }
        })
    }

    fun markFavoredRead() {
        execute(api.setFavoredRead(), object : SuccessCallback<ResultResponse<Boolean>> {
            // Both outcomes are ignored, so the caller gets no signal about whether the read-mark
            // succeeded.
            override fun onSuccess(response: ResultResponse<Boolean>) {}
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {}
        })
    }
}
