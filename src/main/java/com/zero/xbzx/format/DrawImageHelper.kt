/*
 * Resolves an image given as an http(s) URL or a local path into a path without extension, a save
 * path and an extension, and hands them to the caller's callback. openImage fixes a timestamped
 * save path and runs an OpenImageTask through ThreadUtils.execute. For remote URLs the task
 * derives a file name and reuses DrawImage_<name>.png in the file directory if it exists;
 * otherwise it downloads through FileDownloader behind a loading indicator. Local paths are only
 * split, and failures show a toast instead of calling back.
 */
package com.zero.xbzx.format

import android.text.TextUtils
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.utils.LoadingUtils
import com.zero.xbzx.common.utils.ThreadUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.AppConfig
import java.io.File

/**
 * 画图相关工具：支持通过 URL 或本地路径获取图片文件。
 */
class DrawImageHelper {

    companion object {
        /**
         * 根据图片地址（本地或网络）取得图片文件路径并回调。
         * @param imageUrl 图片地址，支持 http(s) 远程地址和本地路径
         * @param onSuccess 成功获取文件后的回调，参数依次为文件路径（不含后缀）、保存路径、文件后缀
         */
        fun openImage(imageUrl: String, onSuccess: (String, String, String) -> Unit) {
            // 使用配置中的基础输出目录作为画图下载/保存路径
            val savePath = AppConfig.getFileDir() + "/DrawImage_${System.currentTimeMillis()}"

            // savePath is fixed here, before the task runs; the task downloads into it only when
            // no file name can be parsed, and otherwise just passes it through.
            ThreadUtils.execute(OpenImageTask(imageUrl, onSuccess, savePath))
        }

        /**
         * 打开图片的后台任务
         */
        private class OpenImageTask(
            private val imageUrl: String,
            private val onSuccess: (String, String, String) -> Unit,
            private val savePath: String
        ) : Runnable {
            override fun run() {
                // 判断是远程图片还是本地图片
                if (imageUrl.startsWith("http")) {
                    // 远程地址
                    val dotIndex = imageUrl.lastIndexOf(".")
                    val suffix = if (dotIndex > imageUrl.lastIndexOf("/")) imageUrl.substring(dotIndex) else ""
                    val fileName = when {
                        imageUrl.contains("hyzx_") -> {
                            if (!TextUtils.isEmpty(suffix)) {
                                // The name runs from just after the first "hyzx_" (5 characters)
                                // up to the first occurrence of the suffix, so ".../hyzx_abc.jpg"
                                // gives "abc".
                                imageUrl.substring(imageUrl.indexOf("hyzx_") + 5, imageUrl.indexOf(suffix))
                            } else {
                                imageUrl.substring(imageUrl.indexOf("hyzx_") + 5)
                            }
                        }
                        else -> {
                            // Otherwise the last path segment is used, so "pic.jpeg" becomes
                            // "pic".
                            val name = File(imageUrl).name
                            if (!TextUtils.isEmpty(suffix)) {
                                name.substring(0, name.indexOf(suffix))
                            } else {
                                name
                            }
                        }
                    }
                    // 若本地已存在，直接回调返回
                    if (!TextUtils.isEmpty(fileName)) {
                        // 统一为 "DrawImage_文件名" 作为落地文件名前缀，文件后缀统一为 .png
                        val filePath = "${AppConfig.getFileDir()}/DrawImage_$fileName"
                        // The local copy is always named with .png, whatever format the URL had,
                        // and ".png" is what the callback reports.
                        val imageFile = File("$filePath.png")

                        if (imageFile.exists()) {
                            onSuccess(filePath, savePath, ".png")
                        } else {
                            // 不存在则进行下载
                            LoadingUtils.showLoading()
                            FileDownloader.download(
                                imageUrl,
                                imageFile,
                                onComplete = {
                                    LoadingUtils.hideLoading()
                                    onSuccess(filePath, savePath, ".png")
                                },
                                onError = {
                                    LoadingUtils.hideLoading()
                                    ToastUtils.show("图片打开失败")
                                }
                            )
                        }
                    } else {
                        // 无法解析文件名时，下载到 savePath
                        val filePath = savePath
                        // With no current activity nothing is downloaded, and no callback or toast
                        // follows.
                        if (ActivityStack.getInstance().getCurrentActivity() != null) {
                            // The file lands at savePath itself, which has no extension, yet the
                            // callback still receives savePath as the path and ".png" as the
                            // suffix.
                            val imageFile = File(filePath)
                            LoadingUtils.showLoading()
                            FileDownloader.download(
                                url = imageUrl,
                                targetFile = imageFile,
                                onComplete = {
                                    LoadingUtils.hideLoading()
                                    onSuccess(filePath, savePath, ".png")
                                },
                                onError = {
                                    LoadingUtils.hideLoading()
                                    ToastUtils.show("图片打开失败")
                                }
                            )
                        }
                    }
                } else if (imageUrl.contains(".")) {
                    // 本地路径
                    // 计算文件后缀
                    val suffix = imageUrl.substring(imageUrl.lastIndexOf("."))
                    // Local paths are split at the first occurrence of the suffix, so
                    // "/sdcard/a.jpg" gives "/sdcard/a" and ".jpg"; the file's existence is not
                    // checked.
                    val filePath = imageUrl.substring(0, imageUrl.indexOf(suffix))
                    onSuccess(filePath, savePath, suffix)
                } else {
                    ToastUtils.showTip("文件格式不正确")
                }
            }
        }
    }
}
