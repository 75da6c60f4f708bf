/*
 * Retrofit declarations for group timing tasks and timing rooms, each returning an RxJava
 * Observable of ResultResponse. Task-id calls read a running task's participants and my own task
 * detail. Study-id calls page through achievements, rooms and past records. Room-id calls end a
 * room, fetch it together with an avatar, or send a like count. createTimingRoom posts a
 * TimingRoom and gets the server's room back. getMyTiming and getTimingConfig take no parameters.
 * Query names come from the annotations, so argument order differs between methods without
 * changing the request.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.chat.model.entities.TimingGroup
import com.zero.xbzx.api.chat.model.entities.TimingTaskResult
import com.zero.xbzx.api.studygroup.bean.TimingConfig
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The leading-slash paths resolve from the host root of the base URL, while the relative ones are
 * appended to its path. The two forms reach the same address only when the base URL has no path.
 */
interface TimingApi {

    /**
     * 我的成就
     */
    @GET("/xueba/timing/achievement")
    fun achievement(@Query("page") page: Int, @Query("studyId") studyId: String): Observable<ResultResponse<List<TimingGroup>>>


    /**
     * 正在进行中学习任务谢谢任务详情
     */
    @GET("/xueba/timing/result")
    fun groupPeopleInfo(@Query("page") page: Int, @Query("taskId") taskId: String): Observable<ResultResponse<List<TimingGroup>>>


    /**
     *  我的计时任务详情
     */
    @GET("/xueba/timing/info")
    fun myTimingInfo(@Query("taskId") taskId: String): Observable<ResultResponse<TimingTaskResult>>

    /**
     * 计时 prepare
     */
    @POST("/xueba/timing/start")
    fun timingStart(@Body group: TimingGroup): Observable<ResultResponse<TimingGroup>>


    /**
     * 超越学霸
     */
    @POST("socket/clock/share")
    fun  shareOvertakeSign(@Query("recordId")recordId:String):Observable<ResultResponse<Boolean>>


    /**
     * 获取我的学习房间
     */
    @GET("xueba/timingRoom/roomInfos")
    fun getRoomInfos(@Query("studyId") studyId: String, @Query("page") page: Int): Observable<ResultResponse<List<TimingRoom>>>


    /**
     * 创建一个计时房间
     */
    @POST("socket/timingRoom/create")
    fun createTimingRoom(@Body room: TimingRoom): Observable<ResultResponse<TimingRoom>>

    /**
     * 获取正在进行的一个学习计时
     */
    @GET("xueba/timingRoom/doing")
    fun getMyTiming(): Observable<ResultResponse<TimingRoom>>


    /**
     * 结束计时（关闭房间
     */
    @POST("xueba/timingRoom/end")
    fun endTiming(@Query("roomId") roomId: String): Observable<ResultResponse<Boolean>>

    /**
     * 获取学习计时往期记录
     */
    @GET("xueba/timingRoom/record")
    fun getMyTimingRecord(@Query("studyId") studyId: String, @Query("page") page: Int): Observable<ResultResponse<List<TimingRoom>>>


    /**
     * 获取圣地学习配置文件
     */
    @GET("xueba/timingRoom/config")
    fun getTimingConfig(): Observable<ResultResponse<TimingConfig>>


    /**
     * 直接获取房间信息
     */
    @GET("xueba/timingRoom/findById")
    fun getRoomInfo(@Query("roomId") roomId: String,@Query("avatar") avatar:String): Observable<ResultResponse<TimingRoom>>

    /**
     * 点赞
     */
    @POST("socket/timingRoom/like")
    fun sendLike(@Query("avatar") avatar:String,@Query("roomId") roomId: String,@Query("likeCount") likeCount:Int): Observable<ResultResponse<Boolean>>
}
