/*
 * Drives the first login page in code or password mode; passwordMode decides which controls
 * LoginView2 shows. Actions that need the phone validate it and pass a bundle to the host's hooks,
 * while password login goes straight to loginByPassword2. WeChat login sends an auth request and
 * waits for the "login_by_3rd_platform" event, whose listener is registered only while the view
 * exists. QQ login takes the access token from its listener. Both end in thirdLogin, which shows a
 * loading dialog and calls thirdLogin2 with the platform's code or token and login type.
 */
package com.zero.xbzx.module.login.presenter.fragment

import android.view.View
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zero.xbzx.R
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.PhoneUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.module.account.presenter.LoginPresenter2
import com.zero.xbzx.module.login.presenter.LoginActivity
import com.zero.xbzx.module.login.view.LoginView2
import com.zero.xbzx.util.bundleOf
import org.json.JSONObject

/**
 * The first login page. In code mode the phone goes on to the SMS-code page; in password mode it
 * logs in with the password (or goes to the code page to reset it). WeChat and QQ log in with the
 * platform's answer: WeChat's comes back through WXEntryActivity as the event
 * "login_by_3rd_platform" (code, login type 1), QQ's to the listener here (login type 2).
 */
abstract class NewLoginFragment : AppBaseFragment<LoginView2, LoginPresenter2>(), View.OnClickListener {
    /**
     * Starts in code mode and lives on the fragment, so initView restores the mode when the view
     * is rebuilt.
     */
    private var passwordMode = false

    val isPasswordMode: Boolean
        get() = passwordMode

    val isPasswordLogin: Boolean
        get() = passwordMode

    private val thirdPlatformListener = object : EventListener {
        override fun getEventName() = "login_by_3rd_platform"

        override fun onEvent(event: Event) {
            // The event carries the code at index 0 and the login type at index 1; other types in
            // those slots fail the casts.
            thirdLogin(event.params[0] as String, event.params[1] as Int)
        }
    }

    override fun getViewClass() = LoginView2::class.java

    abstract override fun createPresenter(): LoginPresenter2

    /**
     * Cast on every use; the page must be attached to a LoginActivity, or the cast throws.
     */
    private val host: LoginActivity
        get() = activity as LoginActivity

    override fun initView() {
        viewDelegate.showMode(passwordMode)
    }

    override fun bindEventListener() {
        viewDelegate.setOnClickListener(this, R.id.btn_get_code, R.id.btn_login, R.id.tv_forget_password,
                R.id.iv_wechat, R.id.iv_qq)
        EventBus.getInstance().register(thirdPlatformListener)
    }

    override fun onDestroyView() {
        EventBus.getInstance().unregister(thirdPlatformListener)
        super.onDestroyView()
    }

    fun switchToCodeLogin() {
        passwordMode = false
        // The ?. skips a view that isn't created yet; initView applies passwordMode once it is.
        viewDelegate?.showMode(false)
    }

    fun switchToPasswordLogin() {
        passwordMode = true
        viewDelegate?.showMode(true)
        // Only the switch to password mode tells the host, through onExtraSetup.
        host.onExtraSetup()
    }

    /** Code login after a failed password login. */
    fun resetLogin() {
        if (passwordMode) {
            host.handleBack()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Code login and password reset both go through onSetupViews; only the is_update_pwd
            // flag tells them apart.
            R.id.btn_get_code -> phoneOrNull()?.let { host.onSetupViews(bundleOf("phone" to it)) }
            R.id.btn_login -> loginByPassword()
            R.id.tv_forget_password -> phoneOrNull()?.let {
                host.onSetupViews(bundleOf("phone" to it, "is_update_pwd" to true))
            }
            R.id.iv_wechat -> loginByWechat()
            R.id.iv_qq -> loginByQq()
        }
    }

    private fun phoneOrNull(): String? {
        val phone = viewDelegate.phone
        if (!PhoneUtils.isPhoneNumber(phone)) {
            viewDelegate.showMessage("请输入正确的手机号")
            return null
        }
        return phone
    }

    private fun loginByPassword() {
        val phone = phoneOrNull() ?: return
        val password = viewDelegate.password
        // Only emptiness is checked at login; the 6-16 length rule is applied when a password is
        // set.
        if (password.isEmpty()) {
            viewDelegate.showMessage("请输入密码")
            return
        }
        LoadingDialogUtils.show(activity)
        presenter.loginByPassword2(phone, password)
    }

    private fun loginByWechat() {
        // The last argument turns on the WeChat SDK's signature check for the configured app id.
        val api = WXAPIFactory.createWXAPI(context, AppConfig.getWxAppId(), true)
        // Without the WeChat app installed, no request is sent.
        if (!api.isWXAppInstalled) {
            viewDelegate.showMessage("请先安装微信")
            return
        }
        api.registerApp(AppConfig.getWxAppId())
        val request = SendAuth.Req()
        // snsapi_userinfo asks for access to the user's info; WeChat returns the state string with
        // its answer.
        request.scope = "snsapi_userinfo"
        request.state = "wechat_sdk_login"
        // The answer doesn't come back to this method; it arrives later as the
        // "login_by_3rd_platform" event.
        api.sendReq(request)
    }

    private fun loginByQq() {
        Tencent.createInstance(AppConfig.getTententId(), context).login(activity, "all", object : IUiListener {
            override fun onComplete(response: Any?) {
                // A response that isn't a JSONObject, or has no access_token (optString then gives
                // ""), counts as a failed authorization.
                val token = (response as? JSONObject)?.optString("access_token")
                if (token.isNullOrEmpty()) {
                    viewDelegate.showMessage("QQ授权失败")
                } else {
                    // 2 is the QQ login type passed here; WeChat's event brings its own type.
                    thirdLogin(token, 2)
                }
            }

            override fun onError(error: UiError) {
                viewDelegate.showMessage(error.errorMessage ?: "QQ授权失败")
            }

            override fun onCancel() {
                viewDelegate.showMessage("已取消QQ登录")
            }
        })
    }

    private fun thirdLogin(code: String, loginType: Int) {
        LoadingDialogUtils.show(activity)
        presenter.thirdLogin2(code, loginType, activity)
    }
}
