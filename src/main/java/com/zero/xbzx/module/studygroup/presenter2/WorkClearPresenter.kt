/*
 * Presenter for a task's work-clear list. One call fetches the task's end and upload flags for the
 * view, and another pages through the works, with page 1 replacing the list. Errors show non-blank
 * messages as toasts, and a failed page also reports the first-page flag and result code to the
 * view.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.google.gson.JsonObject
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.grouptaskcenter.view.WorkClearView
import com.zero.xbzx.util.isNotNull
import org.json.JSONObject

class WorkClearPresenter : BasePresenter<WorkClearView, StudentActivityApi>() {

    override fun createApi(): StudentActivityApi {
        return RetrofitHelper.create(StudentActivityApi::class.java)
    }

    /**
     * 获取配置，主要包括：isEnd（是否结束）和 isUpload（是否可上传）
     */
    fun loadWorkClearDetail(taskId: String) {
        request(serviceApi.workClearDetail(taskId), SuccessCallback {
            if (it.result.isNotNull()) {
                // The Gson result is serialized and parsed again with org.json. The cast fails if
                // the result is not a JsonObject, and getBoolean throws if either key is missing,
                // though it accepts the strings "true" and "false".
                val obj = JSONObject((it.result as JsonObject).toString())
                view.setUploadState(obj.getBoolean("isEnd"), obj.getBoolean("isUpload"))
            }
        }, ToastErrorHandler())
    }

    fun loadWorkClearPage(page: Int, taskId: String) {
        request(serviceApi.taskWorkClearApi(page, taskId), SuccessCallback {
            view.showTasks(it.result, page == 1)
        }, ErrorCallback { msg, code ->
            if (msg.isNotBlank())
                ToastUtils.showMessage(msg)
            view.onLoadFailed(page == 1, code)
        })
    }

    /**
     * Shared error handler that shows non-blank messages as a toast and does nothing else.
     */
    class ToastErrorHandler : ErrorCallback {
        override fun onError(msg: String, code: ResultCode) {
            if (msg.isNotBlank())
                ToastUtils.showMessage(msg)
        }
    }
}
