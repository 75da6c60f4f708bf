/*
 * Retrofit service interface for the teacher's side of study groups. The list and detail calls
 * load groups, create and update send a whole StudyGroup as the body, and the chat and member
 * calls act on one studyId. The history, usage and publish calls manage the group's tasks one task
 * type at a time. Grading runs through two separate path families: remarksSquare (recommend,
 * respond, ongoing, history) and remarksSpace (jobs, messages, submit, feedback, grab). Every
 * method returns a cold Observable of ResultResponse, so nothing is sent until it is subscribed.
 * The publish methods take a String map whose keys become form field names unchanged, so they must
 * match the names in their comments exactly. getSelfClockTask is overloaded: with no arguments it
 * fetches the clock config, and with a taskId it fetches one task's results.
 */
package com.zero.xbzx.api.activity.activityapi;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.SelfGroupConfig;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupConfig;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.api.chat.model.InviteUser;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.chat.model.SelfRankVo;
import com.zero.xbzx.api.chat.model.TopicHistoryListBean;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.chat.model.entities.ClockTask;
import com.zero.xbzx.api.chat.model.entities.Marking;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.TaskUseSituation;
import com.zero.xbzx.api.chat.model.message.WorkClearHistoryListBean;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** A teacher's study groups: creating and editing them, their members, chat and activities. */
public interface TeacherActivityApi {
    /** The groups the teacher owns, newest activity first (type 1 the list page; with a page, type 0). */
    @GET("xueba/studyGroup/myGroups")
    Observable<ResultResponse<List<StudyGroup>>> groupList(@Query("type") int type);

    /**
     * Same path as the single-argument overload, but Retrofit treats the two as separate methods,
     * so page is sent only from this one and the answer arrives as an ArrayList, e.g. groupList(0,
     * 2) sends type=0&page=2.
     */
    @GET("xueba/studyGroup/myGroups")
    Observable<ResultResponse<ArrayList<StudyGroup>>> groupList(@Query("type") int type, @Query("page") int page);

    /** The teacher's groups changed since a time. */
    @GET("xueba/studyGroup/myGroupsByTime")
    Observable<ResultResponse<List<StudyGroup>>> getGroupsByTime(@Query("time") long time);

    /**
     * The basic record of one group by studyId, parsed into StudyGroup; the next method asks the
     * findMoreById path for the fuller StudyGroupMore.
     */
    @GET("xueba/studyGroup/findById")
    Observable<ResultResponse<StudyGroup>> myGroupInfoId(@Query("studyId") String studyId);

    /**
     * Same path, parameter and answer type as StudentActivityApi.myGroupMoreById, so either
     * interface can fetch this data.
     */
    @GET("xueba/studyGroup/findMoreById")
    Observable<ResultResponse<StudyGroupMore>> myGroupMoreById(@Query("studyId") String studyId);

    /** The settings a new group is made from. */
    @GET("xueba/studyGroup/config")
    Observable<ResultResponse<StudyGroupConfig>> creatGroupNew();

    /** Whether the teacher may create a group of a type: a non-empty list if so. */
    @GET("xueba/studyGroup/canCreate")
    Observable<ResultResponse<List<Object>>> canCreatGroup(@Query("type") int type);

    /**
     * The whole StudyGroup is serialised as the request body and the answer is parsed back into a
     * StudyGroup, so one model carries both directions; canCreatGroup can be asked first whether
     * the group's type is allowed.
     */
    @POST("xueba/studyGroup/create")
    Observable<ResultResponse<StudyGroup>> studyGroupCreate(@Body StudyGroup group);

    /** Saves a group's name, notice and other details. */
    @POST("xueba/studyGroup/update")
    Observable<ResultResponse<StudyGroup>> compileGroupCreate(@Body StudyGroup group);

    /**
     * Changes only the avatar URL of one group through two form fields, instead of sending a whole
     * StudyGroup as compileGroupCreate does; the answer is parsed as a StudyGroup.
     */
    @FormUrlEncoded
    @POST("xueba/studyGroup/avatar")
    Observable<ResultResponse<StudyGroup>> editAvatarApi(@Field("studyId") String studyId, @Field("avatar") String avatar);

    /** Removes a member; the answer is the group with its new total. */
    @FormUrlEncoded
    @POST("xueba/studyGroup/removeMember")
    Observable<ResultResponse<StudyGroup>> deleteStuduyUser(@Field("studyId") String studyId, @Field("username") String username);

