/*
 * Error callback that discards every failure, so requests using it end silently with no message.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode

class CommentsErrorHandler : ErrorCallback {
    override fun onError(msg: String, code: ResultCode) {
        // Errors are ignored.
    }
}
