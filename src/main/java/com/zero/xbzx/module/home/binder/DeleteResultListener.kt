/*
 * Handles a successful delete-question response by removing the group from the IM group manager or
 * by showing the server's message.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.im.provider.IMProvider
import com.zero.xbzx.ui.UIToast

internal class DeleteResultListener<T> internal constructor(private val group: AoGroup) :
    SuccessCallback<ResultResponse<Boolean>> {

    override fun onSuccess(r: ResultResponse<Boolean>) {
        if (r.result) {
            val helper = IMProvider.getInstance()
            helper.getGroupManager().remove(group.groupId)
        } else {
            // A false result still removes the group locally when its status matches
            // TeacherStatus.收到系统通知. Any other status keeps the group and shows the server's
            // message as a toast.
            if (group.status == TeacherStatus.收到系统通知.status) {
                val helper = IMProvider.getInstance()
                helper.getGroupManager().remove(group.groupId)
            } else {
                UIToast.show(r.message)
            }
        }
    }
}
