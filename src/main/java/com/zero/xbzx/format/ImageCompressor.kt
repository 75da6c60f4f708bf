package com.zero.xbzx.format

import android.annotation.SuppressLint
import com.zero.xbzx.App
import com.zero.xbzx.config.AppConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 图片压缩器：对本地图片文件进行压缩并回调结果
 */
object ImageCompressor {
    /**
     * 压缩图片文件
     * @param file 原始图片文件
     * @param onCompress 传给压缩库构建器的开关
     * @param listener 压缩过程回调
     */
    fun compressImage(file: File, onCompress: Boolean = false, listener: CompressListener? = null) {
        try {
            // The 3000 and 2000 passed to e and d are the same numbers used with a.b in
            // CompressCallback.a. Change both places together.
            val builder = com.medivh.libjepgturbo.jepgcompress.b.i(App.instance().getAppContext())
            builder.c(onCompress)
            builder.e(3000)
            builder.d(2000)
            builder.b(AppConfig.getFileDir())
            val current = builder.a()

            current.g(file, CompressCallback(listener, file))
        } catch (e: Exception) {
            // Only failures thrown while building the compressor or starting it end up here. Later
            // results arrive through CompressCallback.
            listener?.onFail(e)
        }
    }

    /**
     * 内部回调：转发压缩库的回调；在 a() 中改为异步压缩到输出目录
     */
    private class CompressCallback(private val listener: CompressListener?, private val file: File) :
        com.medivh.libjepgturbo.jepgcompress.b.d<File> {

        @SuppressLint("CheckResult")
        override fun a(filePath: String) {
            // This compresses the original file again into the file directory and ignores
            // filePath. The work runs on Schedulers.io(), and the result or error is delivered on
            // the main thread.
            Observable.create<File> { emitter ->
                val out = File(AppConfig.getFileDir())
                emitter.onNext(com.medivh.libjepgturbo.jepgcompress.a.b(file, out, 3000, 2000))
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    listener?.onSuccess(result)
                }, { error ->
                    listener?.onFail(Exception(error))
                })
        }

        override fun onStart() {
            listener?.onStart()
        }

        override fun onSuccess(result: File) {
            listener?.onSuccess(result)
        }
    }
}
