/*
 * Shares content to WeChat and QQ. Links go out directly as web-page or default-type messages.
 * Views and X5 WebViews are first captured to a bitmap, saved at imagePath, compressed in place
 * and then sent as an image. The image path runs from the public shareView and shareWebView
 * methods through shareViewAsImage or shareWebViewAsImage to compressAndDispatch, which routes on
 * the internal scene tag to loadThumbAndSend and sendWxImageScene, or to shareImageToQq. The
 * thumbnail and thumbData fields carry the capture between these asynchronous steps. A held
 * thumbnail makes later capture calls skip work until clearThumbnail runs, and each send path
 * calls it.
 */
package com.zero.xbzx.format

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.WebView
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.capture.builder.ShareImageBuilder
import com.zero.xbzx.common.capture.callback.ShareCallback
import com.zero.xbzx.common.share.ShareManager
import com.zero.xbzx.common.utils.BitmapUtils
import com.zero.xbzx.common.utils.ListUtils
import com.zero.xbzx.common.utils.LoadingUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.util.isNull
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class ShareHelper(context: Context, fileName: String?, private val qqListener: IUiListener?) {
    /**
     * Internal routing tags compared in compressAndDispatch; they are not SDK values, which travel
     * separately in the qqFlag argument.
     */
    private val qqScene = 1
    private val wxScene = 2
    private val appContext: Context = context.applicationContext//使用全局的context信息
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, AppConfig.getWXAppId())
    private val tencent: Tencent = Tencent.createInstance(AppConfig.getTententId(), context)
    private val shareManager: ShareManager = ShareManager.getInstance(context)
    /**
     * Every image share from this helper writes to and overwrites this one file, for example the
     * cache folder plus share_result.jpg when no file name is given.
     */
    val imagePath: String
    /**
     * The captured bitmap; besides feeding WXImageObject, a non-null value makes the capture
     * methods skip capturing.
     */
    private var thumbnail: Bitmap? = null
    /**
     * File bytes of the compressed image, read lazily by loadThumbAndSend and sent as the WeChat
     * message thumbnail.
     */
    private var thumbData: ByteArray? = null

    /**
     * Runs on the main thread after a View capture has been saved, just before compression, or at
     * once when a capture is already held.
     */
    var onDismiss: (() -> Unit)? = null

    init {
        // The folder is created before any capture writes into it; a null or blank fileName falls
        // back to share_result.jpg.
        val file = ListUtils.getCacheDir(context, "share_question_result").also {
            if (!it.exists()) it.mkdirs()
        }
        imagePath = if (fileName.isNullOrBlank()) {
            file.path + File.separator + "share_result.jpg"
        } else {
            file.path + File.separator + fileName
        }
    }

    /**
     * The file is read on an IO thread only when thumbData is null, and the result is cached.
     * Loading is then hidden and the send happens on the main thread. A read error only hides
     * loading through ShareFailDismisser. Here scene is the WeChat SDK scene value.
     */
    @SuppressLint("CheckResult")
    private fun loadThumbAndSend(scene: Int) {
        if (thumbData == null) {
            Observable.create<ByteArray> { emitter ->
                thumbData = BitmapUtils.fileToByteArray(imagePath)
                emitter.onNext(thumbData!!)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        LoadingUtils.hide()
                        sendWxImageScene(scene)
                    }, ShareFailDismisser)
        } else {
            sendWxImageScene(scene)
        }
    }

    /**
     * Sends the saved local file as an image-type QQ share, with qqFlag as the extra int that
     * callers set to 1 for QQ and 2 for QZone. The capture is cleared and loading hidden right
     * after the hand-off, without waiting for qqListener.
     */
    private fun shareImageToQq(path: String, qqFlag: Int) {
        val params = Bundle().apply {
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
            putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path)
            putInt(QQShare.SHARE_TO_QQ_EXT_INT, qqFlag)
        }
        tencent.shareToQQ(ActivityStack.getInstance().currentActivity, params, qqListener)
        clearThumbnail()
        LoadingUtils.hide()
    }

    /**
     * For wxScene the qqFlag argument carries the WeChat scene value; for qqScene it carries the
     * QQ extra int.
     */
    private fun compressAndDispatch(file: File, scene: Int, qqFlag: Int) {
        ImageCompressor.compressImage(file, false, object : CompressListener {
            override fun onStart() {
                LoadingUtils.show("")
            }

            override fun onSuccess(file1: File) {
                // Moving the compressed output onto the original file keeps imagePath pointing at
                // the compressed image, which QQ reads and loadThumbAndSend turns into thumbData.
                file1.renameTo(file)
                // The uncompressed bitmap is recycled and replaced by one decoded from the
                // compressed file, so the WeChat image object matches the bytes sent.
                thumbnail!!.recycle()
                thumbnail = BitmapUtils.loadBitmap(file.absolutePath)
                if (scene == wxScene) {
                    loadThumbAndSend(qqFlag)
                } else if (scene == qqScene) {
                    shareImageToQq(imagePath, qqFlag)
                } else {
                    // An unknown tag only releases the capture.
                    clearThumbnail()
                }
            }

            override fun onFail(e: Exception) {
                loadThumbAndSend(qqFlag)
                LoadingUtils.hide()
            }
        })
    }

    /**
     * The view is drawn and saved on an IO thread. On the main thread, onDismiss fires and
     * compression starts. Errors only hide loading through ShareErrorDismisser. When a thumbnail
     * is already held, nothing is captured and only onDismiss runs.
     */
    @SuppressLint("CheckResult")
    private fun shareViewAsImage(view: View, scene: Int, qqFlag: Int) {
        if (isNull(thumbnail)) {
            val file = File(imagePath)
            Observable.create<Bitmap> { emitter ->
                if (thumbnail == null) {
                    thumbnail = BitmapUtils.viewToBitmap(view)
                    BitmapUtils.saveBitmap(thumbnail, file)
                }
                emitter.onNext(thumbnail!!)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onDismiss?.invoke()
                        compressAndDispatch(file, scene, qqFlag)
                    }, ShareErrorDismisser)
        } else {
            onDismiss?.invoke()
        }
    }

    /**
     * Captures the whole scrollable page and does nothing while a thumbnail is held. onDismiss is
     * never called on this path.
     */
    private fun shareWebViewAsImage(view: WebView, scene: Int, qqFlag: Int) {
        if (isNull(thumbnail)) {
            val file = File(imagePath)
            val wholePageWidth = view.computeHorizontalScrollRange()
            val wholePageHeight = view.computeVerticalScrollRange()
            // RGB_565 uses two bytes per pixel, so a 1080x6000 page needs about 12.96 MB instead
            // of about 25.9 MB in ARGB_8888.
            thumbnail = Bitmap.createBitmap(wholePageWidth, wholePageHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(thumbnail!!)
            // Maps content size onto the bitmap. For example, a 1080x4000 range with contentWidth
            // 360 and contentHeight 4000 gives 1080/360 = 3.0 and 4000/(4000/2) = 2.0. The halving
            // is integer division.
            val sWidth = wholePageWidth.toFloat() / view.contentWidth
            val sHeight = wholePageHeight.toFloat() / (view.contentHeight / 2)//处理WebView.contentHeight为内容的两倍实际高度的问题
            canvas.scale(sWidth, sHeight)
            // Without the X5 extension, the allocated bitmap stays in thumbnail until compression
            // success or the builder's failure recycles it.
            if (view.x5WebViewExtension == null) {
                shareWebViewWithBuilder(view, scene, qqFlag)
            } else {
                // The callback runs after X5 has drawn the page into canvas, which backs
                // thumbnail; only then is the bitmap saved and compressed.
                view.x5WebViewExtension.snapshotWholePage(canvas, false, false, Runnable {
                    BitmapUtils.saveBitmap(thumbnail, file)
                    compressAndDispatch(file, scene, qqFlag)
                })
            }
        }
    }

    /**
     * Scrolls to the top and lets ShareImageBuilder render the full page to imagePath. Success
     * goes on to compression. Failure releases the capture, hides loading and shows a failure
     * toast. Cancel does nothing.
     */
    private fun shareWebViewWithBuilder(view: WebView, scene: Int, qqFlag: Int) {
        val file = File(imagePath)
        view.view.scrollY = 0
        ShareImageBuilder(appContext).apply {
            setView(view.view)
            setFullPage(true)
            setOutputPath(file.absolutePath)
            setCallback(object : ShareCallback {
                override fun onSuccess(bitmap: Bitmap, save: Boolean) {
                    compressAndDispatch(file, scene, qqFlag)
                }

                override fun onCancel() {}
                override fun onFail(code: Int, errorInfo: String) {
                    clearThumbnail()
                    LoadingUtils.hide()
                    ToastUtils.showToast("分享失败")
                }
            })
        }.build().share()
    }

    private fun sendWxImageScene(scene: Int) {
        // Both the bitmap and its bytes must exist, or a warning is shown and nothing is sent.
        if (isNull(thumbnail) || isNull(thumbData)) {
            ToastUtils.showWarning("获取分享内容失败")
            return
        }
        val wxImage = WXImageObject(thumbnail)
        val wxMsg = WXMediaMessage().apply {
            mediaObject = wxImage
            thumbData = this@ShareHelper.thumbData
        }
        val req = SendMessageToWX.Req().apply {
            transaction = "weixin_share_card"
            message = wxMsg
            this.scene = scene
        }
        wxApi.sendReq(req)
        // Clearing right after sendReq makes the next share capture afresh.
        clearThumbnail()
    }

    /**
     * The public capture entry points check that the target app is installed and warn otherwise.
     * WeChat ones pass wxScene plus the SDK scene; QQ ones pass qqScene plus 1 for QQ or 2 for
     * QZone.
     */
    fun shareViewToWeChatTimeline(view: View) {
        if (shareManager.isWeChatInstalled(appContext)) {
            shareViewAsImage(view, wxScene, SendMessageToWX.Req.WXSceneTimeline)
        } else {
            ToastUtils.showWarning("请安装微信客户端！")
        }
    }

    fun shareWebViewToWeChatTimeline(view: WebView) {
        if (shareManager.isWeChatInstalled(appContext)) {
            shareWebViewAsImage(view, wxScene, SendMessageToWX.Req.WXSceneTimeline)
        } else {
            ToastUtils.showWarning("请安装微信客户端！")
        }
    }

    fun shareViewToQq(view: View) {
        if (shareManager.isQqInstalled(appContext)) {
            shareViewAsImage(view, qqScene, 1)
        } else {
            ToastUtils.showWarning("请安装QQ客户端！")
        }
    }

    fun shareWebViewToQq(view: WebView) {
        if (shareManager.isQqInstalled(appContext)) {
            shareWebViewAsImage(view, qqScene, 1)
        } else {
            ToastUtils.showWarning("请安装QQ客户端！")
        }
    }

    /**
     * The WeChat link shares skip the install check and go straight to sendWebpage.
     */
    fun shareLinkToWeChatSession(title: String?, description: String?, webUrl: String?, thumbUrl: String?) {
        sendWebpage(SendMessageToWX.Req.WXSceneSession, title, description, webUrl, thumbUrl)
    }

    fun shareLinkToWeChatTimeline(title: String?, description: String?, webUrl: String?, thumbUrl: String?) {
        sendWebpage(SendMessageToWX.Req.WXSceneTimeline, title, description, webUrl, thumbUrl)
    }

    /**
     * Sends a web-page card whose thumbnail is always the launcher icon from AppConfig, decoded
     * from resources on each call.
     */
    fun sendWebpage(scene: Int, title: String?, description: String?, webUrl: String?, thumbUrl: String?) {
        val webPage = WXWebpageObject().apply {
            webpageUrl = webUrl
        }
        val wxMsg = WXMediaMessage(webPage).apply {
            this.title = title
            this.description = description
        }
        // 分享appLauncherRes的图标，放到缩略图展示
        val bitmap: Bitmap = BitmapFactory.decodeResource(appContext.resources, AppConfig.getLauncherRes())
        wxMsg.thumbData = BitmapUtils.bitmapToByteArray(bitmap)
        val req = SendMessageToWX.Req().apply {
            transaction = "weixin_share_card"
            message = wxMsg
            this.scene = scene
        }
        wxApi.sendReq(req)
    }

    /**
     * Recycles and drops the capture and its bytes; with nothing held it only resets the fields.
     */
    fun clearThumbnail() {
        thumbnail?.recycle()
        thumbnail = null
        thumbData = null
    }

    fun shareViewToQqZone(view: View) {
        if (shareManager.isQqInstalled(appContext)) {
            shareViewAsImage(view, qqScene, 2)
        } else {
            ToastUtils.showWarning("请安装QQ客户端！")
        }
    }

    fun shareWebViewToQqZone(view: WebView) {
        if (shareManager.isQqInstalled(appContext)) {
            shareWebViewAsImage(view, qqScene, 2)
        } else {
            ToastUtils.showWarning("请安装QQ客户端！")
        }
    }

    /**
     * A default-type link share with a remote image URL, sent only after confirming QQ is
     * installed.
     */
    fun shareLinkToQq(title: String?, summary: String?, url: String?, thumbUrl: String?) {
        if (shareManager.isQqInstalled(appContext)) {
            val params = Bundle().apply {
                putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                putString(QQShare.SHARE_TO_QQ_TITLE, title)
                putString(QQShare.SHARE_TO_QQ_SUMMARY, summary)
                putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
                putString(QQShare.SHARE_TO_QQ_IMAGE_URL, thumbUrl)
            }
            tencent.shareToQQ(ActivityStack.getInstance().currentActivity, params, qqListener)
        } else {
            ToastUtils.showWarning("请安装QQ客户端！")
        }
    }

    /**
     * The same link share without an install check; the extra int is fixed at 1 and the fixed
     * image URL depends on AppConfig.isTeacherApp.
     */
    fun shareLinkToQqDefaultImage(title: String?, summary: String?, url: String?) {
        val params = Bundle().apply {
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            putString(QQShare.SHARE_TO_QQ_TITLE, title)
            putString(QQShare.SHARE_TO_QQ_SUMMARY, summary)
            putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
            putInt(QQShare.SHARE_TO_QQ_EXT_INT, 1)
            if (!AppConfig.isTeacherApp()) {
                putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://images.share.example/offcial/app-student.png")
            } else {
                putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://images.share.example/offcial/app-teacher.png")
            }

        }
        tencent.shareToQQ(ActivityStack.getInstance().currentActivity, params, qqListener)
    }

    fun shareViewToWeChatSession(view: View) {
        if (shareManager.isWeChatInstalled(appContext)) {
            shareViewAsImage(view, wxScene, SendMessageToWX.Req.WXSceneSession)
        } else {
            ToastUtils.showWarning("请安装微信客户端！")
        }
    }

    fun shareWebViewToWeChatSession(view: WebView) {
        if (shareManager.isWeChatInstalled(appContext)) {
            shareWebViewAsImage(view, wxScene, SendMessageToWX.Req.WXSceneSession)
        } else {
            ToastUtils.showWarning("请安装微信客户端！")
        }
    }

}
