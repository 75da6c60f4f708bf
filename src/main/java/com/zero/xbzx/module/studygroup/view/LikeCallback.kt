/*
 * Shared like-toggle callback that only reacts to failure, by showing a toast.
 */
package com.zero.xbzx.module.studygroup.view

import com.zero.xbzx.module.interact.LikeHelper
import com.zero.xbzx.ui.UIToast

internal object LikeCallback : LikeHelper.LikeCallback {
    override fun onFailure() {
        UIToast.show("点赞失败！")
    }
}
