/*
 * Reads the phone and password fields of the first login page and switches between the code and
 * password layouts. It also forwards two results to its hosts. A platform login without a phone
 * goes to the activity's onSetupData. resetLogin clears the password and then calls back into the
 * fragment.
 */
package com.zero.xbzx.module.login.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.view.BaseView
import com.zero.xbzx.module.login.presenter.LoginActivity
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment

/** The view of the first login page: the phone, and in password mode the password. */
class LoginView2 : BaseView<NewLoginFragment>() {

    override fun getLayoutId() = R.layout.fragment_new_login

    val phone: String
        get() = findView<EditText>(R.id.et_phone).text.toString().trim()

    val password: String
        get() = findView<EditText>(R.id.et_password).text.toString()

    /** Code mode asks for the code next; password mode takes the password and offers a reset. */
    fun showMode(passwordMode: Boolean) {
        // One visibility value serves the password field, login button and reset link, and the
        // get-code button takes the opposite, so only one route shows at a time.
        val password = if (passwordMode) View.VISIBLE else View.GONE
        findView<View>(R.id.et_password).visibility = password
        findView<View>(R.id.btn_login).visibility = password
        findView<View>(R.id.tv_forget_password).visibility = password
        findView<View>(R.id.btn_get_code).visibility = if (passwordMode) View.GONE else View.VISIBLE
    }

    /** A platform login whose account has no phone: on to the bind-phone page. */
    fun showBindPhone(bundle: Bundle) {
        (activity as LoginActivity).onSetupData(bundle)
    }

    /** After a failed password login the user chose code login. */
    fun resetLogin() {
        // Cleared first, so the rejected password doesn't stay in the field.
        findView<EditText>(R.id.et_password).setText("")
        fragment.resetLogin()
    }
}
