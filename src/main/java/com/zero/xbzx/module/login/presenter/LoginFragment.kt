/*
 * Plugs PasswordLoginHandler into the shared NewLoginFragment through createPresenter.
 * onDestroyView only delegates to the superclass.
 */
package com.zero.xbzx.module.login.presenter

import com.zero.xbzx.module.account.presenter.LoginPresenter2
import com.zero.xbzx.module.account.presenter.PasswordLoginHandler
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment

class LoginFragment : NewLoginFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(): LoginPresenter2 {
        return PasswordLoginHandler()
    }
}
