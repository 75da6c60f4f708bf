/*
 * Routes the teacher app out of the splash screen. The commerInfo path hands off to
 * TeacherCommerActivity, and the other path chooses between GuideActivity, the main page and
 * login. Both paths run the superclass step first and finish the splash screen last.
 */
package com.zero.xbzx.module.login.presenter

import android.content.Intent
import com.zero.xbzx.api.app.mode.CommerInfo
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.util.putIntentParams

class TeacherSplashActivity : SplashActivity() {
    override fun enterAppWithAd(commerInfo: CommerInfo?) {
        super.enterAppWithAd(commerInfo)
        val intent = Intent(applicationContext, TeacherCommerActivity::class.java)
        putIntentParams(intent, "commerInfo" to commerInfo)
        startActivity(intent)
        finish()
    }

    override fun enterMainApp() {
        super.enterMainApp()
        // agreedPolicy is checked before login state, so when it is true GuideActivity opens even
        // for a logged-in user.
        if (agreedPolicy) {
            startActivity(Intent(applicationContext, GuideActivity::class.java))
        } else if (LoginSettings.isLogin()) {
            val topActivity = ActivityStack.getInstance().topActivity()
            // The same rule as TeacherCommerActivity applies: a TeacherLoginActivity already on
            // top prevents starting the main page.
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
        finish()
    }
}
