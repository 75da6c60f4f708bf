/*
 * Drives a work-correction detail screen: approving or rejecting a refund, loading comments and
 * the remark detail, opening a remote image for editing, and submitting a correction. Network
 * calls go through CorrectWorkApi or StudentActivityApi and are handed to execute with inner
 * callbacks that cast their argument to ResultResponse and forward the outcome to
 * WorkCorrectionDetailFragment. Image editing downloads the file, saves it as localUrl plus
 * ".png", then opens the activity's editor on the main thread. Submitting first uploads local
 * images named with the same suffix, then posts the remark with the returned URIs.
 */
package com.zero.xbzx.module.studygroup.presenter2

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.api.chat.model.RemarksDetail
import com.zero.xbzx.api.studygroup.CorrectWorkApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.upload.ImageUploader
import com.zero.xbzx.common.utils.ThreadUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.image.api.ImageApi
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity
import com.zero.xbzx.module.studygroup.view.WorkCorrectionDetailFragment
import com.zero.xbzx.ui.UIToast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream

class WorkCorrectionPresenter : BasePresenter<WorkCorrectionDetailFragment, CorrectWorkApi>() {

    override fun createApi(): CorrectWorkApi {
        return RetrofitHelper.create(CorrectWorkApi::class.java)
    }

    fun agreeRefund(groupId: String) {
        execute(
            RetrofitHelper.create(CorrectWorkApi::class.java).agreeRefund(groupId),
            AgreeRefundSuccessHandler(),
            AgreeRefundErrorHandler()
        )
    }

    fun disagreeRefund(groupId: String) {
        execute(
            RetrofitHelper.create(CorrectWorkApi::class.java).disagreeRefund(groupId, ""),
            DisagreeRefundSuccessHandler(),
            DisagreeRefundErrorHandler()
        )
    }

