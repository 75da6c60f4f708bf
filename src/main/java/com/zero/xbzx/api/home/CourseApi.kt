/*
 * Declares Retrofit endpoints that each return an RxJava Observable of ResultResponse, so nothing
 * is sent until a caller subscribes. Detail, chapters, comments and favour state each have a twin
 * under an anonymous/ path. The twin takes the same parameters and gives the same type, so the
 * caller picks the path and handles either answer alike. List endpoints take a page number and
 * answer one page.
 */
package com.zero.xbzx.api.home

import com.zero.xbzx.api.home.model.Chapter
import com.zero.xbzx.api.home.model.ChapterComment
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.api.home.model.CourseDetail
import com.zero.xbzx.api.home.model.CourseTab
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Recorded courses: the course tab, a course's detail, chapters and comments, my courses. */
interface CourseApi {
    /** The subject tabs of the course page. */
    @GET("xueba/course/anonymous/subjects")
    fun getRecommendTabs(): Observable<ResultResponse<List<CourseTab>>>

    /**
     * Courses of one subject, one page at a time. subjectValue takes a CourseTab's value. Retrofit
     * leaves a null query parameter out of the URL, so passing null sends no subject filter.
     */
    @GET("xueba/course/trecommend")
    fun getRecommendCourses(
            @Query("page") page: Int,
            @Query("subjectValue") subjectValue: String?
    ): Observable<ResultResponse<List<Course>>>

    /** The courses the user bought (type "0"). */
    @GET("xueba/course/myBuy")
    fun getMyCourses(@Query("type") type: String, @Query("page") page: Int): Observable<ResultResponse<List<Course>>>

    /** A course with the user's purchase and favour state, its introduction and first chapters. */
    @GET("xueba/course/detail")
    fun getCourseDetail(@Query("courseId") courseId: String): Observable<ResultResponse<CourseDetail>>

    /**
     * Same as getCourseDetail, under the anonymous/ path.
     */
    @GET("xueba/course/anonymous/detail")
    fun getCourseDetailAnonymous(@Query("courseId") courseId: String): Observable<ResultResponse<CourseDetail>>

    /**
     * Chapters of a course by page. Chapter compares by id alone, so a chapter met on two pages
     * compares equal.
     */
    @GET("xueba/course/chapters")
    fun getChapters(@Query("courseId") courseId: String, @Query("page") page: Int): Observable<ResultResponse<List<Chapter>>>

    @GET("xueba/course/anonymous/chapters")
    fun getChaptersAnonymous(@Query("courseId") courseId: String, @Query("page") page: Int): Observable<ResultResponse<List<Chapter>>>

    /**
     * Comments of one chapter by page, keyed by chapterId rather than by course.
     */
    @GET("xueba/course/comments")
    fun getComments(@Query("chapterId") chapterId: String, @Query("page") page: Int): Observable<ResultResponse<List<ChapterComment>>>

    @GET("xueba/course/anonymous/comments")
    fun getCommentsAnonymous(@Query("chapterId") chapterId: String, @Query("page") page: Int): Observable<ResultResponse<List<ChapterComment>>>

    /** The course's favour count, and whether the user favours it. */
    @GET("xueba/course/favour")
    fun getFavourState(@Query("courseId") courseId: String): Observable<ResultResponse<Course>>

    /**
     * Anonymous twin of getFavourState.
     */
    @GET("xueba/course/anonymous/favour")
    fun getFavourStateAnonymous(@Query("courseId") courseId: String): Observable<ResultResponse<Course>>

    /**
     * Sends the comment as the request body. ChapterComment has no setters for id and createTime,
     * so those are known only from the returned comment.
     */
    @POST("xueba/course/comment")
    fun postComment(@Body comment: ChapterComment): Observable<ResultResponse<ChapterComment>>

    /** Counts a play of the chapter; answers the chapter with its video URL. */
    @FormUrlEncoded
    @POST("xueba/course/chapter/play")
    fun countPlay(@Field("chapterId") chapterId: String): Observable<ResultResponse<Chapter>>
}
