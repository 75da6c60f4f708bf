package com.zero.xbzx.api.user

import com.google.gson.JsonObject
import com.zero.xbzx.api.user.model.Helps
import com.zero.xbzx.api.user.model.TeacherStatistical
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.login.model.UserLabelTreeNode
import com.zero.xbzx.module.usercenter.model.TutorSubject
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Users' profiles. */
interface UserInfoApi {
    /** The logged-in user's profile: {"sysUser": {...}}. */
    @GET("xueba/user/info/details")
    fun queryUserInfoDetails(): Observable<ResultResponse<JsonObject>>

    /** Another user's public profile (user type 1 student, 2 teacher): {"sysUser": {...}}. */
    @GET("xueba/user/anonymous/info")
    fun queryUserInfo(@Query("username") username: String, @Query("userType") userType: Int): Observable<ResultResponse<JsonObject>>

    /** How many students the teacher has brought in, and the link that invites more: {"info", "link"}. */
    @GET("xueba/invite/studentInfo")
    fun invite_student_info(): Observable<ResultResponse<JsonObject>>

    /** The same for teachers the teacher has invited. */
    @GET("xueba/invite/teacherInfo")
    fun invite_teacher_info(): Observable<ResultResponse<JsonObject>>

    /** The same for a student inviting teachers (the student app's). */
    @GET("xueba/invite/student/teacherInfo")
    fun student_invite_teacher_info(): Observable<ResultResponse<JsonObject>>

    /** The same for a student inviting students (the student app's). */
    @GET("xueba/invite/student/studentInfo")
    fun student_invite_student_info(): Observable<ResultResponse<JsonObject>>

    /** Saves the profile fields sent (null ones stay); a blank nickname is refused. */
    @POST("xueba/user/info/edit")
    fun editUserInfo(@Body userInfo: UserInfo): Observable<ResultResponse<Boolean>>

    /** The teacher's answers and income (fen) so far. */
    @GET("xueba/teacher/achievement")
    fun teacherAchievement(): Observable<ResultResponse<TeacherStatistical>>

    /** The grade/subject label tree, the teacher's subjects selected. */
    @GET("xueba/teacher/label/tree")
    fun getUserLabel(): Observable<ResultResponse<UserLabelTreeNode>>

    /** The same tree, for editing the teacher's subjects. */
    @GET("xueba/teacher/label/mine")
    fun getMySubjects(): Observable<ResultResponse<UserLabelTreeNode>>

    /** Saves the teacher's subjects (UserLabel JSON: academic, labels). */
    @POST("xueba/teacher/label/modify")
    fun modifyUserLabel(@Body body: RequestBody): Observable<ResultResponse<Any>>

    /** The same, on first filling them in. */
    @POST("xueba/teacher/label/submit")
    fun submitUserLabel(@Body body: RequestBody): Observable<ResultResponse<Any>>

    /** The teacher's subjects with their ability-test status. */
    @GET("xueba/teacher/subjects")
    fun getTutorSubject(): Observable<ResultResponse<List<TutorSubject>>>

    /** Sends feedback from the help page. */
    @POST("xueba/user/help")
    fun userhelp(@Body helps: Helps): Observable<ResultResponse<Any>>
}
