/*
 * Error callback that toasts the server message when it isn't blank and always logs the failure at
 * info level with the message appended.
 */
package com.zero.xbzx.module.studygroup.presenter2

import android.util.Log
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils

class WorkDetailErrorHandler : ErrorCallback {
    override fun onError(msg: String, code: ResultCode) {
        if (!msg.isBlank()) {
            ToastUtils.showError(msg)
        }
        Log.i("WorkDetailActivity", "workDetail: 获取作业详情失败$msg")
    }
}
