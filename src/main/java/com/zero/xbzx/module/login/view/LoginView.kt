/*
 * Backs the SMS-code pages with a layout chosen at construction, fragment_login_code by default.
 * Presenter results arrive as method calls. A sent code starts a 60-second countdown on the send
 * control, and a failed send resets it. A verified code is forwarded to the fragment, which must
 * implement Callback. The SmsCodeHandler is created on first use and reset in release.
 */
package com.zero.xbzx.module.login.view

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.view.BaseView
import com.zero.xbzx.module.login.handler.SmsCodeHandler

/**
 * The view of the SMS-code pages (the login code page, and with its own layout the bind-phone
 * page): the code field and the send control with its countdown. What a verified code leads to is
 * the page's business ([Callback]).
 */
open class LoginView @JvmOverloads constructor(private val layout: Int = R.layout.fragment_login_code) : BaseView<Fragment>() {
    interface Callback {
        fun onCodeVerified(bundle: Bundle)
    }

    private var smsCodeHandler: SmsCodeHandler? = null

    override fun getLayoutId() = layout

    /** The phone typed in, on a page that asks for one. */
    val phone: String
        get() = findView<EditText>(R.id.et_phone)?.text?.toString()?.trim() ?: ""

    val code: String
        get() = findView<EditText>(R.id.et_code).text.toString().trim()

    fun showPhone(phone: String) {
        findView<TextView>(R.id.tv_phone)?.text = "验证码已发送至 $phone"
    }

    private fun smsCodeHandler(): SmsCodeHandler =
            smsCodeHandler ?: SmsCodeHandler(findView(R.id.tv_send_code)).also { smsCodeHandler = it }

    fun onCodeVerified(bundle: Bundle) {
        (fragment as Callback).onCodeVerified(bundle)
    }

    fun onSmsCodeSent() {
        showMessage("验证码已发送")
        smsCodeHandler().startCountDown(60)
    }

    fun onSmsCodeFailed() {
        smsCodeHandler().reset(false)
    }

    /** A wrong code: the field is emptied for the next try. */
    fun onCodeInvalid() {
        findView<EditText>(R.id.et_code).setText("")
    }

    /** The phone is bound elsewhere: the page starts over with another number. */
    fun onBindConflictConfirmed() {
        findView<EditText>(R.id.et_phone)?.setText("")
        findView<EditText>(R.id.et_code).setText("")
        smsCodeHandler().reset(false)
    }

    override fun release() {
        // Uses ?. so a view that never started a countdown doesn't create a handler just to reset
        // it.
        smsCodeHandler?.reset(true)
        super.release()
    }
}
