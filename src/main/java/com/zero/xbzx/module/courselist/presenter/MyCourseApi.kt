/*
 * Retrofit interface with one GET that fetches a page of recorded courses, by page number, as an
 * RxJava Observable.
 */
package com.zero.xbzx.module.courselist.presenter

import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface MyCourseApi {

    @GET("xueba/course/myRecorded")
    fun getMyRecordedCourses(@Query("page") page: Int): Observable<ResultResponse<List<Course>>>
}
