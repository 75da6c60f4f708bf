/*
 * Reports a failed remarks-detail load: toasts the server message when it is non-blank, and always
 * logs it.
 */
package com.zero.xbzx.module.studygroup.presenter2

import android.util.Log
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils

class RemarksDetailErrorHandler : ErrorCallback {
    override fun onError(e: String, resultCode: ResultCode?) {
        if (e.isNotBlank()) {
            ToastUtils.showToast(e)
        }
        Log.i("WorkDetailActivity", "workDetail: 获取作业详情失败$e")
    }
}
