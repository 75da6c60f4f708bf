/*
 * Declares Retrofit endpoints, each an RxJava Observable of ResultResponse that sends nothing
 * until subscribed. Sessions are keyed two ways, and the caller must pass the right one. groupId
 * serves grabbing, solving, meet counts, sequence lookups and giving up a favoured question;
 * answerId serves deleting, submitting, plain giving up and test submission. takeRest and
 * queryTeacherRestState share one path, POST to set and GET to read, with JsonObject answers keyed
 * by "status". The two giveUpAnswer overloads reach different paths, chosen only by their argument
 * types.
 */
package com.zero.xbzx.api.question;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.api.evaluation.model.Evaluation;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** A teacher's answering: questions, answers and what students think of them. */
public interface TeacherAnswerApi {
    /** Students' ratings of the logged-in teacher: average stars and how many rated. */
    @GET("xueba/teacher/evaluation")
    Observable<ResultResponse<Evaluation>> queryTeacherDataEvaluation();

    /** Grabs a question offered to the teacher; the answer is the session, now the teacher's. */
    @FormUrlEncoded
    @POST("xueba/answer/grab")
    Observable<ResultResponse<AoGroup>> answerQuestion(@Field("groupId") String groupId, @Field("money") int money);

    /** Rest (0) or take questions (1); the answer holds the state now in force ("status"). */
    @FormUrlEncoded
    @POST("xueba/teacher/rest")
    Observable<ResultResponse<JsonObject>> takeRest(@Field("status") int status);

    /** Whether the teacher rests ("status" 0) or takes questions (1), may answer ("enable"), trained ("train"). */
    @GET("xueba/teacher/rest")
    Observable<ResultResponse<JsonObject>> queryTeacherRestState();

    /** Today's income, answers and stars. */
    @GET("xueba/teacher/statistics/today")
    Observable<ResultResponse<TeacherDataStatistics>> queryTeacherDataStatisticsNew();

    /** The notices scrolling over the question list. */
    @GET("xueba/answer/notices")
    Observable<ResultResponse<List<QuestionNoticeInfo>>> getNoticeData();

    /** The teacher's sessions updated after start (0: all). */
    @GET("xueba/answer/list")
    Observable<ResultResponse<List<AoGroup>>> getAoGroups(@Query("start") long start);

    /** Takes an ended session out of the teacher's list. */
    @FormUrlEncoded
    @POST("xueba/answer/delete")
    Observable<ResultResponse<Boolean>> deleteQuestion(@Field("answerId") String answerId);

    /** Marks the session solved. */
    @FormUrlEncoded
    @POST("xueba/answer/solved")
    Observable<ResultResponse<AoGroup>> solvedAoGroup(@Field("groupId") String groupId);

    /** Submits the answer of the session. */
    @FormUrlEncoded
    @POST("xueba/answer/submit")
    Observable<ResultResponse<AoGroup>> submitAnswer(@Field("answerId") String answerId);

    /** How many questions the teacher solved for the student of this session. */
    @GET("xueba/answer/meetCount")
    Observable<ResultResponse<Integer>> getMeetCount(@Query("groupId") String groupId);

    /** Whether the teacher does not want to meet the student again. */
    @GET("xueba/blacklist/is")
    Observable<ResultResponse<Boolean>> isBlack(@Query("username") String username);

    /**
     * A form-encoded POST with a single username field, the same key that isBlack reads and
     * removeBlacklist takes, so the three calls act on one list. The Boolean answer arrives inside
     * ResultResponse, as it does for the other blacklist calls.
     */
    @FormUrlEncoded
    @POST("xueba/blacklist/add")
    Observable<ResultResponse<Boolean>> addBlacklist(@Field("username") String username);

    /**
     * Counterpart of addBlacklist, with the same single username form field. A caller showing the
     * state can read it back through isBlack with the same username, since the calls share that
     * key.
     */
    @FormUrlEncoded
    @POST("xueba/blacklist/remove")
    Observable<ResultResponse<Boolean>> removeBlacklist(@Field("username") String username);

    /** The student's VIP membership, or none. */
    @GET("xueba/vip/user")
    Observable<ResultResponse<VipUser>> isVip(@Query("username") String username);

    /** The session's messages of these sequence numbers ({"groupId", "seqIds"}). */
    @POST("xueba/answer/messages/seq")
    Observable<ResultResponse<List<AoMessage>>> getBySeqIds(@Body Map<String, Object> params);

    /** Gives up answering a grabbed question. */
    @FormUrlEncoded
    @POST("xueba/answer/giveUp")
    Observable<ResultResponse<Boolean>> giveUpAnswer(@Field("answerId") String answerId);

    /** Gives up a question the student chose the teacher for, with the reason (1, 2). */
    @FormUrlEncoded
    @POST("xueba/answer/giveUpFavor")
    Observable<ResultResponse<Boolean>> giveUpAnswer(@Field("groupId") String groupId, @Field("reason") int reason);

    /** Gives up a question offered to the teacher before grabbing it. */
    @FormUrlEncoded
    @POST("xueba/answer/giveUpQuotation")
    Observable<ResultResponse<Boolean>> giveUpAnswerQuotation(@Field("groupId") String groupId);

    /** Starts the ability test of one of the teacher's subjects: the test question and its group. */
    @FormUrlEncoded
    @POST("xueba/test/start")
    Observable<ResultResponse<AskQuestion>> startAbilityTest(@Field("subjectId") String subjectId);

    /** Submits the answer of an ability test; the result arrives later as push type "8". */
    @FormUrlEncoded
    @POST("xueba/test/submit")
    Observable<ResultResponse<AoGroup>> submitTestAnswer(@Field("answerId") String answerId);
}
