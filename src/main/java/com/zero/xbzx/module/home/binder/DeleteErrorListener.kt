/*
 * Shows one fixed toast whenever a delete-question request fails, whatever message and code it
 * receives.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.ui.UIToast

internal object DeleteErrorListener : ErrorCallback {

    override fun onError(message: String?, code: ResultCode?) {
        UIToast.show("删除问题失败!")
    }

}
