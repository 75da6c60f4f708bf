package com.zero.xbzx.api.activity.activityapi;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupConfig;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.api.chat.model.InviteUser;
import com.zero.xbzx.api.chat.model.SelfRankVo;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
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

/** A teacher's study groups: creating and editing them, their members, chat and activities. */
public interface TeacherActivityApi {
    /** The groups the teacher owns, newest activity first (type 1 the list page; with a page, type 0). */
    @GET("xueba/studyGroup/myGroups")
    Observable<ResultResponse<List<StudyGroup>>> groupList(@Query("type") int type);

    @GET("xueba/studyGroup/myGroups")
    Observable<ResultResponse<ArrayList<StudyGroup>>> groupList(@Query("type") int type, @Query("page") int page);

    /** The teacher's groups changed since a time. */
    @GET("xueba/studyGroup/myGroupsByTime")
    Observable<ResultResponse<List<StudyGroup>>> getGroupsByTime(@Query("time") long time);

    @GET("xueba/studyGroup/findById")
    Observable<ResultResponse<StudyGroup>> myGroupInfoId(@Query("studyId") String studyId);

    @GET("xueba/studyGroup/findMoreById")
    Observable<ResultResponse<StudyGroupMore>> myGroupMoreById(@Query("studyId") String studyId);

    /** The settings a new group is made from. */
    @GET("xueba/studyGroup/config")
    Observable<ResultResponse<StudyGroupConfig>> creatGroupNew();

    /** Whether the teacher may create a group of a type: a non-empty list if so. */
    @GET("xueba/studyGroup/canCreate")
    Observable<ResultResponse<List<Object>>> canCreatGroup(@Query("type") int type);

    @POST("xueba/studyGroup/create")
    Observable<ResultResponse<StudyGroup>> studyGroupCreate(@Body StudyGroup group);

    /** Saves a group's name, notice and other details. */
    @POST("xueba/studyGroup/update")
    Observable<ResultResponse<StudyGroup>> compileGroupCreate(@Body StudyGroup group);

    @FormUrlEncoded
    @POST("xueba/studyGroup/avatar")
    Observable<ResultResponse<StudyGroup>> editAvatarApi(@Field("studyId") String studyId, @Field("avatar") String avatar);

    /** Removes a member; the answer is the group with its new total. */
    @FormUrlEncoded
    @POST("xueba/studyGroup/removeMember")
    Observable<ResultResponse<StudyGroup>> deleteStuduyUser(@Field("studyId") String studyId, @Field("username") String username);

    @FormUrlEncoded
    @POST("xueba/studyGroup/dissolve")
    Observable<ResultResponse<Object>> dissolveStuduy(@Field("studyId") String studyId);

    @GET("xueba/studyGroup/members")
    Observable<ResultResponse<ArrayList<TeacherStudayGroupListBean>>> teacherStudentList(@Query("studyId") String studyId);

    @GET("xueba/studyGroup/selfRank")
    Observable<ResultResponse<SelfRankVo>> selfRankListApi(@Query("studyId") String studyId);

    /** The chat's setting: {"studyId", "lock"} (lock: only the owner may talk). */
    @GET("xueba/studyGroup/chat/setting")
    Observable<ResultResponse<JsonObject>> getChatSetting(@Query("studyId") String studyId);

    /** The students' likes (type 1) or comments (type 2) on the teacher's group tasks, newest first. */
    @GET("xueba/studyGroup/interact")
    Observable<ResultResponse<List<JsonObject>>> interactNotices(@Query("type") int type, @Query("page") int page);

    /** Lets the members talk again (the group chat was muted). */
    @FormUrlEncoded
    @POST("xueba/studyGroup/chat/open")
    Observable<ResultResponse<Object>> openStudyGroupChat(@Field("studyId") String studyId);

    /** Mutes the group chat: only the owner may talk. */
    @FormUrlEncoded
    @POST("xueba/studyGroup/chat/close")
    Observable<ResultResponse<Object>> closeStudyGroupChat(@Field("studyId") String studyId);

    /** The chat's last page before a running number (0: the newest page). */
    @GET("xueba/studyGroup/chat/lastPage")
    Observable<ResultResponse<List<StudyGroupChatMessage>>> getLastPageBySeqId(@Query("seqId") int seqId, @Query("studyId") String studyId);

    /** Students the chat suggests inviting. */
    @GET("xueba/studyGroup/invite/candidates")
    Observable<ResultResponse<ArrayList<InviteUser>>> getShareGroupList(@Query("studyId") String studyId);

    @FormUrlEncoded
    @POST("xueba/studyGroup/invite")
    Observable<ResultResponse<Object>> inviteMultiApi(@Field("studyId") String studyId, @Field("usernames") String[] usernames);

    /** The group's activities going on now, for the chat's task panel. */
    @GET("xueba/studyGroup/underway")
    Observable<ResultResponse<List<RecommendInfo>>> groupRecommend(@Query("studyId") String studyId, @Query("type") int type);
}
