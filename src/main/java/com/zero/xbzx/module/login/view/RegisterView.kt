/*
 * Supplies the SMS-code page's layout and reads the typed code. onPhoneAvailable is left as an
 * empty hook for subclasses to fill.
 */
package com.zero.xbzx.module.login.view

import android.widget.EditText
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.view.ViewDelegate

/** The view of a page that proves a phone by SMS code: the phone, the code and the send control. */
open class RegisterView : ViewDelegate() {

    override fun getLayoutId() = R.layout.activity_count_down

    /**
     * Read fresh each time and trimmed, so surrounding spaces never reach the caller.
     */
    val code: String
        get() = findView<EditText>(R.id.et_code).text.toString().trim()

    /** The phone is free to bind (BindPhonePresenter.checkPhoneExists). */
    open fun onPhoneAvailable() {
    }
}
