/*
 * Retrofit contract for the favor endpoints: a paged list of students, the total count, the unread
 * count, and a call that marks the list as read. Each method returns an Observable of a
 * ResultResponse envelope.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LikeMeApi {

    @GET("xueba/favor/favored")
    fun getFavored(@Query("page") page: Int): Observable<ResultResponse<List<LikeMeStudentInfo>>>

    @GET("xueba/favor/favoredCount")
    fun getFavoredCount(): Observable<ResultResponse<Int>>

    @GET("xueba/favor/favoredCountByUnread")
    fun getUnreadFavoredCount(): Observable<ResultResponse<Int>>

    /**
     * This is a POST with no body and no parameters, so the server decides which records become
     * read.
     */
    @POST("xueba/favor/favoredSetRead")
    fun setFavoredRead(): Observable<ResultResponse<Boolean>>
}
