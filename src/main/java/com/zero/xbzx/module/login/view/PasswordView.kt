/*
 * Supplies the set-password page's layout and reads its two password fields fresh on each access,
 * never cached and with spaces kept. finishSetPassword only closes the shared loading dialog.
 */
package com.zero.xbzx.module.login.view

import android.widget.EditText
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.view.BaseView
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.module.login.presenter.fragment.CreatePasswordFragment

/** The view of the set-password page: the password, typed twice. */
class PasswordView : BaseView<CreatePasswordFragment>() {

    override fun getLayoutId() = R.layout.fragment_create_password

    /**
     * Untrimmed, unlike RegisterView.code, so leading and trailing spaces stay part of the
     * password.
     */
    val password: String
        get() = findView<EditText>(R.id.et_password).text.toString()

    val passwordAgain: String
        get() = findView<EditText>(R.id.et_password_again).text.toString()

    fun finishSetPassword() {
        LoadingDialogUtils.dismiss()
    }
}
