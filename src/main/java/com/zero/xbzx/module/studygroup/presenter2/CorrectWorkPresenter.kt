/*
 * Presenter for the teacher's homework detail screen. It loads a remarks detail, posts replies and
 * agrees to or rejects refunds, each through BasePresenter's execute with a success lambda and an
 * error callback. To edit an image, it downloads the image on an IO thread, decodes it and writes
 * it to a local file, then opens the activity's editor. To submit remarks, it first uploads the
 * local images through ImageUploader, then sends the returned URLs with the current nickname and
 * avatar. The agree flag decides whether the correct endpoint or the submit endpoint is called.
 */
package com.zero.xbzx.module.studygroup.presenter2

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.api.chat.model.RemarksMessage
import com.zero.xbzx.api.studygroup.CorrectWorkApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.upload.ImageUploader
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.module.image.api.ImageApi
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity
import com.zero.xbzx.module.studygroup.view.TeacherWorkDetailView
import com.zero.xbzx.ui.UIToast
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CorrectWorkPresenter : BasePresenter<TeacherWorkDetailView, CorrectWorkApi>() {
    @Throws(IOException::class)
    private fun prepareImageFile(imageUrl: String, localImageUrl: String): File? {
        // Returns null when external storage is not mounted or the image directory cannot be
        // created, and saveImageToFile then writes nothing.
        var imageFile: File? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val imageDir = File(AppConfig.getImageDir())
            if (!imageDir.exists() && !imageDir.mkdirs()) {
                return null
            }
            // The file name is the local path plus ".png", so "/x/a" becomes "/x/a.png".
            // uploadAndSubmitRemarks builds upload paths by the same rule.
            imageFile = File("$localImageUrl.png")
            if (!imageFile.exists()) {
                imageFile.createNewFile()
            }
        }
        return imageFile
    }

    // Writes the downloaded body to the local file, then emits true
    private fun createSaveImageObservable(responseBody: ResponseBody, imageUrl: String, localImageUrl: String): Observable<Boolean> {
        // Observable.create routes anything thrown here, such as an IOException from saving, to
        // the subscriber's error branch. The work runs on the IO thread that the upstream emits
        // on.
        return Observable.create(object : ObservableOnSubscribe<Boolean> {
            @Throws(Exception::class)
            override fun subscribe(e: ObservableEmitter<Boolean>) {
                saveImageToFile(responseBody, imageUrl, localImageUrl)
                e.onNext(true)
            }

        })
    }

    /**
     * Builds the CorrectWorkApi through RetrofitHelper. Several methods below also create their
     * own API instances directly.
     */
    override fun createApi(): CorrectWorkApi {
        return RetrofitHelper.create(CorrectWorkApi::class.java)
    }

    /**
     * 通过下载图片，打开编辑图片
     */
    @SuppressLint("CheckResult")
    fun downloadAndOpenImage(
        activity: TeacherHomeWorkDetailActivity,
        imageUrl: String,
        localUrl: String,
        editFilePath: String
    ) {
        // The loading state is shown before the request starts, and both subscribe branches hide
        // it again.
        view?.setLoadingVisible(true)
        // The image is downloaded and the file saved off the main thread; observeOn then moves
        // both outcomes to the main thread for UI work. A failure in the download, the decode or
        // the file write shows the "open failed" toast.
        val subscribe =
            RetrofitHelper.create(ImageApi.ImageDownloadApi::class.java).downloadImage(imageUrl)
                .subscribeOn(Schedulers.io())
                .flatMap { responseBody -> createSaveImageObservable(responseBody, imageUrl, localUrl) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { activity.startImageEditor(localUrl, editFilePath);view?.setLoadingVisible(false) },
                    { UIToast.show("图片打开失败！");view?.setLoadingVisible(false) }
                )
        // The subscription is handed to the presenter's disposable tracking instead of being kept
        // here.
        addDisposable(subscribe)
    }

    @Throws(IOException::class)
    private fun saveImageToFile(responseBody: ResponseBody, imageUrl: String, localImageUrl: String) {
        // decodeStream yields null for data it cannot decode. In that case, or when no file is
        // available, nothing is written and the method still returns normally.
        var bitmap: Bitmap? = BitmapFactory.decodeStream(responseBody.byteStream())
        val imageFile = prepareImageFile(imageUrl, localImageUrl)
        if (imageFile != null && bitmap != null) {
            val fileOutputStream = FileOutputStream(imageFile)
            // The bitmap is compressed at maximum quality (100) straight into the prepared file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
        }
    }


    /**
     * On success, the returned message is added to the view only when the result is non-null.
     * Failures go to ReplyRemarksErrorHandler.
     */
    fun replyRemarks(remarksMessage: RemarksMessage) {
        val api = RetrofitHelper.create(StudentActivityApi::class.java).replyRemarksApi(remarksMessage)
        execute(api, {
            if (it.result != null) {
                view.addMessage(it.result)
            }
        }, ReplyRemarksErrorHandler())
    }

    /**
     * 加载作业详情
     */
    fun loadRemarkDetail(groupId: String?) {
        val api =
            RetrofitHelper.create(StudentActivityApi::class.java).remarksDetailApi(groupId)
        // The detail is bound only when the result is non-null. Failures are toasted and logged by
        // RemarksDetailErrorHandler.
        execute(api, {
            if (it.result != null) {
                view?.bindDetail(it.result)
            }
        }, RemarksDetailErrorHandler())
    }

    fun uploadAndSubmitRemarks(
        activity: TeacherHomeWorkDetailActivity,
        imageUrls: List<String>,
        groupId: String,
        message: String,
        agree: Boolean
    ) {
        // With an empty list, the upload is skipped and the remarks are submitted with no image
        // URLs.
        if (imageUrls.isNotEmpty()) {
            //首先上传图片
            val files = ArrayList<File>()
            // Each local path gets ".png" appended, matching the name prepareImageFile gives saved
            // images.
            imageUrls.forEach { url ->
                files.add(File("$url.png"))
            }
            ImageUploader.getInstance().uploadImages(files, object :
                ImageUploader.ImageUploadCallback {
                override fun onSuccess(urls: List<String>?) {
                    // A null URL list from the uploader is treated as empty.
                    submitRemarks2(activity, groupId, message, agree, urls ?: ArrayList())
                }

                override fun onError(e: Throwable?) {
                    // When the upload fails, the loading state is hidden and no remarks are sent.
                    activity.hideLoading()
                }
            })
        } else {
            submitRemarks2(activity, groupId, message, agree, ArrayList())
        }
    }


    private fun submitRemarks2(
        activity: TeacherHomeWorkDetailActivity,
        groupId: String,
        message: String,
        agree: Boolean,
        urls: List<String>
    ) {
        // "imageUrls" holds the server URLs returned by the upload, not the local paths.
        val params = mapOf<String, Any?>(
            "groupId" to groupId,
            "message" to message,
            "imageUrls" to urls,
            "nickname" to LoginSettings.getNickname(),
            "avatar" to LoginSettings.getAvatar()
        )
        // With agree true, correctRemarks is called; otherwise submitRemarks is. In both cases,
        // success resets and reloads the activity, and failure toasts a message and hides its
        // loading state.
        if (agree) {
            val correctRemarksApi = api.correctRemarks(params)
            execute(correctRemarksApi, CorrectRemarksSuccessHandler(activity), CorrectRemarksErrorHandler(activity))
        } else {
            val submitRemarksApi = RetrofitHelper.create(CorrectWorkApi::class.java)
                .submitRemarks(params)
            execute(submitRemarksApi, SubmitRemarksSuccessHandler(activity), SubmitRemarksErrorHandler(activity))

        }

    }

    /**
     * 同意退款
     */
    fun agreeRefund2(groupId: String) {
        val api = RetrofitHelper.create(CorrectWorkApi::class.java).agreeRefund(groupId)

        // Failures are passed to AgreeRefundErrorHandler, whose onError does nothing.
        execute(api, { view?.onRefundAgreed() }, AgreeRefundErrorHandler())
    }


    /**
     * 拒绝退款
     */
    fun disagreeRefund2(groupId: String, reason: String) {
        val api = RetrofitHelper.create(CorrectWorkApi::class.java).disagreeRefund(groupId, reason)
        // The rejection reason is passed back to the view on success.
        execute(api, { view?.onRefundRejected(reason)}, DisagreeRefundErrorHandler())
    }

}
