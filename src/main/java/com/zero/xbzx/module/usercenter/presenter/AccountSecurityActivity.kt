/*
 * Account and security screen. It asks the view delegate to refresh recommendation state and
 * account info on create, and refreshes account info again on every resume. The back icon and four
 * rows all send clicks to one onClick, which compares the clicked view with looked-up views.
 * Depending on the view it finishes, opens phone binding, opens password reset only when a phone
 * is bound, opens cancellation, or toggles content recommendation. Turning recommendation on takes
 * effect at once, while turning it off needs a confirmation dialog. Both paths save
 * "is_show_recommend" in ConfigStore and post "show_recommend_event" with the new value.
 */
package com.zero.xbzx.module.usercenter.presenter

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.zero.xbzx.R
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.view.ViewDelegate
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.ConfigStore
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.login.presenter.BindPhoneActivity
import com.zero.xbzx.module.security.AccountSecurityPresenter
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.setClickListeners

/**
 * 账号与安全
 */
class AccountSecurityActivity : AppBaseActivity<AccountSecurityPresenter, BasePresenter<ViewDelegate, *>>(),
    View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewDelegate.refreshRecommendState()
        mViewDelegate.refreshAccountInfo()
    }

    override fun getViewDelegateClass(): Class<AccountSecurityPresenter> {
        return AccountSecurityPresenter::class.java
    }

    override fun bindEventListener() {
        val titleBarLayout = findViewById<TitleBarLayout>(R.id.titleView)
        // These five views must match the ones onClick looks up again. A view left out here never
        // reaches onClick.
        setClickListeners(this
            , titleBarLayout.getLeftIconView()
            , findViewById(R.id.rl_setting_phone)
            , findViewById(R.id.rl_reset_password)
            , findViewById(R.id.rl_cancellation)
            , findViewById(R.id.recommend_choice_iv))
    }

    override fun onClick(v: View?) {
        val titleBarLayout = findViewById<TitleBarLayout>(R.id.titleView)
        if (v == titleBarLayout.getLeftIconView()) {
            finish()
        } else if (v == findViewById<View>(R.id.rl_setting_phone)) {
            startActivity(Intent(getApplicationContext(), BindPhoneActivity::class.java))
        } else if (v == findViewById<View>(R.id.rl_reset_password)) {
            // TextUtils.isEmpty is true for both null and "", so with no bound phone the user gets
            // a toast instead of the reset screen.
            if (!TextUtils.isEmpty(LoginSettings.getPhone())) {
                startActivity(
                    Intent(
                        getApplicationContext(),
                        ResetPasswordActivity::class.java
                    )
                )
            } else {
                ToastUtils.show("你还未绑定手机号！")
            }
        } else if (v == findViewById<View>(R.id.rl_cancellation)) {
            startActivity(Intent(getApplicationContext(), CancellationActivity::class.java))
        } else if (v === findViewById<View>(R.id.recommend_choice_iv)) {
            // The selected state stands for "recommendation on". Tapping while it is on asks for
            // confirmation, and tapping while it is off turns it on straight away.
            if (findViewById<View>(R.id.recommend_choice_iv).isSelected) {
                showRecommendDialog()
            } else {
                findViewById<View>(R.id.recommend_choice_iv).isSelected = true
                ConfigStore.putBoolean("is_show_recommend", true)
                EventBus.getInstance().post(Event("show_recommend_event", true))
            }
        }
    }

    private fun showRecommendDialog() {
        // The dialog is built only when none exists. The dismiss listener clears the field, so
        // each later tap builds a fresh dialog and a second tap cannot stack two.
        if (isNull(dialog)) {
            dialog = CommDialog(this).setContentTitle("温馨提示")
                .setMessage("关闭内容推荐后，您将看不到所有为您推荐的内容，是否确认关闭？")
                .setCancleButton("取消",
                    View.OnClickListener { dialog?.dismiss() })
                .hideClose()
                .setPositiveButton("关闭",
                    View.OnClickListener {
                        dialog?.dismiss()
                        // The icon, the stored flag and the event are all set to false only after
                        // the user confirms. Cancel leaves all three unchanged.
                        findViewById<View>(R.id.recommend_choice_iv).isSelected = false
                        ConfigStore.putBoolean("is_show_recommend", false)
                        EventBus.getInstance().post(Event("show_recommend_event", false))
                    })
            dialog!!.setOnDismissListener(DialogInterface.OnDismissListener {
                dialog = null
            })
        }
        dialog?.show()
    }

    /**
     * Non-null only from when the dialog is built until it is dismissed.
     */
    private var dialog: CommDialog? = null

    override fun onResume() {
        super.onResume()
        // This runs on each return to the screen, such as after BindPhoneActivity closes, so
        // account info is read again. On first launch it runs right after the call in onCreate.
        mViewDelegate?.refreshAccountInfo()
    }
}
