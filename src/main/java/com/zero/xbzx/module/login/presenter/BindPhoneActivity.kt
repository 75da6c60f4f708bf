package com.zero.xbzx.module.login.presenter

import android.text.TextUtils
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.utils.PhoneUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.presenter.BindPhonePresenter
import com.zero.xbzx.module.login.handler.SmsCodeHandler
import com.zero.xbzx.module.login.view.BindPhoneView

/**
 * Binds a phone to the logged-in account: a user who has one proves the password first; the new
 * phone must be free, then its SMS code binds it and the screen closes.
 */
class BindPhoneActivity : BaseActivity<BindPhoneView, BindPhonePresenter>() {
    private lateinit var smsCodeHandler: SmsCodeHandler

    override fun getViewDelegateClass() = BindPhoneView::class.java

    override fun getDataBinder() = BindPhonePresenter()

    override fun bindEventListener() {
        smsCodeHandler = SmsCodeHandler(mViewDelegate.findView(R.id.tv_send_code))
        mViewDelegate.showStep(if (TextUtils.isEmpty(LoginSettings.getPhone())) 1 else 0)
        mViewDelegate.setOnClickListener(View.OnClickListener { v -> onClick(v) },
                R.id.btn_verify_password, R.id.btn_next, R.id.tv_send_code, R.id.btn_confirm)
    }

    private fun onClick(v: View) {
        val phone = mViewDelegate.phone
        when (v.id) {
            R.id.btn_verify_password -> {
                if (mViewDelegate.password.isEmpty()) {
                    mViewDelegate.showMessage("请输入密码")
                } else {
                    mBinder.verifyPassword(mViewDelegate.password, mViewDelegate)
                }
            }
            R.id.btn_next -> {
                if (PhoneUtils.isPhoneNumber(phone)) {
                    mBinder.checkPhoneExists(phone)
                } else {
                    mViewDelegate.showMessage("请输入正确的手机号")
                }
            }
            R.id.tv_send_code -> mBinder.sendSmsCode2(phone, smsCodeHandler)
            R.id.btn_confirm -> {
                if (mViewDelegate.code.isEmpty()) {
                    mViewDelegate.showMessage("请输入验证码")
                } else {
                    mBinder.bindPhone2(phone, mViewDelegate, mViewDelegate.code, this)
                }
            }
        }
    }

    override fun onDestroy() {
        smsCodeHandler.reset(true)
        super.onDestroy()
    }
}
