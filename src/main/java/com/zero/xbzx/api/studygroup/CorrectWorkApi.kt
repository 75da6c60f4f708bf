package com.zero.xbzx.api.studygroup

import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * submitRemarks and correctRemarks post a free-form map as the body (its values may be null), so key names and value types
 * are not checked at compile time.
 */
interface CorrectWorkApi {

    /**
     * 學生提交作業
     */
    @POST("xueba/remarksGroup/submitRemarks")
    fun submitRemarks(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResultResponse<Any>>


    /**
     * 批改作業
     */
    @POST("xueba/remarksGroup/correctRemarks")
    fun correctRemarks(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResultResponse<Any>>

    /**
     * 学生认同批改结果
     */
    @POST("socket/remarksGroup/agree")
    fun agreeRefund(@Query("groupId") groupId:String): Observable<ResultResponse<Any>>

    /**
     * 学生不认同批改结果
     */
    @POST("socket/remarksGroup/disagree")
    fun disagreeRefund(@Query("groupId") groupId:String,@Query("reason") reason:String): Observable<ResultResponse<Any>>

}
