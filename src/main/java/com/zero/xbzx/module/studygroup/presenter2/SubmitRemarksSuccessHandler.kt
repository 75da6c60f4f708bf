package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity

/**
 * After a successful submit, the square's detail screen resets and reloads its data; the group
 * homework screen (isCorrect false) clears its corrections.
 */
class SubmitRemarksSuccessHandler<T> private constructor(
    private val activity: TeacherHomeWorkDetailActivity?,
    private val correctionActivity: TeacherWorkCorrectionDetailActivity?
) : SuccessCallback<T> {

    constructor(activity: TeacherHomeWorkDetailActivity) : this(activity, null)

    constructor(activity: TeacherWorkCorrectionDetailActivity) : this(null, activity)

    override fun onSuccess(data: T) {
        if (correctionActivity != null) {
            correctionActivity.resetCorrections()
        } else {
            activity?.resetAndReload()
        }
    }
}
