/*
 * Retrofit builds this interface's implementation from its annotations, and the relative paths
 * resolve against the base URL of whatever Retrofit instance creates it. Each call returns an
 * RxJava Observable of a ResultResponse envelope, and the request is sent only when that
 * Observable is subscribed.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroupMore
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {
    @GET("xueba/slideshow/anonymous/list")
    fun getAnonymousSlideshow(): Observable<ResultResponse<List<Action>>>

    /**
     * This endpoint and slideshowApi below take the same education query and return the same type;
     * their paths differ only in the anonymous segment.
     */
    @GET("xueba/studyGroup/anonymous/totalRecommend")
    fun slideshowMous(@Query("education") education: String): Observable<ResultResponse<List<RecommendInfo>>>


    @GET("xueba/studyGroup/totalRecommend")
    fun slideshowApi(@Query("education") education: String): Observable<ResultResponse<List<RecommendInfo>>>

    /**
     * 按 id 查询班群更多信息
     */
    @GET("xueba/studyGroup/findMoreById")
    fun myGroupMoreById(@Query("studyId") studyId: String): Observable<ResultResponse<StudyGroupMore>>

    @GET("xueba/teacher/home/rankByScore")
    fun getTeacherRanking(): Observable<ResultResponse<List<TeacherSampleStatistical>>>

    @GET("xueba/config/activity/listByTeacher")
    fun getActionList(@Query("education") education: String): Observable<ResultResponse<List<Action>>>

    /**
     * page and subjectValue are both sent as query parameters.
     */
    @GET("xueba/course/trecommend")
    fun getRecommendCourses(
            @Query("page") page: Int,
            @Query("subjectValue") subjectValue: String
    ): Observable<ResultResponse<List<Course>>>

}
