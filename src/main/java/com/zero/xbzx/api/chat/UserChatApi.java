package com.zero.xbzx.api.chat;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Chats: their message records and the client's registration for them. */
public interface UserChatApi {
    /** A page of a study group's chat, newest first. */
    @GET("xueba/studyGroup/chat/messages")
    Observable<ResultResponse<List<StudyGroupChatMessage>>> getGroupChatMessageList(@Query("studyId") String studyId,
                                                                                    @Query("page") int page);

    /** Sends a message to a study group's chat; the answer is the message as stored (its number, its time). */
    @POST("xueba/studyGroup/chat/send")
    Observable<ResultResponse<StudyGroupChatMessage>> sendGroupMessage(@Body StudyGroupChatMessage message);

    /** Registers this client for the user's chats. */
    @POST("xueba/chat/registClient")
    Observable<ResultResponse<Object>> registClient();

    /** The group (the 1:1 answer chat) of an answer, as its teacher sees it. */
    @GET("xueba/answer/group")
    Observable<ResultResponse<AoGroup>> getTeacherGroupInfo(@Query("answerId") String answerId);

    /** The messages of a 1:1 answer chat, oldest first. */
    @GET("xueba/answer/messages")
    Observable<ResultResponse<List<AoMessage>>> getChatMessageRecordList(@Query("groupId") String groupId);

    /** A page of the messages of a 1:1 answer chat, oldest first. */
    @GET("xueba/answer/messages")
    Observable<ResultResponse<List<AoMessage>>> getChatMessageRecordList(@Query("groupId") String groupId,
                                                                         @Query("page") int page);

    /** The teacher's answer sessions (a page of them, newest first). */
    @GET("xueba/answer/teacherGroups")
    Observable<ResultResponse<ArrayList<AoGroup>>> getTeacherGroupList(@Query("page") int page);

    /** Takes the ability test of the test group's subject again: a new test question. */
    @GET("xueba/test/resume")
    Observable<ResultResponse<AskQuestion>> questionResume(@Query("groupId") String groupId);

    /** Moves an answer to "communicating" (after the greeting). */
    @GET("xueba/answer/communicate")
    Observable<ResultResponse<AoGroup>> communicate(@Query("groupId") String groupId);

    /** Gives up the ability test question; the returned group may be tested again. */
    @GET("xueba/test/giveUp")
    Observable<ResultResponse<AoGroup>> giveUpQuestionResume(@Query("answerId") String answerId);
}
