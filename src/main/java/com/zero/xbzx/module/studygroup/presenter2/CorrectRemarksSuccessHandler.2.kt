package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity

/**
 * Used when isCorrect is true. It clears the activity's corrections after the server accepts them.
 */
class CorrectRemarksSuccessHandler<T>(private val activity: TeacherWorkCorrectionDetailActivity) : SuccessCallback<T> {
    override fun onSuccess(t: T?) {
        val response = t as ResultResponse<*>
        activity.resetCorrections()
    }
}
