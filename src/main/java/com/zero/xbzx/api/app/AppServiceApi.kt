package com.zero.xbzx.api.app

import com.zero.xbzx.api.app.mode.CommerInfo
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface AppServiceApi {
    /** The start-up ad, or an empty result when there is none. */
    @GET("xueba/config/anonymous/commer")
    fun getCommerInfo(): Observable<ResultResponse<CommerInfo>>
}
