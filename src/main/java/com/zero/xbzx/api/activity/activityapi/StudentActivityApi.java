/*
 * Retrofit service interface: Retrofit builds the implementation from these annotations, and each
 * method stands for one HTTP call whose path is joined to the base URL. Each returns a cold RxJava
 * Observable that sends nothing until it is subscribed and then emits the ResultResponse wrapper
 * once. Query parameters go in the URL, FormUrlEncoded POSTs send their Field values as a form
 * body, and Body methods serialise a whole model object with the configured converter.
 */
package com.zero.xbzx.api.activity.activityapi;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.task.Topic;
import com.zero.xbzx.api.task.TopicComment;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Study groups as any user sees them: recommended groups and topics, a group's page, leaving it. */
public interface StudentActivityApi {
    /**
     * Recommendations filtered by education; slideshowMous below calls the anonymous path with the
     * same parameter and gets the same list type back.
     */
    @GET("xueba/studyGroup/totalRecommend")
    Observable<ResultResponse<ArrayList<RecommendInfo>>> slideshowApi(@Query("education") String education);

    @GET("xueba/studyGroup/anonymous/totalRecommend")
    Observable<ResultResponse<ArrayList<RecommendInfo>>> slideshowMous(@Query("education") String education);

    /** Recommended discussion topics. */
    @GET("xueba/studyGroup/topic/recommend")
    Observable<ResultResponse<List<Topic>>> recommendApi(@Query("page") int page);

    /**
     * Fuller group data by studyId; TeacherActivityApi declares the same endpoint with the same
     * signature.
     */
    @GET("xueba/studyGroup/findMoreById")
    Observable<ResultResponse<StudyGroupMore>> myGroupMoreById(@Query("studyId") String studyId);

    /** A group by its invite code, and whether the user is in it. */
    @GET("xueba/studyGroup/findByCode")
    Observable<ResultResponse<StudentJoinGroupBean>> seeacherGroupApi(@Query("code") String code);

    /** Whether the group has homework not yet finished. */
    @GET("xueba/studyGroup/existTodo")
    Observable<ResultResponse<Boolean>> existTodoCount(@Query("studyId") String studyId);

    /**
     * studyId goes as a form field, and Retrofit refuses Field parameters on a method without
     * FormUrlEncoded, so the two annotations must stay together.
     */
    @FormUrlEncoded
    @POST("xueba/studyGroup/quit")
    Observable<ResultResponse<Object>> quitGroupApi(@Field("studyId") String studyId);

    /** Background and share pictures for group pages: {"bgs": [...], "shares": [...]}. */
    @GET("xueba/studyGroup/pictures")
    Observable<ResultResponse<JsonObject>> acquireBg();

    /**
     * Likes one work record. workId is an int here, although the other ids in this interface are
     * strings, and uid, nickname and avatar describe who liked it.
     */
    @FormUrlEncoded
    @POST("xueba/thumbs/up")
    Observable<ResultResponse<Object>> thumbsUpApi(@Field("uid") String uid, @Field("workId") int workId,
                                                   @Field("nickname") String nickname, @Field("avatar") String avatar);

    /**
     * Undoes thumbsUpApi for the same uid and workId pair; nickname and avatar are not needed to
     * cancel.
     */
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

    /** The members' uploads to a sign task (its id: studyId_yyyyMMdd), newest first. */
    @GET("xueba/signGroup/uploads")
    Observable<ResultResponse<List<UploadGroupJob>>> taskWorkClearApi(@Query("page") int page, @Query("taskId") String taskId);

    /** One record of a group task (type: its ImContentType code) with all its comments. */
    @GET("xueba/studyGroup/record")
    Observable<ResultResponse<UploadGroupJob>> workDetail(@Query("id") String id, @Query("type") int type);

    /** Comments on a group task's record; the answer is the stored comment. */
    @POST("xueba/studyGroup/comment")
    Observable<ResultResponse<GroupComment>> workSendComment(@Body GroupComment comment);

    /**
     * The comment is sent as a JSON body, and the answer is parsed back into the same TopicComment
     * type.
     */
    @POST("xueba/studyGroup/topic/comment")
    Observable<ResultResponse<TopicComment>> topicSendCommentApi(@Body TopicComment comment);

    /**
     * Same request and answer types as topicSendCommentApi, sent to the reply path instead.
     */
    @POST("xueba/studyGroup/topic/reply")
    Observable<ResultResponse<TopicComment>> replayComment(@Body TopicComment comment);

    /** A homework (remarks group) with the gradings and replies under it. */
    @GET("xueba/remarksGroup/detail")
    Observable<ResultResponse<RemarksDetail>> remarksDetailApi(@Query("groupId") String groupId);

    /** The comments on a homework, oldest first. */
    @GET("xueba/remarksGroup/comments")
    Observable<ResultResponse<ArrayList<GroupComment>>> getAllCommentsApi(@Query("groupId") String groupId);

    /** A reply under a homework (its groupId); the answer is the stored reply. */
    @POST("xueba/remarksGroup/reply")
    Observable<ResultResponse<RemarksMessage>> replyRemarksApi(@Body RemarksMessage message);
}
