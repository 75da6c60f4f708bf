/*
 * Presenter for the homework correction screen. submitCorrection turns local paths into ".png"
 * files, uploads them through ImageUploader, then posts the remarks, the uploaded URLs and the
 * user's nickname and avatar to one of two endpoints. Either path ends in the activity's
 * openWorkDetail or onSubmitFailed. loadAndShowImage downloads an image on the io scheduler,
 * writes it next to localUrl, and on the main thread passes the path to the activity's image
 * editor. The other loaders fetch a group's comment list and work detail for the WorkCommentView,
 * and they either drop errors or show them as toasts.
 */
package com.zero.xbzx.module.studygroup.presenter2

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.api.studygroup.CorrectWorkApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.upload.ImageUploader
import com.zero.xbzx.common.utils.ThreadUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.image.api.ImageApi
import com.zero.xbzx.module.studygroup.presenter.CorrectionWorkActivity
import com.zero.xbzx.module.studygroup.view.WorkCommentView
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.util.isNotNull
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream

class CorrectionWorkPresenter : BasePresenter<WorkCommentView, StudentActivityApi>() {
    override fun createApi(): StudentActivityApi {
        return RetrofitHelper.create(StudentActivityApi::class.java)
    }

    /**
     * Returns the file localUrl + ".png", creating the image directory and an empty file when
     * needed. Example: "/x/a" gives "/x/a.png". It returns null when external storage is not
     * mounted or the directory can't be created.
     */
    private fun createImageFile(requestUrl: String, localUrl: String): File? {
        // todo: 需要处理错误
        val isExternalMounted = (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
        if (isExternalMounted) {
            val file = File(AppConfig.getImageDirPath())
            if (file.exists() || file.mkdirs()) {
                val target = File(localUrl + ".png")
                // An existing file is reused, and the FileOutputStream in saveBitmap overwrites
                // its contents.
                if (!target.exists()) {
                    target.createNewFile()
                }
                return target
            }
        }
        return null
    }

    /**
     * 保存bitmap对象
     */
    private fun buildSaveObservable(body: ResponseBody, requestUrl: String, localUrl: String): Observable<Boolean> {
        // The save runs on the subscribing thread, which is the io thread in loadAndShowImage, and
        // true is emitted once it returns. RxJava's create routes any exception thrown while
        // saving to the subscriber's error handler.
        return Observable.create { emitter ->
            run {
                saveBitmap(body, requestUrl, localUrl)
                emitter.onNext(true)
            }
        }
    }

    private fun saveBitmap(body: ResponseBody, requestUrl: String, localUrl: String) {
        // decodeStream returns null for data it cannot decode, and a null bitmap or a null file
        // skips the write.
        val bitmap = BitmapFactory.decodeStream(body.byteStream())
        val file = createImageFile(requestUrl, localUrl)
        if (file != null && bitmap != null) {
            val fos = FileOutputStream(file)
            // Quality 100 asks the encoder for the least lossy output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        }
    }

    /**
     * 提交照片
     */
    fun submitCorrection(activity: CorrectionWorkActivity, imageUrls: List<String>, groupId: String, message: String, isConditionSubmit: Boolean) {
        // An empty list skips the upload and submits the remarks with no images.
        if (imageUrls.isEmpty()) {
            submitRemarks(activity, groupId, message, ArrayList<String>(), isConditionSubmit)
            return
        }
        val files = ArrayList<File>()
        imageUrls.forEach {
            // Each path gets ".png" appended, the same suffix createImageFile gives downloaded
            // images.
            files.add(File("$it.png"))
        }
        ImageUploader.getInstance().upload(files, object : ImageUploader.ImageUploadCallback {
            override fun onUploaded(modifyImageUrls: MutableList<String>?) {
                // A null list from the uploader is submitted as an empty image list.
                submitRemarks(activity, groupId, message, modifyImageUrls ?: ArrayList<String>(), isConditionSubmit)
            }

            override fun onFailed(ex: Throwable?) {
                // When the upload fails, the remarks request is never sent.
                activity.onSubmitFailed()
            }
        })
    }

    private fun submitRemarks(activity: CorrectionWorkActivity, groupId: String, message: String, imageUrls: List<String>, isConditionSubmit: Boolean) {
        val params = mapOf(
                "groupId" to groupId,
                "message" to message,
                "imageUrls" to imageUrls,
                "nickname" to LoginSettings.getNickname(),
                "avatar" to LoginSettings.getAvatar()
        )
        // isConditionSubmit picks correctRemarks over submitRemarks; both get the same parameters
        // and the same success and failure handling.
        if (isConditionSubmit) {
            // CorrectWorkApi is created here per call because this presenter's serviceApi is a
            // StudentActivityApi.
            request(RetrofitHelper.create(CorrectWorkApi::class.java).correctRemarks(params), SuccessCallback {
                activity.openWorkDetail()
            }, ErrorCallback { _, _ -> activity.onSubmitFailed() })
        } else {
            request(RetrofitHelper.create(CorrectWorkApi::class.java).submitRemarks(params), SuccessCallback {
                activity.openWorkDetail()
            }, ErrorCallback { _, _ -> activity.onSubmitFailed() })
        }
    }

    /**
     * 下载图片
     */
    @SuppressLint("CheckResult")
    fun loadAndShowImage(activity: CorrectionWorkActivity, url: String, localUrl: String, editFilePath: String) {
        // The activity calls this off the main thread, so the loading view is shown from the main
        // thread.
        ThreadUtils.runOnMainThread { this.view?.showLoading(true) }
        // Registering the chain through addDisposable ties the download's subscription to the
        // presenter.
        addDisposable(RetrofitHelper.create(ImageApi.ImageDownloadApi::class.java).download(url)
                .subscribeOn(Schedulers.io())
                .flatMap(Function<ResponseBody, Observable<Boolean>> {
                    return@Function buildSaveObservable(it, url, localUrl)
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The save observable emits once per download, so the editor is opened once.
                    activity.startImageEdit(localUrl, editFilePath)
                    view?.showLoading(false)
                }, {
                    // Failures in the download, the save or the file creation all land here, and
                    // loading is hidden in both branches.
                    UIToast.show("图片打开失败！")
                    view?.showLoading(false)
                }))
    }

    /**
     * 获取所有评语
     */
    fun loadAllComments(groupId: String) {
        // Null results are skipped, and SilentErrorHandler swallows failures, so a missing comment
        // list is never reported.
        request(serviceApi.getAllCommentsApi(groupId), SuccessCallback {
            if (it.result.isNotNull()) {
                view?.setComments(it.result)
            }
        }, CorrectionWorkPresenter.SilentErrorHandler())
    }

    /**
     * Swallows every error without any feedback.
     */
    class SilentErrorHandler : ErrorCallback {
        override fun onError(msg: String, code: ResultCode) {
            // 静默处理
        }
    }

    /**
     * 获取作业信息
     */
    fun loadRemarksDetail(groupId: String) {
        request(serviceApi.remarksDetailApi(groupId), SuccessCallback {
            // The safe call drops the result when no view is attached.
            view?.bindDetail(it.result)
        }, RemarksErrorHandler())
    }

    class RemarksErrorHandler : ErrorCallback {
        override fun onError(msg: String, code: ResultCode) {
            // Blank messages produce no toast.
            if (msg.isNotBlank())
                ToastUtils.showMessage(msg)
        }
    }
}
