/*
 * Customizes the password login presenter for the teacher app. After login it opens
 * NewTeacherMainActivity, saves any non-null user info through UserInfoSaver, and sends an
 * analytics event from each completion hook after the superclass work has run.
 */
package com.zero.xbzx.module.account.presenter

import android.app.Activity
import android.content.Intent
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.format.UserInfoSaver
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.login.model.UserInfo

class PasswordLoginHandler : LoginPresenter2() {
    override fun openMainPage(activity: Activity?, userInfo: UserInfo?) {
        // A null activity skips navigation without error. The intent is built from the application
        // context but started from the activity.
        activity?.startActivity(Intent(activity.applicationContext, NewTeacherMainActivity::class.java
        ))
    }

    override fun onUserInfoSaved(userInfo: UserInfo?) {
        if (userInfo != null) {
            UserInfoSaver.instance.save(userInfo)
        }
    }

    override fun onLoginComplete() {
        super.onLoginComplete()
        EventTracker.instance.reportEvent("loginPwd")
    }

    override fun onLoginTypeOne() {
        super.onLoginTypeOne()
        EventTracker.instance.reportEvent("loginWX")
    }

    override fun onLoginTypeTwo() {
        super.onLoginTypeTwo()
        EventTracker.instance.reportEvent("loginQQ")
    }
}