    @SuppressLint("CheckResult")
    fun openDownloadedImage(activity: TeacherWorkCorrectionDetailActivity, url: String,
                            localUrl: String, editFilePath: String) {
        // The bottom layout stays visible while the download runs, and both the success and the
        // error path hide it again. The activity calls this off the main thread, so the view is
        // shown from the main thread.
        ThreadUtils.runOnMainThread { view?.setBottomLayoutVisible(true) }
        addSubscription(RetrofitHelper.create(ImageApi.ImageDownloadApi::class.java)
            .download(url)
            .subscribeOn(Schedulers.io())
            .flatMap {
                // flatMap runs before observeOn, so decoding and writing the image happen off the
                // main thread, while the subscriber callbacks below run on the main thread.
                downloadImage(it, url, localUrl)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The editor opens even when nothing was written, since downloadImage emits true
                // whether or not saveBitmap saved a file.
                activity.startImageEditor(localUrl, editFilePath)
                view?.setBottomLayoutVisible(false)
            }, {
                UIToast.show("图片打开失败！")
                view?.setBottomLayoutVisible(false)
            }))
    }

    private fun downloadImage(body: ResponseBody, url: String, localUrl: String): Observable<Boolean> {
        // An exception thrown by saveBitmap inside create reaches the subscriber's error callback,
        // which shows the failure toast and hides the bottom layout.
        return Observable.create { emit->
            saveBitmap(body, url, localUrl)
            emit.onNext(true)
        }
    }

    private fun saveBitmap(body: ResponseBody, url: String, localUrl: String) {
        val inputStream = body.byteStream()
        // decodeStream returns null for data it can't decode, in which case no file is written.
        val bitmap = BitmapFactory.decodeStream(inputStream)
        val file = createImageFile(url, localUrl)
        if (file != null && bitmap != null) {
            val os = FileOutputStream(file)
            // Quality 100 is the maximum, and the bitmap is re-encoded as JPEG whatever the source
            // format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
            os.flush()
            os.close()
        }
    }

    // Returns null when external storage is not mounted or the image directory can't be created.
    private fun createImageFile(url: String, localUrl: String): File? {
        var file: File? = null
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            var dir = File(AppConfig.imageDirectory())
            if (dir.exists() || dir.mkdirs()) {
                // The path comes from localUrl rather than dir; the same ".png" suffix is what
                // submitCorrection appends when it looks up these files to upload.
                file = File(localUrl + ".png")
                if (!file.exists()) {
                    file.createNewFile()
                }
            }
        }
        return file
    }

    fun submitCorrection(activity: TeacherWorkCorrectionDetailActivity,
                         imageUrls: List<String>,
                         groupId: String,
                         message: String,
                         isCorrect: Boolean) {
        // With no images the upload is skipped and the remarks go out with an empty URI list.
        if (imageUrls.isNotEmpty()) {
            val requestFiles = ArrayList<File>()
            imageUrls.forEach {
                // Each URL maps to the local copy saved by createImageFile, e.g. "/a/b" becomes
                // "/a/b.png".
                requestFiles.add(File(it + ".png"))
            }
            ImageUploader.getInstance().uploadFiles(requestFiles, object : ImageUploader.ImageUploadCallback {
                // An upload failure only hides the progress indicator; no remark is posted.
                override fun onError(e: Throwable) {
                    activity.hideProgress()
                }

                override fun onSuccess(uris: List<String>?) {
                    postRemarks(activity, groupId, message, isCorrect, uris?: ArrayList())
                }
            })
        } else {
            postRemarks(activity, groupId, message, isCorrect, ArrayList())
        }
    }

    private fun postRemarks(activity: TeacherWorkCorrectionDetailActivity,
                            groupId: String,
                            msg: String,
                            isCorrect: Boolean,
                            uris: List<String>) {
        // The body always carries the current user's nickname and avatar from LoginSettings
        // alongside the group, message and uploaded image URIs.
        val map = mapOf("groupId" to groupId, "message" to msg,
            "imageUrls" to uris, "nickname" to LoginSettings.getNickname(),
            "avatar" to LoginSettings.getAvatar())
        // isCorrect chooses correctRemarks, with its own callbacks, instead of submitRemarks; both
        // receive the same map.
        if(isCorrect) {
            execute(api.correctRemarks(map),
                CorrectRemarksSuccessHandler(activity),
                CorrectRemarksErrorHandler(activity))
        } else {
            execute(RetrofitHelper.create(CorrectWorkApi::class.java).submitRemarks(map),
                SubmitRemarksSuccessHandler(activity),
                SubmitRemarksErrorHandler(activity))
        }
    }

    /**
     * Failures here are swallowed by CommentsErrorHandler, unlike loadRemarksDetail, whose handler
     * toasts and logs.
     */
    fun loadComments(groupId: String?) {
        execute(
            RetrofitHelper.create(StudentActivityApi::class.java).getAllCommentsApi(groupId),
            LoadCommentsSuccessHandler(),
            CommentsErrorHandler()
        )
    }

    fun loadRemarksDetail(groupId: String?) {
        execute(RetrofitHelper.create(StudentActivityApi::class.java).remarksDetailApi(groupId),
            RemarksDetailSuccessHandler(),
            WorkDetailErrorHandler()
        )
    }

    private inner class AgreeRefundSuccessHandler<T> : SuccessCallback<T> {
        override fun onSuccess(t: T?) {
            val response = t as ResultResponse<*>
            view?.onRefundAgreed()
        }
    }

    private inner class DisagreeRefundSuccessHandler<T> : SuccessCallback<T> {
        override fun onSuccess(t: T?) {
            val response = t as ResultResponse<*>
            view?.onRefundRejected()
        }
    }

    private inner class LoadCommentsSuccessHandler<T> : SuccessCallback<T> {
        override fun onSuccess(t: T?) {
            val response = t as ResultResponse<*>
            // A null result reaches the view as null and is not replaced by an empty list.
            view?.setDetailList(response.result as ArrayList<GroupComment>?)
        }
    }

    private inner class RemarksDetailSuccessHandler<T> : SuccessCallback<T> {
        override fun onSuccess(t: T?) {
            val response = t as ResultResponse<*>
            // A null detail leaves the view unchanged.
            if (response.result != null) {
                view?.bindDetail(response.result as RemarksDetail)
            }
        }
    }
}
