/*
 * Account cancellation screen. It fills the first notice with a teacher or student text based on
 * AppConfig.isTeacher and shows the service phone number. The next button leads to calling
 * customer service. If CALL_PHONE is already granted the call is placed at once. Otherwise the
 * permission is requested with an explanation, and CallPermissionCallback handles the result and
 * makes the same call on grant.
 */
package com.zero.xbzx.module.usercenter.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.view.ViewDelegate
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.chatview.Constants

class CancellationActivity : AppBaseActivity<ViewDelegate, BasePresenter<ViewDelegate, *>>() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before any of the findViewById lookups below, or they find no
        // views.
        setContentView(R.layout.activity_cancellation)
        // The two texts differ only in which records and balances are lost, such as withdrawals
        // and stars for teachers versus purchase records for students.
        if (AppConfig.isTeacher()) {
            findViewById<TextView>(R.id.content1Tv).setText("\n" + "一、注销账号后，您将无法再使用本账号，也无法找回当前账号中与账号相关的任何信息，包括并不限于：\n" +
                    "1）当前账号的个人信息\n" +
                    "2）当前账号的答题记录、小组记录、评价记录、权益等\n" +
                    "3）当前账号与微信、QQ等第三方账号的绑定关系\n" +
                    "4）当前账号未提现的学豆、未兑换的星星、未使用的奖励、已购买未到期的产品/服务等");
        } else {
            findViewById<TextView>(R.id.content1Tv).setText("\n" + "一、注销账号后，您将无法再使用本账号，也无法找回当前账号中与账号相关的任何信息，包括并不限于：\n" +
                    "1）当前账号的个人信息\n" +
                    "2）当前账号的问答记录、小组记录、购买记录等信息\n" +
                    "3）当前账号与微信、QQ等第三方账号的绑定关系\n" +
                    "4）当前账号的学豆、未使用奖励、已购买未到期的产品/服务等");
        }

        findViewById<TextView>(R.id.content3Tv).setText("三、注销账号请拨打客服电话：" + Constants.SERVICE_PHONE_NUMBER)
        findViewById<TextView>(R.id.nextTv).setOnClickListener { requestCallPermission() }

        findViewById<TitleBarLayout>(R.id.titleView).getLeftIconView().setOnClickListener { finish() }
    }

    private fun requestCallPermission() {
        // This is the same call the callback makes on grant, so both paths end up at one place.
        if (checkPermission(Manifest.permission.CALL_PHONE)) {
            LoadingDialogUtils.callServicePhone()
        } else {
            requestPermission("拨打电话需要申请开通系统拨号权限，是否申请开通？", arrayOf(Manifest.permission.CALL_PHONE), CallPermissionCallback())
        }
    }
}
