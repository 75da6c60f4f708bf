/*
 * Loads a study group's timing rooms page by page and hands each page to TimingListView, with
 * pageIndex 1 marking a refresh that replaces the list. On error it shows any non-blank message as
 * a toast and tells the view to stop loading, passing the result code and the first-page flag.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.studygroup.view.TimingListView

class TimingPresenter : BasePresenter<TimingListView, TimingApi>() {
    override fun createApi(): TimingApi {
        return RetrofitHelper.create(TimingApi::class.java)
    }

    fun loadRoomInfos(studyId: String, pageIndex: Int) {
        request(serviceApi.getRoomInfos(studyId, pageIndex), SuccessCallback {
            view.setRooms(it.result, pageIndex == 1)
        }, ErrorCallback { msg, code ->
            if (msg.isNotBlank())
                view.showToast(msg)
            view.finishLoading(code, pageIndex == 1)
        })
    }
}
