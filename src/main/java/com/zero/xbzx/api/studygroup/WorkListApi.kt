/*
 * Three paged lists of RemarksGroup for a single task id, one for each correction state, with
 * identical signatures that differ only in path.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every path here starts with a slash, so each resolves from the host root of the base URL.
 */
interface WorkListApi {

    /**
     * 待批改
     */
    @GET("/xueba/remarksGroup/toRemarks")
    fun toRemarks(@Query("page") page: Int, @Query("taskId") taskId: String): Observable<ResultResponse<List<RemarksGroup>>>


    /**
     * 已批改
     */
    @GET("/xueba/remarksGroup/haveRemarks")
    fun haveRemarks(@Query("page") page: Int, @Query("taskId") taskId: String): Observable<ResultResponse<List<RemarksGroup>>>


    /**
     * 打回重做
     */
    @GET("/xueba/remarksGroup/refundRemarks")
    fun refundRemarks(@Query("page") page: Int, @Query("taskId") taskId: String): Observable<ResultResponse<List<RemarksGroup>>>
}
