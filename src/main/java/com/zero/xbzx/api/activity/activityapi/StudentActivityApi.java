package com.zero.xbzx.api.activity.activityapi;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.task.Topic;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Study groups as any user sees them: recommended groups and topics, a group's page, leaving it. */
public interface StudentActivityApi {
    @GET("xueba/studyGroup/totalRecommend")
    Observable<ResultResponse<ArrayList<RecommendInfo>>> slideshowApi(@Query("education") String education);

    @GET("xueba/studyGroup/anonymous/totalRecommend")
    Observable<ResultResponse<ArrayList<RecommendInfo>>> slideshowMous(@Query("education") String education);

    /** Recommended discussion topics. */
    @GET("xueba/studyGroup/topic/recommend")
    Observable<ResultResponse<List<Topic>>> recommendApi(@Query("page") int page);

    @GET("xueba/studyGroup/findMoreById")
    Observable<ResultResponse<StudyGroupMore>> myGroupMoreById(@Query("studyId") String studyId);

    /** A group by its invite code, and whether the user is in it. */
    @GET("xueba/studyGroup/findByCode")
    Observable<ResultResponse<StudentJoinGroupBean>> seeacherGroupApi(@Query("code") String code);

    /** Whether the group has homework not yet finished. */
    @GET("xueba/studyGroup/existTodo")
    Observable<ResultResponse<Boolean>> existTodoCount(@Query("studyId") String studyId);

    @FormUrlEncoded
    @POST("xueba/studyGroup/quit")
    Observable<ResultResponse<Object>> quitGroupApi(@Field("studyId") String studyId);

    /** Background and share pictures for group pages: {"bgs": [...], "shares": [...]}. */
    @GET("xueba/studyGroup/pictures")
    Observable<ResultResponse<JsonObject>> acquireBg();

    @FormUrlEncoded
    @POST("xueba/thumbs/up")
    Observable<ResultResponse<Object>> thumbsUpApi(@Field("uid") String uid, @Field("workId") int workId,
                                                   @Field("nickname") String nickname, @Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("xueba/thumbs/cancel")
    Observable<ResultResponse<Object>> cancelThumbsUpApi(@Field("uid") String uid, @Field("workId") int workId);

    /** Reports a group (type 1) or a course comment (type 3) to the operators. */
    @FormUrlEncoded
    @POST("xueba/report")
    Observable<ResultResponse<Object>> report(@Field("bizId") String bizId, @Field("type") int type,
                                              @Field("reason") String reason, @Field("content") String content);

    /** A sign ("作业清零") task's state: {"isEnd": .., "isUpload": ..}. */
    @GET("xueba/signGroup/detail")
    Observable<ResultResponse<JsonObject>> workClearDetail(@Query("taskId") String taskId);
}
