/*
 * Declares Retrofit endpoints for app-wide settings, the push id and the teacher charity campaign.
 * Each returns an RxJava Observable wrapping a ResultResponse. Nothing is sent until the
 * Observable is subscribed, and each subscription sends the request again.
 */
package com.zero.xbzx.api.app

import com.zero.xbzx.api.app.mode.CommerInfo
import com.zero.xbzx.api.app.mode.VideoRegulate
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import com.zero.xbzx.module.login.model.MethodInfo
import com.zero.xbzx.module.login.model.TeacherLoveEvent
import retrofit2.http.GET
import retrofit2.http.POST

interface AppServiceApi {
    /** The start-up ad, or an empty result when there is none. */
    @GET("xueba/config/anonymous/commer")
    fun getCommerInfo(): Observable<ResultResponse<CommerInfo>>

    /** The push registration id the server holds for this account (the last device logged in). */
    @GET("xueba/user/jpushId")
    fun jpushId(): Observable<ResultResponse<String>>

    /** The assorted switches (answering methods, star service, report page, lexicon version…). */
    @GET("xueba/config/sundry")
    fun setSundry(): Observable<ResultResponse<MethodInfo>>

    /**
     * VideoRegulate declares no fields, so none of the body's data is kept in it.
     */
    @GET("xueba/config/videoRegulate")
    fun getVideoRegulate(): Observable<ResultResponse<VideoRegulate>>

    /** The charity campaign and whether this teacher takes part. */
    @GET("xueba/teacher/love")
    fun getTeacherEventLove(): Observable<ResultResponse<TeacherLoveEvent>>

    /**
     * A POST with no body that joins the campaign. It answers with a TeacherLoveEvent, the same
     * type that getTeacherEventLove reads.
     */
    @POST("xueba/teacher/love/accept")
    fun getTeacherAccept(): Observable<ResultResponse<TeacherLoveEvent>>

    /**
     * The matching POST for leaving the campaign, also sent with no body.
     */
    @POST("xueba/teacher/love/out")
    fun getTeacherOut(): Observable<ResultResponse<TeacherLoveEvent>>
}
