/*
 * Decides the first step of each start. If the agreement was accepted earlier, it fetches ad info
 * on an IO thread and, on the main thread, goes to enterAppWithAd or enterMainApp. Otherwise it
 * shows a dialog that can't be cancelled: accepting stores the choice and calls enterMainApp,
 * declining closes the screen. Both hooks stamp the splash time in LoginSettings, so an override
 * that doesn't call super leaves it unset. The request's Disposable is disposed in onDestroy, so a
 * late answer doesn't reach a destroyed activity.
 */
package com.zero.xbzx.module.login.presenter

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.app.AppServiceApi
import com.zero.xbzx.api.app.mode.CommerInfo
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.usercenter.h5.WebViewActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The start screen. On the first start the user must accept the user agreement and privacy
 * policy (declining closes the app); a start that accepted it goes on to the guide. Later starts
 * ask the server for an ad and show it when there is one.
 */
abstract class SplashActivity : AppCompatActivity() {
    /** True when the agreement was accepted in this start, so the guide comes next. */
    protected var agreedPolicy = false
    private var commerRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (CommonSettings.isSplashAgreed()) {
            loadCommer()
        } else {
            showAgreementDialog()
        }
    }

    private fun showAgreementDialog() {
        val content = LayoutInflater.from(this).inflate(R.layout.splash_agree_dialog, null)
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // only the two buttons end it.
        val dialog = AlertDialog.Builder(this).setView(content).setCancelable(false).create()
        content.findViewById<TextView>(R.id.agreeTv).setOnClickListener {
            dialog.dismiss()
            // Stored before moving on, so every later start skips the dialog and goes straight to
            // the ad request.
            CommonSettings.setSplashAgreed(true)
            agreedPolicy = true
            // agreedPolicy is set first, so an override of enterMainApp can tell that this start
            // accepted the agreement.
            enterMainApp()
        }
        // 《用户协议》 and 《隐私政策》 in the text open their pages
        val agreement = content.findViewById<TextView>(R.id.agreementTv)
        // Copies the TextView's text into a SpannableString so click spans can be laid over the
        // two titles.
        val text = SpannableString(agreement.text)
        for ((title, page) in arrayOf("《用户协议》" to "lawClause", "《隐私政策》" to "privacy")) {
            // indexOf gives -1 for a missing title, and setSpan throws on a negative start, so the
            // agreementTv text must contain both titles exactly as written here.
            val start = text.indexOf(title)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The extra tells WebViewActivity which page to open: "lawClause" for the user
                    // agreement, "privacy" for the privacy policy.
                    startActivity(Intent(this@SplashActivity, WebViewActivity::class.java).putExtra("intent_key_for_web_view", page))
                }
            }, start, start + title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        agreement.text = text
        // ClickableSpan taps only reach onClick with LinkMovementMethod set; without it the spans
        // are just drawn.
        agreement.movementMethod = LinkMovementMethod.getInstance()
        content.findViewById<TextView>(R.id.unAgreeTv).setOnClickListener {
            dialog.dismiss()
            // Declining stores nothing, so the dialog comes back on the next start.
            finish()
        }
        dialog.show()
    }

    private fun loadCommer() {
        commerRequest = RetrofitHelper.create(AppServiceApi::class.java).getCommerInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val info = response.result
                    // A missing result or an empty imageUrl means there is no ad. A failed request
                    // also goes to enterMainApp, so the start goes on either way.
                    if (info != null && !TextUtils.isEmpty(info.imageUrl)) {
                        enterAppWithAd(info)
                    } else {
                        enterMainApp()
                    }
                }, { enterMainApp() })
    }

    open fun enterAppWithAd(commerInfo: CommerInfo?) {
        LoginSettings.setSplashTime(System.currentTimeMillis())
    }

    open fun enterMainApp() {
        LoginSettings.setSplashTime(System.currentTimeMillis())
    }

    override fun onDestroy() {
        commerRequest?.dispose()
        super.onDestroy()
    }
}