    /**
     * Takes only studyId, and the answer's data is typed Object, so callers can rely only on the
     * ResultResponse wrapper to tell success from failure; any local copy of the group is left for
     * the caller to clear.
     */
    @FormUrlEncoded
    @POST("xueba/studyGroup/dissolve")
    Observable<ResultResponse<Object>> dissolveStuduy(@Field("studyId") String studyId);

    /**
     * Returns the whole member list in one call, unlike the paged history calls, so there is no
     * page parameter; deleteStuduyUser takes a username from this list to remove a member.
     */
    @GET("xueba/studyGroup/members")
    Observable<ResultResponse<ArrayList<TeacherStudayGroupListBean>>> teacherStudentList(@Query("studyId") String studyId);

    /**
     * Answers one SelfRankVo rather than a list, so any per-member rows live inside that object.
     */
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

    /**
     * usernames is an array Field: Retrofit sends one usernames form field per element, in array
     * order, skipping null elements, e.g. ["a","b"] becomes usernames=a&usernames=b, and an empty
     * array sends none.
     */
    @FormUrlEncoded
    @POST("xueba/studyGroup/invite")
    Observable<ResultResponse<Object>> inviteMultiApi(@Field("studyId") String studyId, @Field("usernames") String[] usernames);

    /** The group's activities going on now, for the chat's task panel. */
    @GET("xueba/studyGroup/underway")
    Observable<ResultResponse<List<RecommendInfo>>> groupRecommend(@Query("studyId") String studyId, @Query("type") int type);

    /** The group's discussion topics, newest first (page from 1). */
    @GET("xueba/studyGroup/topic/history")
    Observable<ResultResponse<ArrayList<TopicHistoryListBean>>> topicHistoryApi(@Query("page") int page, @Query("studyId") String studyId);

    /** The group's sign ("作业清零") tasks, newest first. */
    @GET("xueba/studyGroup/sign/history")
    Observable<ResultResponse<ArrayList<WorkClearHistoryListBean>>> workHistoryApi(@Query("page") int page, @Query("studyId") String studyId);

    /** The group's clock-in tasks, newest first. */
    @GET("xueba/studyGroup/clock/history")
    Observable<ResultResponse<ArrayList<WorkClearHistoryListBean>>> clockHistoryApi(@Query("page") int page, @Query("studyId") String studyId);

    /** The group's timing-study tasks, newest first. */
    @GET("xueba/studyGroup/timing/history")
    Observable<ResultResponse<ArrayList<WorkClearHistoryListBean>>> timeHistoryApi(@Query("page") int page, @Query("studyId") String studyId);

    /** The group's homework-marking tasks, newest first. */
    @GET("xueba/studyGroup/marking/history")
    Observable<ResultResponse<ArrayList<Marking>>> taskListHistoryApi(@Query("page") int page, @Query("studyId") String studyId);

    /** How many topics the group may still be given today. */
    @GET("xueba/studyGroup/topic/usage")
    Observable<ResultResponse<TaskUseSituation>> taskUseSiAPi(@Query("studyId") String studyId);

    /**
     * Marking-task counterpart of taskUseSiAPi for the same studyId, answered in the same
     * TaskUseSituation shape.
     */
    @GET("xueba/studyGroup/marking/usage")
    Observable<ResultResponse<TaskUseSituation>> markingUsageSiAPi(@Query("studyId") String studyId);

    /**
     * Sign-task counterpart of taskUseSiAPi, with the same parameter and answer shape.
     */
    @GET("xueba/studyGroup/sign/usage")
    Observable<ResultResponse<TaskUseSituation>> signUsageSiAPi(@Query("studyId") String studyId);

    /**
     * Timing-study counterpart of taskUseSiAPi, with the same parameter and answer shape.
     */
    @GET("xueba/studyGroup/timing/usage")
    Observable<ResultResponse<TaskUseSituation>> timingUsageSiAPi(@Query("studyId") String studyId);

    /** Publishes a marking task (studyId, avatar, nickname, limit, price in fen, expireTime); the answer is its chat card. */
    @FormUrlEncoded
    @POST("xueba/studyGroup/marking/publish")
    Observable<ResultResponse<StudyGroupChatMessage>> markingPub(@FieldMap Map<String, String> params);

    /** Publishes a clock-in task (studyId, avatar, nickname, content, target: minutes); the answer is its chat card. */
    @FormUrlEncoded
    @POST("xueba/studyGroup/clock/publish")
    Observable<ResultResponse<StudyGroupChatMessage>> clockPub(@FieldMap Map<String, String> params);

    /** Reminds the members who have not done a task yet; the answer is the reminder's chat message. */
    @FormUrlEncoded
    @POST("xueba/studyGroup/task/notice")
    Observable<ResultResponse<StudyGroupChatMessage>> clockTaskNoticeStudent(@Field("avatar") String avatar, @Field("nickname") String nickname, @Field("taskId") String taskId);

