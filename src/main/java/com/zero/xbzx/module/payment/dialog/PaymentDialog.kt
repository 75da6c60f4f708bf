/*
 * Shows a full-width dialog at the bottom of the screen that lets the user pay for an order with
 * in-app WeChat, Alipay or a WeChat QR code. The radio buttons set selectedMethod, and the pay
 * button passes control to one of three request methods. Each request asks PayApi for payment data
 * on an IO thread and handles the reply on the main thread. WeChat data goes to the WeChat SDK;
 * Alipay data goes to PayTask on a worker thread, whose result comes back through callbackHandler;
 * QR data is drawn inside the dialog. The Disposable fields let unSubscribe cancel pending
 * requests, and only channel 1 builds any request.
 */
package com.zero.xbzx.module.payment.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.api.pay.model.WXPayResult
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.wechat.WeChatInstallChecker
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.okhttp.result.ResultUtils
import com.zero.xbzx.common.utils.ErrorHandler
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.format.MoneyFormatter
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.payment.data.AliPayResult
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.ui.dialog.CustomLoadingDialog
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.setClickListeners

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * orderNumber is sent in every PayApi call; money must be an integer string because onCreate
 * parses it with toInt.
 */
class PaymentDialog(context: Context, private val orderNumber: String, private val money: String) :
    Dialog(context, R.style.MainPaySelectDialog), View.OnClickListener {

    private var payButton: Button? = null
    private var methodLayout: LinearLayout? = null
    private var qrLayout: LinearLayout? = null
    private var wxPayRadio: RadioButton? = null
    private var aliPayRadio: RadioButton? = null
    private var wxQrRadio: RadioButton? = null
    private var qrImage: ImageView? = null
    private var dividerView: View? = null
    private var tipText: TextView? = null
    private var closeButton: ImageView? = null
    private var confirmButton: Button? = null
    /**
     * 1 selects in-app WeChat, 2 selects Alipay and 3 selects the WeChat QR code; the default of 1
     * means pressing pay without touching a radio button takes the WeChat app route.
     */
    private var selectedMethod: Int = 1
    private var wxApi: IWXAPI? = null
    /**
     * Only the value 1 makes the three request methods pick an API call; any other value makes
     * them return without a network request.
     */
    private var channel = 1
    /**
     * Shared by the in-app WeChat and Alipay requests, and cleared when a reply or error arrives.
     */
    private var paymentSubscription: Disposable? = null
    /**
     * Tracks the QR request separately, but unSubscribe cancels it together with
     * paymentSubscription.
     */
    private var qrSubscription: Disposable? = null
    /**
     * Set to true on the Alipay worker thread once payV2 has returned.
     */
    private var paying = false

    /**
     * Handler(Callback) binds to the Looper of the thread that builds the dialog, so Alipay
     * results posted from the worker thread are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private val callbackHandler = Handler(PayCallbackHandler)

    init {
        // The view is inflated with a null root, so the explicit LayoutParams passed to
        // setContentView are what size it.
        val view = layoutInflater.inflate(R.layout.dialog_payment, null)
        setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Bottom gravity plus a MATCH_PARENT width keeps the dialog at the foot of the screen at
        // full width, whatever the style's default width is.
        window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            val dialogWindow = window
            val lp = dialogWindow.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The amount arrives in fen as text, so a value such as "12.5" or an empty string makes
        // toInt throw NumberFormatException before any view is set up.
        val fenNum = money.toInt()
        val orderPriceText = findViewById<TextView>(R.id.tv_question_money)
        val amountStr = MoneyFormatter.format(fenNum)
        orderPriceText.text = amountStr
        payButton = findViewById(R.id.button_pay)
        methodLayout = findViewById<LinearLayout?>(R.id.zhifu_way_list)
        qrLayout = findViewById<LinearLayout?>(R.id.ll_ercode)
        val radioGroup = findViewById<RadioGroup?>(R.id.radio_group)
        wxPayRadio = findViewById<RadioButton?>(R.id.rb_wxpay)
        aliPayRadio = findViewById<RadioButton?>(R.id.rb_alipay)
        wxQrRadio = findViewById<RadioButton?>(R.id.rb_wx_er)
        qrImage = findViewById<ImageView?>(R.id.qr_image)
        dividerView = findViewById(R.id.divider)
        tipText = findViewById(R.id.tv_tip)
        closeButton = findViewById<ImageView?>(R.id.btn_close_pay)
        confirmButton = findViewById<Button?>(R.id.button_confirm)
        // Each view must exist in dialog_payment; a missing id makes the !! throw here and stops
        // onCreate.
        setClickListeners(
            this,
            payButton!!,
            closeButton!!,
            confirmButton!!,
            confirmButton!!,
            aliPayRadio!!,
            wxPayRadio!!,
            wxQrRadio!!
        )
    }

    /**
     * 释放资源
     */
    private fun unSubscribe() {
        // Disposing and then nulling each field cancels any pending reply and makes the isNull
        // checks in the request methods pass.
        paymentSubscription?.dispose()
        paymentSubscription = null

        qrSubscription?.dispose()
        qrSubscription = null
    }

    /**
     * Branches compare by identity against the cached views, so a click from any other view does
     * nothing.
     */
    override fun onClick(view: View?) {
        if (view == payButton) {
            when (selectedMethod) {
                1 -> {
                    // 判断微信客户端是否安装
                    val checker = WeChatInstallChecker.create(App.instance().context)
                    // The install check runs before any request, so without WeChat the user only
                    // sees a toast and the dialog stays open.
                    if (checker.isInstalled(App.instance().context)) {
                        checkWxPayResult(orderNumber)
                        // Dismissing does not cancel the request started just above; its reply
                        // still runs after the dialog is gone.
                        dismiss()
                    } else {
                        UIToast.show("请安装微信客户端！")
                    }
                }
                2 -> {
                    checkAliPayResult(orderNumber)
                    dismiss()
                }
                // The QR route keeps the dialog open because the code is drawn inside it.
                3 -> checkWxQrResult(orderNumber)
            }
        } else if (view == closeButton) {
            // The close button also disposes pending requests, so their success or error callbacks
            // never run.
            dismiss()
            unSubscribe()
        } else if (view == confirmButton) {
            tipText!!.text = "确认支付"
            dismiss()
        } else if (view == aliPayRadio) {
            wxPayRadio!!.isChecked = false
            wxQrRadio!!.isChecked = false
            selectedMethod = 2
        } else if (view == wxPayRadio) {
            aliPayRadio!!.isChecked = false
            wxQrRadio!!.isChecked = false
            selectedMethod = 1
        } else if (view == wxQrRadio) {
            aliPayRadio!!.isChecked = false
            wxPayRadio!!.isChecked = false
            selectedMethod = 3
        }
    }

    /**
     * Returns this so it can be chained, as in PaymentDialog(ctx, no, "100").setChannel(1).show().
     */
    fun setChannel(channel: Int): PaymentDialog {
        this.channel = channel
        return this
    }

    /**
     * 加载微信支付事件
     */
    private fun checkWxPayResult(orderNumber: String?) {
        // Right after unSubscribe the field is null, so the isNull check below always passes.
        unSubscribe()
        if (paymentSubscription.isNull) {
            val payApi = RetrofitHelper.create(PayApi::class.java)
            var orderObserver: Observable<ResultResponse<WXPayResult>>? = null
            if (channel == 1) {
                orderObserver = payApi.wxCourseResult(orderNumber)
            }

            // A channel other than 1 leaves orderObserver null and ends here with no feedback.
            if (orderObserver.isNull) {
                return
            }

            val processorResultObservable = orderObserver!!
                .subscribeOn(Schedulers.io())
            // The processed stream is built but not subscribed; responses are checked below
            processorResultObservable.map { it as ResultResponse<*> }.flatMap { ResultUtils.processorResult(it) }
            paymentSubscription = processorResultObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resultResponse ->
                    if (resultResponse.timestamp != null && resultResponse.timestamp > 0) {
                        val current = System.currentTimeMillis()
                        LoginSettings.setCloudTime(current - resultResponse.timestamp)
                    }

                    // A success reply with a null result starts nothing and shows nothing.
                    if (ResultCode.Success == resultResponse.code) {
                        if (resultResponse.result.isNotNull) {
                            sendWxPayRequest(resultResponse.result!!)
                        }
                        // Clearing the field marks the request finished; the next call disposes
                        // and clears it again in any case.
                        paymentSubscription = null
                    } else {
                        val msg = resultResponse.message
                        paymentSubscription = null
                        if (!msg.isBlank()) {
                            ToastUtils.show(msg)
                        }
                    }
                }) { error ->
                    ErrorHandler.handleError(error, object : ErrorCallback {
                        override fun onError(msg: String, code: ResultCode) {
                            paymentSubscription = null
                            if (!msg.isBlank()) {
                                ToastUtils.show(msg)
                            }

                        }

                    })
                }
        }
    }

    /**
     * 发送微信支付
     */
    @SuppressLint("ShowToast")
    private fun sendWxPayRequest(resp: WXPayResult) {
        // A fresh IWXAPI is created for each payment and registered with the app id before
        // sendReq, as the WeChat SDK requires.
        wxApi = WXAPIFactory.createWXAPI(App.instance().context, null)
        wxApi!!.registerApp(AppConfig.getWxAppId())
        val req = PayReq()
        req.appId = resp.appId
        req.partnerId = resp.partnerId
        req.prepayId = resp.prepayId
        req.nonceStr = resp.nonceStr
        // The fixed package value "Sign=WXPay" is the one WeChat app payment expects; the other
        // fields are copied unchanged from the server reply.
        req.packageValue = "Sign=WXPay"
        req.sign = resp.sign
        req.timeStamp = resp.timeStamp
        wxApi!!.sendReq(req)
    }

    /**
     * 支付宝
     */
    private fun checkAliPayResult(orderNumber: String?) {
        unSubscribe()
        if (paymentSubscription.isNull) {
            val payApi = RetrofitHelper.create(PayApi::class.java)
            var orderObserver: Observable<ResultResponse<JsonObject>>? = null

            if (channel == 1) {
                orderObserver = payApi.aliBuyCourseResult(orderNumber)
            }

            if (orderObserver.isNotNull) {
                val processorResultObservable = orderObserver!!
                    .subscribeOn(Schedulers.io())
                // The processed stream is built but not subscribed; responses are checked below
                processorResultObservable.map { it as ResultResponse<*> }.flatMap { ResultUtils.processorResult(it) }
                paymentSubscription = processorResultObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ resultResponse ->
                        if (resultResponse.timestamp != null && resultResponse.timestamp > 0) {
                            val current = System.currentTimeMillis()
                            LoginSettings.setCloudTime(current - resultResponse.timestamp)
                        }
                        // 成功状态
                        if (ResultCode.Success == resultResponse.code) {
                            // The Gson result is turned into a string and parsed again with
                            // org.json. A missing "body" key throws inside the RxJava lambda,
                            // which then passes the error to the error handler below.
                            val json = JSONObject(resultResponse.result.toString())
                            val body = json.getString("body")
                            val aliPayRunnable = AliPayRunnable(body)
                            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its
                            // own thread rather than the main thread.
                            val payThread = Thread(aliPayRunnable)
                            payThread.start()
                            paymentSubscription = null
                        } else {
                            val msg = resultResponse.message
                            if (!msg.isBlank()) {
                                ToastUtils.show(msg)
                            }
                            paymentSubscription = null
                        }
                    }) { error ->
                        ErrorHandler.handleError(error, object : ErrorCallback {
                            override fun onError(msg: String, code: ResultCode) {
                                if (!msg.isBlank()) {
                                    ToastUtils.show(msg)
                                }
                                paymentSubscription = null
                            }

                        })
                    }

            }
        }
    }

    /**
     * 微信二维码扫码支付
     */
    private fun checkWxQrResult(orderNumber: String?) {
        // Uses qrSubscription, but unSubscribe also cancels any in-app WeChat or Alipay request
        // still pending.
        unSubscribe()
        if (qrSubscription.isNull) {
            val payApi = RetrofitHelper.create(PayApi::class.java)
            var orderObserver: Observable<ResultResponse<JsonObject>>? = null
            if (channel == 1) {
                orderObserver = payApi.wxQRCourseResult(orderNumber)
            }

            if (orderObserver.isNull) {
                return
            }

            // The loading dialog cannot be cancelled by the user, so each branch below, success,
            // server failure and error, dismisses it.
            val loadingDialog = CustomLoadingDialog.Builder(context)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create()
            loadingDialog.show()
            val processorResultObservable = orderObserver!!
                .subscribeOn(Schedulers.io())
            // The processed stream is built but not subscribed; responses are checked below
            processorResultObservable.map { it as ResultResponse<*> }.flatMap { ResultUtils.processorResult(it) }
            qrSubscription = processorResultObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resultResponse ->
                    if (resultResponse.timestamp != null && resultResponse.timestamp > 0) {
                        val current = System.currentTimeMillis()
                        LoginSettings.setCloudTime(current - resultResponse.timestamp)
                    }
                    if (ResultCode.Success == resultResponse.code) {
                        loadingDialog.dismiss()
                        // On success with a null result the loader closes and the dialog keeps
                        // showing the route list.
                        if (resultResponse.result != null) {
                            val jsonObject = resultResponse.result
                            val jsonOb = JSONObject(jsonObject!!.toString())

                            // getString throws if codeUrl is absent, which sends the error to the
                            // handler that dismisses the loader.
                            val codeUrl = jsonOb.getString("codeUrl")
                            showQrCode(codeUrl)
                        }
                    } else {
                        val msg = resultResponse.message
                        loadingDialog.dismiss()
                        if (!msg.isBlank()) {
                            ToastUtils.show(msg)
                        }
                    }
                }) { error ->
                    ErrorHandler.handleError(error, object : ErrorCallback {
                        override fun onError(msg: String, code: ResultCode) {
                            loadingDialog.dismiss()
                            if (!msg.isBlank()) {
                                ToastUtils.show(msg)
                            }
                        }

                    })
                }
        }
    }

    /**
     * 显示二维码
     */
    private fun showQrCode(url: String) {
        // Encodes the URL as a 200×200 bitmap with the app icon mipmap passed as its logo.
        val bitmap = CodeUtils.createImage(url, 200, 200, BitmapFactory.decodeResource(context.resources, R.mipmap.icon_hongyan_radian))
        // Hides the route list, pay button and divider and shows the QR area, so the dialog cannot
        // return to route selection without being reopened.
        qrImage!!.visibility = View.VISIBLE
        methodLayout!!.visibility = View.GONE
        payButton!!.visibility = View.GONE
        dividerView!!.visibility = View.GONE
        qrLayout!!.visibility = View.VISIBLE
        qrImage!!.setImageBitmap(bitmap)

        tipText!!.text = "请使用微信扫码支付"
    }

    /**
     * 阿里支付逻辑
     */
    private inner class AliPayRunnable(private val orderInfo: String) : Runnable {
        /**
         * Runs on a worker thread: payV2 starts Alipay from the current top activity and returns
         * its result map once the user finishes or cancels.
         */
        override fun run() {
            val alipay = PayTask(ActivityStack.instance().topActivity())
            val result = alipay.payV2(orderInfo, true)
            paying = true
            Logger.log("PLVideoEncodeSetting", result.toString())
            // The raw result map goes to callbackHandler, so result handling and toasts happen on
            // the handler's thread instead of this worker.
            val msg = Message()
            msg.obj = result
            callbackHandler.sendMessage(msg)
        }
    }

    /**
     * A singleton with no reference to the dialog, so it reports outcomes through EventBus events
     * rather than touching views.
     */
    private object PayCallbackHandler : Handler.Callback {
        @SuppressLint("ShowToast")
        override fun handleMessage(msg: Message): Boolean {
            // The cast assumes msg.obj is the map that payV2 produced; parse must run before
            // resultStatus is read.
            val aliPayResult = AliPayResult(msg.obj as Map<String?, String?>)
            Logger.log("PLVideoEncodeSetting", "recharge result:$aliPayResult")
            aliPayResult.parse()
            val resultStatus = aliPayResult.resultStatus()
            // Only status "9000" posts the success event; every other status posts the failure
            // event and shows a toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                EventBus.instance().post(Event("receive_pay_sucess"))
            } else {
                EventBus.instance().post(Event("receive_pay_fail"))
                when (resultStatus) {
                    "6001" -> ToastUtils.showError("取消支付！")
                    "6002" -> ToastUtils.showError("网络错误！")
                    "4000" -> ToastUtils.showError("订单支付失败！")
                    else -> ToastUtils.showError("充值失败")
                }
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing
            // when not overridden.
            return false
        }
    }
}
