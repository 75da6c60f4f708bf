/*
 * Downloads a URL into a file with RxJava. download subscribes to DownloadApi's streamed body,
 * StreamMapper turns it into an InputStream, and FileWriteConsumer copies that to disk through
 * copyStreamToFile. The error and completion wrappers then call the caller's lambdas.
 * retryDownload and downloadLexicon only feed download with a given or fixed URL, and the shared
 * disposable keeps just the latest subscription.
 */
package com.zero.xbzx.format

import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.util.ObjectUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * 文件下载器实现：封装 Retrofit 下载流，并将响应写入到目标文件
 */
object FileDownloader {
    @JvmField
    val instance = this

    /**
     * Each download call overwrites this, so only the most recent subscription stays referenced;
     * nothing here disposes it.
     */
    private var disposable: Disposable? = null

    /**
     * 内部实现：将流数据写入实际文件系统
     */
    private fun copyStreamToFile(body: InputStream, outputFile: File) {
        // An existing target is removed first so the copy starts from an empty file.
        if (outputFile.exists()) {
            outputFile.delete()
        }
        val parentDir = File(outputFile.parent)
        if (!parentDir.exists()) {
            parentDir.mkdirs()
        }

        var out: FileOutputStream? = null
        // completed turns true only after the whole stream is written; if reading or writing
        // throws, the finally block deletes the partial file before the exception reaches onError.
        var completed = false
        try {
            out = FileOutputStream(outputFile)
            val buffer = ByteArray(1024)
            var read: Int
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((body.read(buffer).also { read = it }) != -1) {
                out.write(buffer, 0, read)
            }
            completed = true
        } finally {
            // Both streams are closed whether or not the copy finished.
            body.close()
            if (!ObjectUtils.isNull(out)) {
                out!!.close()
            }
            if (!completed) {
                outputFile.delete()
            }
        }
    }

    /** 通用下载方法，对外公开 */
    fun download(
        url: String,
        targetFile: File,
        onComplete: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {
        // The request runs on io() and the file is written on computation() inside doOnNext, so onComplete
        // fires only after the file is fully written. Write errors reach onError, and both
        // callbacks run on the main thread.
        disposable = RetrofitHelper.create(DownloadApi::class.java)
            .downloadStream(url)
            .subscribeOn(Schedulers.io())
            .map(StreamMapper)
            .observeOn(Schedulers.computation())
            .doOnNext(FileWriteConsumer(targetFile))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                NoOpConsumer,
                DownloadErrorConsumer(onError),
                CompleteAction(onComplete)
            )
    }

    /** 重试下载入口，复用主下载方法 */
    fun retryDownload(
        url: String,
        targetFile: File,
        onComplete: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {
        // There is no retry count or delay; this is the same single download.
        download(url, targetFile, onComplete, onError)
    }

    /** 下载词库文件 */
    fun downloadLexicon(targetFile: File, onComplete: (() -> Unit)?, onError: (() -> Unit)?) {
        // The lexicon URL is the configured base URL followed directly by this path, with no
        // separator added.
        val url = AppConfig.getBaseUrl() + "xueba/config/lexicon"
        download(url, targetFile, onComplete, onError)
    }

    /** 响应 -> 输入流映射器 */
    private object StreamMapper : Function<ResponseBody, InputStream> {
        override fun apply(response: ResponseBody): InputStream {
            // The stream is only read later, on the computation scheduler, in FileWriteConsumer.
            return response.byteStream()
        }
    }

    /** 将输入流写入目标文件的消费者 */
    private class FileWriteConsumer(private val targetFile: File) : Consumer<InputStream> {
        override fun accept(inputStream: InputStream) {
            copyStreamToFile(inputStream, targetFile)
        }
    }

    /** 空操作消费者，占位用 */
    private object NoOpConsumer : Consumer<InputStream> {
        /**
         * The stream was already consumed in doOnNext, so the terminal onNext has nothing left to
         * do.
         */
        override fun accept(inputStream: InputStream) {
            // 不做处理
        }
    }

    /** 下载失败回调 */
    private class DownloadErrorConsumer(private val onError: (() -> Unit)?) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // The throwable is dropped, so callers only learn that the download failed.
            onError?.invoke()
        }
    }

    /** 下载完成回调 */
    private class CompleteAction(private val onComplete: (() -> Unit)?) : Action {
        override fun run() {
            onComplete?.invoke()
        }
    }
}
