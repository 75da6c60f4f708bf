/*
 * Copies a UserInfo's fields into LoginSettings and derives the filled-profile, fill-tip and
 * real-teacher flags from its education value. It then stores the whole object. The instance
 * method save just forwards to the companion's saveUserInfo.
 */
package com.zero.xbzx.format

import android.text.TextUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.login.model.UserInfo

class UserInfoSaver {

    fun save(info: UserInfo) = saveUserInfo(info)

    companion object {
        val instance = UserInfoSaver()

        fun saveUserInfo(info: UserInfo) {
            LoginSettings.setPhone(info.phone)
            LoginSettings.setPassword(info.password)
            LoginSettings.setGender(info.gender)
            LoginSettings.setUsername(info.username)

            LoginSettings.setNewFlag(info.newFlag)
            LoginSettings.setAvatar(info.avatar)
            LoginSettings.setNickname(info.nickname)

            // The text "null" counts as empty. In that case only the filled flag is reset, and the
            // tip and teacher flags keep their old values. Otherwise a newFlag of 0 turns the tip
            // off and 1 or more turns it on.
            if (!TextUtils.isEmpty(info.education) && info.education != "null") {
                LoginSettings.setFillInfoTip(info.newFlag >= 1)
                LoginSettings.setHasFilledUserInfo(true)
                // Only the exact value "221" clears the real-teacher flag; any other non-empty
                // education sets it.
                if (info.education == "221") {
                    LoginSettings.setRealTeacher(false)
                } else {
                    LoginSettings.setRealTeacher(true)
                }
            } else {
                LoginSettings.setHasFilledUserInfo(false)
            }

            LoginSettings.saveUserInfo(info)
        }
    }

}
