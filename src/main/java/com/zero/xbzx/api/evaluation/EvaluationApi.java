package com.zero.xbzx.api.evaluation;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Evaluations of an answer session: the teacher's of the student, the student's of the teacher, appeals. */
public interface EvaluationApi {
    /** The tags a teacher can give a student. */
    @GET("xueba/evaluation/tags")
    Observable<ResultResponse<CommentTagsResult>> getCommentTags(@Query("type") String type);

    /** The teacher evaluates the student of a session. */
    @POST("xueba/evaluation/student")
    Observable<ResultResponse<Object>> commentStudent(@Body CommentRequestParams params);

    /** The student's evaluation of the teacher in a session. */
    @GET("xueba/evaluation/teacher/result")
    Observable<ResultResponse<CommentRequestParams>> getTeacherEvaluateResult(@Query("groupId") String groupId);

    /** The teacher's evaluation of the student in a session. */
    @GET("xueba/evaluation/student/result")
    Observable<ResultResponse<CommentRequestParams>> getStudentEvaluateResult(@Query("groupId") String groupId);

    /** The tags a quality test's judgement can carry (good and bad). */
    @GET("xueba/evaluation/judgeLabels")
    Observable<ResultResponse<CommentTagsResult>> getJudgeLabelList();

    /** The teacher appeals the student's evaluation: what happened, a picture's url, the session, the reasons. */
    @FormUrlEncoded
    @POST("xueba/evaluation/appeal")
    Observable<ResultResponse<Object>> commentRepresent(@Field("remark") String remark, @Field("url") String url,
                                                        @Field("groupId") String groupId, @Field("reasons") String reasons);
}
