/*
 * Handles the result of the phone-call permission request: on grant it calls customer service
 * through LoadingDialogUtils, and on denial it shows a warning to enable the permission in
 * settings.
 */
package com.zero.xbzx.module.usercenter.presenter

import com.zero.xbzx.common.mvp.permission.PermissionCallback
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.ToastUtils

class CallPermissionCallback : PermissionCallback {
    override fun onGetPermission() {
        LoadingDialogUtils.callServicePhone()
    }

    override fun onPermissionDenied() {
        ToastUtils.showWarning("拨打电话权限被禁止，请到设置中打开权限！")
    }
}
