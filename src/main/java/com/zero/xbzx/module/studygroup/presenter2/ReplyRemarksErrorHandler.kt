/*
 * Reports a failed remarks reply by toasting the server message; a blank message shows nothing.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils

class ReplyRemarksErrorHandler : ErrorCallback {
    override fun onError(e: String, resultCode: ResultCode?) {
        if (e.isNotBlank()) {
            ToastUtils.showToast(e)
        }
    }
}
