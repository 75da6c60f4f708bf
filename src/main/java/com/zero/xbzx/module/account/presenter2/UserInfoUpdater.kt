/*
 * Persists the user info passed to onUserInfoSaved through UserInfoSaver, and does nothing for
 * null.
 */
package com.zero.xbzx.module.account.presenter2

import com.zero.xbzx.format.UserInfoSaver
import com.zero.xbzx.module.login.model.UserInfo

class UserInfoUpdater : UserInfoEditPresenter() {

    override fun onUserInfoSaved(userInfo: UserInfo?) {
        userInfo?.let {
            UserInfoSaver.instance.save(userInfo)
        }
    }
}
