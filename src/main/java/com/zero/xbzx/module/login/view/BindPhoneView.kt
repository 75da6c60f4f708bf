/*
 * Extends RegisterView with the bind-phone layout and a three-step form. showStep makes exactly
 * one of the password, phone and code groups visible. Callbacks move the form forward: a verified
 * password opens the phone step, and an available phone opens the code step. A refused bind clears
 * the phone and code and goes back to step 1.
 */
package com.zero.xbzx.module.login.view

import android.view.View
import android.widget.EditText
import com.zero.xbzx.R

/**
 * The view of the bind-phone page: the current password (when a phone is bound already), then the
 * new phone, then its SMS code.
 */
class BindPhoneView : RegisterView() {

    override fun getLayoutId() = R.layout.activity_bind_phone

    val password: String
        get() = findView<EditText>(R.id.et_password).text.toString()

    val phone: String
        get() = findView<EditText>(R.id.et_phone).text.toString().trim()

    /** Shows one step: 0 password, 1 new phone, 2 code. */
    fun showStep(step: Int) {
        // A step outside 0 to 2 hides all three groups.
        findView<View>(R.id.ll_password).visibility = if (step == 0) View.VISIBLE else View.GONE
        findView<View>(R.id.ll_phone).visibility = if (step == 1) View.VISIBLE else View.GONE
        findView<View>(R.id.ll_code).visibility = if (step == 2) View.VISIBLE else View.GONE
    }

    fun onPasswordVerified() = showStep(1)

    /**
     * Overrides RegisterView's hook to move on to the code step.
     */
    override fun onPhoneAvailable() = showStep(2)

    /** The bind was refused: back to the phone step with empty fields. */
    fun onBindFailedConfirmed() {
        findView<EditText>(R.id.et_phone).setText("")
        findView<EditText>(R.id.et_code).setText("")
        showStep(1)
    }
}
