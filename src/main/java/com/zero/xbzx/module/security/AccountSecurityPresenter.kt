/*
 * Fills the account security screen from stored settings: the recommend toggle from ConfigStore,
 * and the phone and password rows from LoginSettings. Each refresh does nothing while no view is
 * attached, and it skips any widget that is not found.
 */
package com.zero.xbzx.module.security

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.base.BasePresenter
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.format.ConfigStore
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.usercenter.presenter.AccountSecurityActivity

class AccountSecurityPresenter:BasePresenter<AccountSecurityActivity>(){
    override fun layoutId(): Int =R.layout.activity_account_security

    fun refreshRecommendState(){
        view?.let {
            it.findViewById<ImageView>(R.id.recommend_choice_iv)?.let {
                // Defaults to selected when the is_show_recommend key has never been written.
                it.isSelected=ConfigStore.getBoolean("is_show_recommend",true)
            }
        }
    }
    fun refreshAccountInfo(){
        val view = this.view
        view?.findViewById<TextView>(R.id.tv_phone_number)?.let {
            // Shows the masked phone number when one is bound; otherwise it shows a not-bound
            // label.
            if (TextUtils.isEmpty(LoginSettings.getPhone())){
                it.text="未绑定"
            }else{
                it.text= LoadingDialogUtils.maskPhone(LoginSettings.getPhone())
            }

        }
        // Relabels tv_phone only when a phone is bound; otherwise the text from the layout stays.
        if (!TextUtils.isEmpty(LoginSettings.getPhone())) {
            view?.findViewById<TextView>(R.id.tv_phone)?.let {
                it.text = "更换绑定手机号"
            }
        }
        val userInfo = LoginSettings.getUserInfo()
        view?.findViewById<TextView>(R.id.tv_password)?.let {
            // Chooses the change-password or set-password label by whether the stored user has a
            // non-empty password.
            if(userInfo != null && !TextUtils.isEmpty(userInfo.password)) {
                it.text = "修改登录密码"
            } else {
                it.text = "设置登录密码"
            }
        }
    }
}
