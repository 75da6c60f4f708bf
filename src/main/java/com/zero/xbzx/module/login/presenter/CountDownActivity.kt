/*
 * Verifies a phone by SMS code: it shows the phone, asks CountDownPresenter to send a code to it,
 * and hands the typed code to the presenter to validate. startCountDown and stopCountDown drive
 * the SmsCodeHandler on the send control. That handler is created in bindEventListener, so these
 * methods and onDestroy rely on bindEventListener having run.
 */
package com.zero.xbzx.module.login.presenter

import android.view.View
import android.widget.TextView
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.presenter.CountDownPresenter
import com.zero.xbzx.module.login.handler.SmsCodeHandler
import com.zero.xbzx.module.login.view.RegisterView

/**
 * Proves the user's phone (extra "phone", else the logged-in user's) by SMS code; finishes with
 * RESULT_OK once the code checks out.
 */
class CountDownActivity : BaseActivity<RegisterView, CountDownPresenter>() {
    private lateinit var smsCodeHandler: SmsCodeHandler

    /**
     * Read from the intent on every use; without the "phone" extra it falls back to the phone
     * stored in LoginSettings.
     */
    private val phone: String
        get() = intent.getStringExtra("phone") ?: LoginSettings.getPhone()

    override fun getViewDelegateClass() = RegisterView::class.java

    override fun getDataBinder() = CountDownPresenter()

    override fun bindEventListener() {
        smsCodeHandler = SmsCodeHandler(mViewDelegate.findView(R.id.tv_send_code))
        mViewDelegate.findView<TextView>(R.id.tv_phone).text = phone
        mViewDelegate.setOnClickListener(View.OnClickListener { v ->
            when (v.id) {
                R.id.tv_send_code -> mBinder.sendSmsCode4(phone, this)
                R.id.btn_confirm -> {
                    val code = mViewDelegate.code
                    // An empty code only shows a prompt and does not reach validateCode.
                    if (code.isEmpty()) {
                        mViewDelegate.showMessage("请输入验证码")
                    } else {
                        mBinder.validateCode(phone, code, this)
                    }
                }
            }
        }, R.id.tv_send_code, R.id.btn_confirm)
    }

    fun startCountDown() {
        // The countdown length comes from LoginSettings.defaultCountdown rather than a fixed
        // number of seconds.
        smsCodeHandler.startCountDown(LoginSettings.defaultCountdown)
    }

    fun stopCountDown() {
        smsCodeHandler.reset(false)
    }

    override fun onDestroy() {
        // Stops any running countdown before the activity goes away, using reset(true) where
        // stopCountDown uses reset(false).
        smsCodeHandler.reset(true)
        super.onDestroy()
    }
}
