package com.zero.xbzx.format

import java.io.File

/**
 * 图片压缩回调接口：用于通知压缩流程的开始、成功、失败
 */
interface CompressListener {
    /** 压缩开始时回调 */
    fun onStart()

    /** 压缩成功时回调，提供压缩后的文件 */
    fun onSuccess(file: File)

    /** 压缩失败时回调，提供异常信息 */
    fun onFail(throwable: Exception)
}
