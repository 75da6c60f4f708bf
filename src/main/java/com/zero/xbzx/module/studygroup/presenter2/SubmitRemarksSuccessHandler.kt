package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity

/**
 * After a successful submit, the detail screen resets and reloads its data.
 */
class SubmitRemarksSuccessHandler(private val activity: TeacherHomeWorkDetailActivity) : SuccessCallback<Any> {
    override fun onSuccess(data: Any) {
        activity.resetAndReload()
    }
}
