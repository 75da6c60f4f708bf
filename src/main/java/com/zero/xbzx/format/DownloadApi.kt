/*
 * Declares a single Retrofit GET whose full URL is given per call; @Streaming hands back the
 * response body unbuffered.
 */
package com.zero.xbzx.format

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 下载接口定义：使用 Retrofit 以流的方式下载远程资源
 */
interface DownloadApi {
    @Streaming
    @GET
    fun downloadStream(@Url fileUrl: String): Observable<ResponseBody>
}
