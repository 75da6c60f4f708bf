/*
 * Teacher variant of the user info screen: it keeps UserInfoActivity as is and only swaps in
 * UserInfoUpdater as the data binder.
 */
package com.zero.xbzx.module.usercenter.presenter

import com.zero.xbzx.module.account.presenter2.UserInfoEditPresenter
import com.zero.xbzx.module.account.presenter2.UserInfoUpdater

class TeacherUserInfoActivity : UserInfoActivity() {
    override fun getDataBinder(): UserInfoEditPresenter {
        return UserInfoUpdater()
    }
}
