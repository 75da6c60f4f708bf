/*
 * Customizes the phone-code login presenter. After login it collapses the activity stack to the
 * current top activity, starts NewTeacherMainActivity from that activity and finishes it. User
 * info is saved through UserInfoSaver, and the end of the register flow adds an analytics event
 * after the superclass work.
 */
package com.zero.xbzx.module.account.presenter

import android.content.Intent
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.utils.ActivityUtils
import com.zero.xbzx.format.UserInfoSaver
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.util.isNull

class PhoneCodeLoginHandler : LoginPresenter() {
    override fun onRegisterFlowEnd() {
        super.onRegisterFlowEnd()
        EventTracker.instance.reportEvent("loginPhoneCode")
    }

    override fun onPostLogin(info: UserInfo?) {
        val topActivity = ActivityStack.getInstance().topActivity()
        // With no top activity there is nothing to launch from, so navigation is skipped. Saving
        // user info is a separate hook and still happens.
        if (isNull(topActivity)) {
            return
        }
        ActivityStack.getInstance().setTopActivity(topActivity)
        ActivityStack.getInstance().finishOthers()
        ActivityUtils.clearTask(topActivity)


        ActivityStack.getInstance().finishOthers()
        //教师端直接跳转到主页
        topActivity.startActivity(
            Intent(
                topActivity.applicationContext,
                NewTeacherMainActivity::class.java
            )
        )
        // The launching activity is finished after the main page starts, so it does not remain
        // beneath it.
        topActivity.finish()
    }

    override fun saveUserInfo(info: UserInfo?) {
        if (info != null) {
            UserInfoSaver.instance.save(info)
        }
    }
}