    /** What a clock-in task may be set to (durations, suggested contents). */
    @GET("xueba/studyGroup/clock/config")
    Observable<ResultResponse<SelfGroupConfig>> getSelfClockTask();

    /** Publishes a discussion topic (studyId, content, images: picture URLs joined by ","); the answer is its chat card. */
    @FormUrlEncoded
    @POST("xueba/studyGroup/topic/publish")
    Observable<ResultResponse<StudyGroupChatMessage>> topicPub(@FieldMap Map<String, String> params);

    /** A topic with its members' replies: {"topic": TopicHistoryListBean, "replies": [TopicGroup]}. */
    @GET("xueba/studyGroup/topic/detail")
    Observable<ResultResponse<JsonObject>> topicDetail(@Query("taskId") String taskId);

    /** The members who did (finished true) or have not done a task, with their records. */
    @GET("xueba/studyGroup/task/members")
    Observable<ResultResponse<ArrayList<UploadGroupJob>>> taskMembers(@Query("taskId") String taskId, @Query("finished") boolean finished);

    /** The homework square: paid homework open for grading, a page at a time. */
    @GET("xueba/remarksSquare/recommend")
    Observable<ResultResponse<ArrayList<RemarksGroup>>> squareRecommend(@Query("page") int page);

    /** Takes a homework of the square for grading; the answer is the homework (null if refused). */
    @FormUrlEncoded
    @POST("xueba/remarksSquare/respond")
    Observable<ResultResponse<RemarksGroup>> respondWorkApi(@Field("groupId") String groupId);

    /** The square homework the teacher is grading now, or null. */
    @GET("xueba/remarksSquare/ongoing")
    Observable<ResultResponse<RemarksGroup>> ongoingOneApi();

    /** The square homework the teacher has taken, newest first. */
    @GET("xueba/remarksSquare/history")
    Observable<ResultResponse<ArrayList<RemarksGroup>>> squareRemarksListApi(@Query("page") int page);

    /** The red-packet homework offered to or graded by the teacher, newest first, a page at a time. */
    @GET("xueba/remarksSpace/jobs")
    Observable<ResultResponse<ArrayList<com.zero.xbzx.api.activity.mode.RemarksGroupBean>>> teacherJobList(@Query("page") int page);

    /** A red-packet homework's messages (the student's pictures, the teacher's remarks), oldest first. */
    @GET("xueba/remarksSpace/messages")
    Observable<ResultResponse<List<com.zero.xbzx.api.chat.model.message.AoMessage>>> getMessages(@Query("groupId") String groupId, @Query("page") int page);

    /** A remark (text, picture or voice) on the homework the teacher grabbed. */
    @POST("xueba/remarksSpace/message")
    Observable<ResultResponse<Object>> sendMessage(@Body com.zero.xbzx.api.chat.model.message.AoMessage message);

    /** Submits the grading; the answer is the homework in its new state. */
    @FormUrlEncoded
    @POST("xueba/remarksSpace/submit")
    Observable<ResultResponse<com.zero.xbzx.api.activity.mode.RemarksGroupBean>> putWorkRemork(@Field("groupId") String groupId);

    /** Marks the homework invalid, with the reason. */
    @FormUrlEncoded
    @POST("xueba/remarksSpace/feedback")
    Observable<ResultResponse<Object>> workFeedBack(@Field("groupId") String groupId, @Field("content") String content);

    /** Grabs the homework's red packet; the answer is the homework, now the teacher's to grade. */
    @FormUrlEncoded
    @POST("xueba/remarksSpace/grab")
    Observable<ResultResponse<com.zero.xbzx.api.activity.mode.RemarksGroupBean>> getWorkRed(@Field("groupId") String groupId);

    /** A clock-in task with its members' counts per day (yyyyMMdd) and the viewer's own records. */
    @GET("xueba/clock/myResult")
    Observable<ResultResponse<ClockTask>> getSelfClockTask(@Query("taskId") String taskId);

    /** A clock-in task's clock-ins of one day (yyyyMMdd), newest first. */
    @GET("xueba/clock/result")
    Observable<ResultResponse<List<UploadGroupJob>>> cardfinishedApi(@Query("page") int page, @Query("taskId") String taskId, @Query("day") String day);

    /** The leader ends a clock-in task. */
    @POST("socket/task/clockTask/close")
    Observable<ResultResponse<Boolean>> clockTaskClose(@Query("taskId") String taskId);
}
