/*
 * Runs the self clock-in screen's server calls: each method sends one ClockApi request through the
 * inherited request helper and turns the success or error callback into calls on the
 * SelfClockView. Methods that show a loading indicator hide it again in both callbacks, so it is
 * never left spinning after a reply. Closing a task also marks the view as ended and posts an
 * EventBus event carrying the task id, so other subscribers can react.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.studygroup.ClockApi
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.studygroup.view.SelfClockView
import com.zero.xbzx.util.isNotNull

class ClockPresenter : BasePresenter<SelfClockView, ClockApi>() {
    /**
     * Builds the ClockApi through RetrofitHelper for the base presenter.
     */
    override fun createApi(): ClockApi {
        return RetrofitHelper.create(ClockApi::class.java)
    }

    /**
     * When clockIn is 300 the record goes to overtakeClockIn on a newly created ClockApi; any
     * other value, for example 100, goes to clockIn on the shared api. No loading indicator is
     * shown here, yet both callbacks hide one, so the caller shows it before calling.
     */
    fun clockIn2(clockRecord: ClockRecord, clockIn: Int) {
        val observable = when (clockIn) {
            300 -> RetrofitHelper.create(ClockApi::class.java).overtakeClockIn(clockRecord)
            else -> api.clockIn(clockRecord)
        }
        request(observable, object : SuccessCallback<ResultResponse<ClockRecord>> {
            override fun onSuccess(result: ResultResponse<ClockRecord>) {
                view.hideLoading()
                view.resetClockState()
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                view.hideLoading()
                // A blank server message is replaced by a fixed fallback text, so the user always
                // sees a toast on failure.
                if (error.isNotBlank())
                    view.showToast(error)
                else
                    view.showToast("打卡失败")
            }
        })
    }

    /**
     * The records are loaded for one task and day, and the type == 1 flag is passed to the view on
     * both success and error. With showLoading left at false the indicator is neither shown nor
     * hidden.
     */
    fun loadClockRecords(taskId: String, type: Int, day: String, showLoading: Boolean = false) {
        if (showLoading) {
            view.showLoading()
        }

        request(api.getClockRecord(type, taskId, day), object : SuccessCallback<ResultResponse<List<UploadGroupJob>>> {
            override fun onSuccess(result: ResultResponse<List<UploadGroupJob>>) {
                view.showRecords(result.result, type == 1)
                if (showLoading) {
                    view.hideLoading()
                }
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                view.showLoadResult(type == 1, code)
                if (showLoading) {
                    view.hideLoading()
                }
            }
        })
    }

    fun endClockTask(taskId: String) {
        view?.showLoading("正在结束任务")
        request(api.clockTaskClose(taskId), object : SuccessCallback<ResultResponse<Boolean>> {
            override fun onSuccess(result: ResultResponse<Boolean>) {
                view?.hideLoading()
                view?.ended = true
                view?.showToast("已结束当前任务！")
                view.updateRightActions(true)
                // The event carries the task id and true, so any EventBus subscriber can learn
                // which task was ended.
                EventBus.getInstance().post(Event("end_study_clock_task", taskId, true))

            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                view?.hideLoading()
                if (error.isNotBlank()) {
                    view?.showToast(error)
                } else {
                    view?.showToast("结束任务失败")
                }
            }
        })
    }

    fun loadMyClockResult(taskId: String) {
        view.showLoading()
        request(api.getMyClockResult(taskId), object : SuccessCallback<ResultResponse<ClockTask>> {
            override fun onSuccess(result: ResultResponse<ClockTask>) {
                view.hideLoading()
                // The task is bound only when a result exists. On error, a blank message gives no
                // toast at all, unlike the other methods, which fall back to fixed text.
                if (result.result.isNotNull) {
                    view.bindTask(result.result)
                }
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                view.hideLoading()
                if (error.isNotBlank())
                    view.showToast(error)
            }
        })
    }

}
