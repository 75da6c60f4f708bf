/*
 * Checks the two typed passwords and picks one of three routes: a reset with the verified code, a
 * direct set when already logged in, or a ticket login first. In the ticket route the password
 * waits in pendingPassword until a "login_state_change" event arrives, and then setPassword2 sends
 * it. The listener is registered in bindEventListener and unregistered in onDestroyView, so it
 * only hears events while the view exists.
 */
package com.zero.xbzx.module.login.presenter.fragment

import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.presenter.RetrievePasswordPresenter
import com.zero.xbzx.module.login.presenter.LoginActivity
import com.zero.xbzx.module.login.view.PasswordView

/**
 * Sets the password of a phone whose code was verified (arguments "phone", "token": the login
 * ticket, "user_education"). A new account logs in with the ticket and sets its first password, or
 * skips it ([submit], "稍后设置"); with "is_update_pwd" (and "code") the password is reset.
 */
abstract class CreatePasswordFragment : AppBaseFragment<PasswordView, RetrievePasswordPresenter>() {
    /** The first password, set once the ticket login is through. */
    private var pendingPassword: String? = null

    private val phone: String
        get() = arguments?.getString("phone") ?: ""

    private val ticket: String
        get() = arguments?.getString("token") ?: ""

    private val isUpdatePassword: Boolean
        get() = arguments?.getBoolean("is_update_pwd", false) == true

    private val loginListener = object : EventListener {
        override fun getEventName() = "login_state_change"

        override fun onEvent(event: Event) {
            // An event with nothing pending is ignored. Clearing before the call means a second
            // event doesn't send the password twice.
            val password = pendingPassword ?: return
            pendingPassword = null
            presenter.setPassword2(password, arguments?.getString("user_education"))
        }
    }

    override fun getViewClass() = PasswordView::class.java

    abstract override fun createPresenter(): RetrievePasswordPresenter

    override fun bindEventListener() {
        viewDelegate.setOnClickListener(View.OnClickListener { confirm() }, R.id.btn_confirm)
        EventBus.getInstance().register(loginListener)
    }

    override fun onDestroyView() {
        EventBus.getInstance().unregister(loginListener)
        super.onDestroyView()
    }

    private fun confirm() {
        val password = viewDelegate.password
        // Length must be 6 to 16 inclusive: 5 fails, 6 and 16 pass, 17 fails. Length counts UTF-16
        // units, not visible characters.
        if (password.length < 6 || password.length > 16) {
            viewDelegate.showMessage("请输入6-16位密码")
            return
        }
        // Checked only after the length, so a short pair gets the length message first.
        if (password != viewDelegate.passwordAgain) {
            viewDelegate.showMessage("两次输入的密码不一致")
            return
        }
        when {
            // The order matters: a reset wins even when logged in, and the ticket route is taken
            // only when neither earlier case applies.
            isUpdatePassword -> presenter.updatePassword(phone, password, arguments?.getString("code"))
            LoginSettings.isLogin() -> presenter.setPassword2(password, arguments?.getString("user_education"))
            else -> {
                pendingPassword = password
                // submit makes the same call with true and leaves pendingPassword unset, so no
                // password follows its login.
                presenter.loginByTicket3(phone, ticket, false)
            }
        }
    }

    /** "稍后设置": logs in without a password. */
    fun submit() {
        presenter.loginByTicket3(phone, ticket, true)
    }

    /** Back to the code page. */
    fun handleBack() {
        (activity as LoginActivity).createPasswordFragment = null
        parentFragmentManager.popBackStack()
    }
}
