package com.zero.xbzx.api.user

import com.google.gson.JsonObject
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** Users' profiles. */
interface UserInfoApi {
    /** The logged-in user's profile: {"sysUser": {...}}. */
    @GET("xueba/user/info/details")
    fun queryUserInfoDetails(): Observable<ResultResponse<JsonObject>>

    /** Another user's public profile (user type 1 student, 2 teacher): {"sysUser": {...}}. */
    @GET("xueba/user/anonymous/info")
    fun queryUserInfo(@Query("username") username: String, @Query("userType") userType: Int): Observable<ResultResponse<JsonObject>>
}
