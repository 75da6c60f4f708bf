/*
 * Checks the phone and code on the bind-phone page, then takes one of two routes. With a "token"
 * argument, it asks the presenter to validate the code. The answer comes back through LoginView as
 * onCodeVerified, which registers the platform account using both tokens. Without a token, it
 * shows a loading dialog and binds the phone at once with bindPhone3.
 */
package com.zero.xbzx.module.login.presenter.fragment

import android.os.Bundle
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.PhoneUtils
import com.zero.xbzx.module.account.presenter.LoginPresenter
import com.zero.xbzx.module.account.presenter.PhoneCodeLoginHandler
import com.zero.xbzx.module.login.view.LoginView

/**
 * Binds a phone, proven by its SMS code, after a WeChat/QQ login. Logged in already
 * ("is_no_bind_phone_login"): the phone is bound to the account. Not logged in (a "token" for the
 * platform account, whose binding the server doesn't know): the platform account is joined to the
 * phone's account, which then logs in.
 */
class BindPhoneFragment : AppBaseFragment<LoginView, LoginPresenter>(), LoginView.Callback {

    override fun createView() = LoginView(R.layout.fragment_bind_phone)

    override fun createPresenter(): LoginPresenter = PhoneCodeLoginHandler()

    override fun bindEventListener() {
        viewDelegate.setOnClickListener(View.OnClickListener { v ->
            when (v.id) {
                // An invalid phone shows a prompt, and no code is sent.
                R.id.tv_send_code -> phoneOrNull()?.let { presenter.sendSmsCode3(it) }
                R.id.btn_confirm -> confirm()
            }
        }, R.id.tv_send_code, R.id.btn_confirm)
    }

    private fun phoneOrNull(): String? {
        val phone = viewDelegate.phone
        if (!PhoneUtils.isPhoneNumber(phone)) {
            viewDelegate.showMessage("请输入正确的手机号")
            return null
        }
        return phone
    }

    private fun confirm() {
        val phone = phoneOrNull() ?: return
        val code = viewDelegate.code
        if (code.isEmpty()) {
            viewDelegate.showMessage("请输入验证码")
            return
        }
        // Only whether "token" is present decides the route, not its value.
        if (arguments?.getString("token") != null) {
            presenter.validateCode(phone, code)
        } else {
            // Shown before the request; nothing in this class closes it, so its end is up to the
            // presenter's result handling.
            LoadingDialogUtils.show(activity)
            presenter.bindPhone3(phone, code)
        }
    }

    /** The code of the not-logged-in case checked out: join the platform account to the phone's. */
    override fun onCodeVerified(bundle: Bundle) {
        // requireArguments throws if the fragment has none; confirm takes the validate route only
        // when the arguments hold "token".
        val arguments = requireArguments()
        // The argument token is the platform's and the bundle token comes from the code check.
        // Bundle.getInt gives 0 when "login_type" is absent.
        presenter.thirdPartyRegister(arguments.getString("token"), bundle.getString("token"), "",
                arguments.getInt("login_type"), activity)
    }
}
