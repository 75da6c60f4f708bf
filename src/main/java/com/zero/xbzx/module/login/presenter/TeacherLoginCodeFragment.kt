/*
 * Plugs PhoneCodeLoginHandler into the shared LoginCodeFragment through createPresenter.
 * onDestroyView only delegates to the superclass.
 */
package com.zero.xbzx.module.login.presenter

import com.zero.xbzx.module.account.presenter.LoginPresenter
import com.zero.xbzx.module.account.presenter.PhoneCodeLoginHandler
import com.zero.xbzx.module.login.presenter.fragment.LoginCodeFragment

class TeacherLoginCodeFragment : LoginCodeFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(): LoginPresenter {
        return PhoneCodeLoginHandler()
    }
}
