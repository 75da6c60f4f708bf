package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

//打卡接口
interface ClearWorkApi {

    /**
     * 获取一个月的打卡标记
     */
    @GET("xueba/signGroup/sign")
    fun getSingMonthResult(@Query("month") month: String, @Query("studyId") studyId: String): Observable<ResultResponse<Map<String, Boolean>>>

    /**
     * 获取某一天的打卡记录
     */
    @GET("xueba/signGroup/record")
    fun getDayResult(@Query("day") day: String, @Query("page") page: Int, @Query("studyId") studyId: String): Observable<ResultResponse<List<UploadGroupJob>>>


    /**
     * 发送一个打卡
     */
    @POST("socket/task/signPub/notify")
    fun sendWorkSign(@QueryMap params: Map<String, String>): Observable<ResultResponse<StudyGroupChatMessage>>


}
