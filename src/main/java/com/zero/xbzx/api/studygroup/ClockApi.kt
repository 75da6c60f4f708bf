/*
 * Retrofit declarations for a study group's clock-in tasks, each returning an RxJava Observable of
 * ResultResponse that sends nothing until subscribed. A task id, such as the one from latestTask,
 * keys the status, result, record, close and my-result calls, while a study id keys the
 * achievement, task-list and share calls. checkIn and checkMyIn share the
 * TaskResultModel<ClockGroup, ClockTask> result, and clockIn and overtakeClockIn both send and
 * return a ClockRecord as the JSON body.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.entities.ClockGroup
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths with a leading slash resolve from the base URL's host root, while paths without one are
 * appended to the base URL's path. clockResult and getClockRecord reach the same path under those
 * two forms, and differ by the day query.
 */
interface ClockApi {

    /**
     * 获取最新的一个打卡任务（任务还未结束
     */
    @GET("/xueba/clock/latestTask")
    fun latestTask(@Query("studyId") studyId: String): Observable<ResultResponse<ClockTask>>

    /**
     * 我的打卡状态
     */
    @GET("/xueba/clock/record")
    fun checkMyIn(@Query("taskId") taskId: String): Observable<ResultResponse<TaskResultModel<ClockGroup, ClockTask>>>


    /**
     * 打卡成就数据
     */
    @GET("/xueba/clock/achievement")
    fun achievement(@Query("page") page: Int, @Query("studyId") studyId: String): Observable<ResultResponse<List<ClockTask>>>


    /**
     * 没有参与打卡的人的结果列表
     */
    @GET("/xueba/clock/result")
    fun clockResult(@Query("page") page: Int, @Query("taskId") taskId: String): Observable<ResultResponse<List<ClockGroup>>>


    /**
     * 某天参与打卡的人群信息
     */
    @GET("xueba/clock/result")
    fun getClockRecord(@Query("page") page: Int, @Query("taskId") taskId: String, @Query("day") day: String): Observable<ResultResponse<List<UploadGroupJob>>>

    /**
     * 获取学习群批次打卡情况
     */
    @GET("xueba/clock/tasks4stu")
    fun getClockTaskRecords(@Query("page") page: Int, @Query("studyId") studyId: String): Observable<ResultResponse<List<ClockTask>>>


    /**
     * 我的打卡信息
     */
    @GET("xueba/clock/myResult")
    fun getMyClockResult(@Query("taskId") taskId: String): Observable<ResultResponse<ClockTask>>


    /**
     * 抢占打卡（4个小时以内，未打卡
     */
    @POST("socket/clock/clockIn")
    fun overtakeClockIn(@Body record: ClockRecord): Observable<ResultResponse<ClockRecord>>


    /**
     * 分享成功
     */
    @POST("xueba/activity/share")
    fun overtakeShareSuccess(@Query("studyId") studyId: String): Observable<ResultResponse<Any>>


    /**
     * 签到
     */
    @POST("/xueba/clock/checkIn")
    fun checkIn(@Body task: ClockTask): Observable<ResultResponse<TaskResultModel<ClockGroup, ClockTask>>>

    /**
     * 打卡
     */
    @POST("xueba/clock/clockIn")
    fun clockIn(@Body record: ClockRecord): Observable<ResultResponse<ClockRecord>>


    /**
     * 组长关闭打卡任务
     */
    @POST("socket/task/clockTask/close")
    fun clockTaskClose(@Query("taskId") taskId: String): Observable<ResultResponse<Boolean>>
}
