/*
 * Shows where the code went, sends a code once when the view is first set up, and lets the user
 * resend or confirm. confirm hands the code to the presenter, and its answer comes back as
 * onCodeVerified. The answer's bundle decides the next step: a password reset, the set-password
 * page, or register2 with the answer's token.
 */
package com.zero.xbzx.module.login.presenter.fragment

import android.os.Bundle
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.module.account.presenter.LoginPresenter
import com.zero.xbzx.module.login.presenter.LoginActivity
import com.zero.xbzx.module.login.view.LoginView

/**
 * The SMS-code page for the phone in the arguments; the code is sent when the page opens. A
 * verified code logs in: the phone's account (made if there is none) logs in at once when it has a
 * password, else goes on to set one. With "is_update_pwd" the verified code goes on to set a new
 * password instead.
 */
abstract class LoginCodeFragment : AppBaseFragment<LoginView, LoginPresenter>(), LoginView.Callback {
    /**
     * Kept on the fragment, which outlives its view on the back stack, so a rebuilt view runs
     * initView without sending a second code.
     */
    private var codeRequested = false

    private val phone: String
        get() = arguments?.getString("phone") ?: ""

    private val isUpdatePassword: Boolean
        get() = arguments?.getBoolean("is_update_pwd", false) == true

    override fun getViewClass() = LoginView::class.java

    abstract override fun createPresenter(): LoginPresenter

    override fun initView() {
        viewDelegate.showPhone(phone)
        if (!codeRequested) {
            codeRequested = true
            presenter.sendSmsCode3(phone)
        }
    }

    override fun bindEventListener() {
        viewDelegate.setOnClickListener(View.OnClickListener { v ->
            when (v.id) {
                R.id.tv_send_code -> presenter.sendSmsCode3(phone)
                R.id.btn_confirm -> confirm()
            }
        }, R.id.tv_send_code, R.id.btn_confirm)
    }

    private fun confirm() {
        val code = viewDelegate.code
        if (code.isEmpty()) {
            viewDelegate.showMessage("请输入验证码")
            return
        }
        // Only an empty code is stopped here; whether the code is right is decided by the
        // presenter.
        presenter.validateCode(phone, code)
    }

    override fun onCodeVerified(bundle: Bundle) {
        val host = activity as LoginActivity
        when {
            isUpdatePassword -> {
                // The code is read from the field again and put in the bundle with is_update_pwd,
                // so the password page can send it with the reset.
                bundle.putString("code", viewDelegate.code)
                bundle.putBoolean("is_update_pwd", true)
                host.onSetupListeners(bundle)
            }
            // the account answered by register has no password yet
            bundle.containsKey("user_education") -> host.onSetupListeners(bundle)
            else -> {
                // In the remaining case the account is registered with the answer's token, with a
                // loading dialog over the request.
                LoadingDialogUtils.show(activity)
                presenter.register2(phone, bundle.getString("token"))
            }
        }
    }
}
