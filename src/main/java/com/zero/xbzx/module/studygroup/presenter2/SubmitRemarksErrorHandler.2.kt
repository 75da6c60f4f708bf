package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity

class SubmitRemarksErrorHandler(private val activity: TeacherWorkCorrectionDetailActivity) : ErrorCallback {
    override fun onError(msg: String, code: ResultCode) {
        // Shows the server message when there is one, otherwise a generic failure toast. Progress
        // is hidden in either case.
        if (!msg.isBlank()) {
            ToastUtils.showMessage(msg)
        } else {
            ToastUtils.showError("提交失败")
        }
        activity.hideProgress()
    }
}
