package com.zero.xbzx.module.home.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.hyzx.teacher.R
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings

/**
 * TEMPORARY main screen, built while the real one (NewTeacherMainActivity.kt, left out of the
 * build) waits for its tab fragments; it has the real one's statics. Delete this file when the
 * real one comes in.
 */
class NewTeacherMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_teacher_main)
    }

    // What the answer-service tab asks of the main screen; the real screen switches tabs and
    // opens the pages.
    fun getCurrentTab(): Int = 2

    fun openMessageCenter() {}

    fun openGroupSearch() {}

    fun openWarmTips() {}

    fun openPersonalCenter() {}

    fun refreshHome() {}

    fun showStarGuide() {}

    /** The star service: the teacher's join status (set by the star web page) and whether it is on. */
    class StarConfig {
        var starStatus = 0

        fun starEnabled(): Boolean = CommonSettings.isStarEnabled()

        fun isEnabled(): Boolean = starEnabled()
    }

    companion object {
        @JvmField
        val starConfig = StarConfig()

        @JvmField
        val sStarTabHelper = starConfig

        /** The star service's "collar ask" entry shows while the service is on. */
        @JvmStatic
        val isCollarAskEnabled: Boolean
            get() = starConfig.starEnabled()

        /** The logged-in user's identity (UserInfo.identity). */
        @JvmStatic
        val identityType: Int
            get() = LoginSettings.getUserInfo()?.identity ?: 0

        @JvmStatic
        var userType = 0

        @JvmStatic
        fun setJoinStarStatus(status: Int) {
            starConfig.starStatus = status
        }

        @JvmStatic
        fun getJoinStarStatus(): Int = starConfig.starStatus

        /** The user centre shows the star hint while the star service is on. */
        fun isShowTaskTips(): Boolean = starConfig.starEnabled()
    }
}
