/*
 * Customizes the password-retrieval presenter. Once a password is set, it saves any non-null user
 * info through UserInfoSaver and moves to NewTeacherMainActivity. Navigation launches from the
 * current top activity when there is one, and falls back to the application context when there is
 * not.
 */
package com.zero.xbzx.module.account.presenter

import android.content.Intent
import com.zero.xbzx.App
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.utils.ActivityUtils
import com.zero.xbzx.format.UserInfoSaver
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.util.isNotNull

class SetPasswordHandler : RetrievePasswordPresenter() {
    override fun onUserInfoSaved(userInfo: UserInfo?) {
        if (userInfo != null) {
            UserInfoSaver.instance.save(userInfo)
        }
    }

    override fun onLoginFinished() {
        val topActivity = ActivityStack.getInstance().topActivity()
        // clearTask runs before the null check. Any exception it throws is caught and printed, so
        // navigation below still happens.
        try {
            ActivityUtils.clearTask(topActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isNotNull(topActivity)) {
            ActivityStack.getInstance().setTopActivity(topActivity)
            ActivityStack.getInstance().finishOthers()
            topActivity.startActivity(
                    Intent(
                            topActivity.applicationContext,
                            NewTeacherMainActivity::class.java
                    )
            )
            topActivity.finish()
        } else {
            ActivityStack.getInstance().finishOthers()
            val intent =
                    Intent(App.instance().context, NewTeacherMainActivity::class.java)
            // Starting an activity from an application context instead of an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            App.instance().context.startActivity(intent)
        }
    }
}
