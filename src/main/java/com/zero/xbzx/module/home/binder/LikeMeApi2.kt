/*
 * Retrofit declaration for a paged GET request returning a list of student records wrapped in
 * ResultResponse and emitted as an RxJava Observable.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface LikeMeApi2 {

    /**
     * @param page 页码
     * @return 学生信息列表
     */
    @GET("xueba/favor/favoredByUnread")
    fun fetchLikeMeStudents(
            @Query("page") page: Int): Observable<ResultResponse<List<LikeMeStudentInfo>>>

}
