package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode

/**
 * Disagree-refund failures are swallowed, and the view gets no callback.
 */
class DisagreeRefundErrorHandler : ErrorCallback {
    override fun onError(msg: String, code: ResultCode) {
        // Errors are ignored.
    }
}
