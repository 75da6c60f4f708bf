/*
 * Chooses the next screen when navigateNext is called. A logged-in user goes to
 * NewTeacherMainActivity, and anyone else goes to TeacherLoginActivity.
 */
package com.zero.xbzx.module.login.presenter

import android.content.Intent
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity

class TeacherCommerActivity : CommerActivity() {

    override fun navigateNext() {
        if (LoginSettings.isLogin()) {
            val topActivity = ActivityStack.getInstance().topActivity()
            // If a TeacherLoginActivity is already on top of the stack, no main page is started
            // here and nothing else happens.
            if (topActivity !is TeacherLoginActivity) {
                startActivity(
                        Intent(
                                applicationContext,
                                NewTeacherMainActivity::class.java
                        )
                )
            }
        } else {
            startActivity(Intent(applicationContext, TeacherLoginActivity::class.java))
        }
    }
}
