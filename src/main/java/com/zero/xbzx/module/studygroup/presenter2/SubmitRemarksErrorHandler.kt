package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity

/**
 * For the square's detail screen: shows a generic "submit failed" toast when the message is blank,
 * and always hides the loading state. For the group homework screen: shows the server message when
 * there is one, otherwise a generic failure toast, and always hides the progress.
 */
class SubmitRemarksErrorHandler private constructor(
    private val activity: TeacherHomeWorkDetailActivity?,
    private val correctionActivity: TeacherWorkCorrectionDetailActivity?
) : ErrorCallback {

    constructor(activity: TeacherHomeWorkDetailActivity) : this(activity, null)

    constructor(activity: TeacherWorkCorrectionDetailActivity) : this(null, activity)

    override fun onError(e: String, resultCode: ResultCode?) {
        if (correctionActivity != null) {
            if (!e.isBlank()) {
                ToastUtils.showMessage(e)
            } else {
                ToastUtils.showError("提交失败")
            }
            correctionActivity.hideProgress()
            return
        }
        if (e.isNotBlank()) {
            ToastUtils.showError(e)
        } else {
            ToastUtils.showToast("提交失败")
        }
        activity?.hideLoading()
    }
}
