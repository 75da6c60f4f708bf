/*
 * Handles a failed refund-agree request by doing nothing: onError has an empty body.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode

class AgreeRefundErrorHandler: ErrorCallback {
    override fun onError(e: String, resultCode: ResultCode?) {

    }
}
