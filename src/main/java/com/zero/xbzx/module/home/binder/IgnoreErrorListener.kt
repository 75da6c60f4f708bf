/*
 * Error callback that swallows failures: onError forwards to handleError, whose body is empty, so
 * a failed request using it has no visible effect.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode

/**
 *    desc: 忽略请求错误结果
 *
 */
internal object IgnoreErrorListener : ErrorCallback {

    override fun onError(message: String?, code: ResultCode?) {
        handleError(message, code)
    }
    fun handleError(message: String?, code: ResultCode?) {
        // ignore
    }
}
