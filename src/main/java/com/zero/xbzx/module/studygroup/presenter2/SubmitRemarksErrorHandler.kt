package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity

/**
 * Shows a generic "submit failed" toast when the message is blank. The loading state is always
 * hidden.
 */
class SubmitRemarksErrorHandler(private val activity: TeacherHomeWorkDetailActivity) : ErrorCallback {
    override fun onError(e: String, resultCode: ResultCode?) {
        if (e.isNotBlank()) {
            ToastUtils.showError(e)
        } else {
            ToastUtils.showToast("提交失败")
        }
        activity.hideLoading()
    }
}
