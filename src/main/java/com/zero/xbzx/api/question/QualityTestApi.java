package com.zero.xbzx.api.question;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.question.model.QualityJudgeParams;
import com.zero.xbzx.api.question.model.ReviewGroup;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Quality tests: teachers judging other teachers' answers. */
public interface QualityTestApi {
    /** Whether the teacher took up quality tests. */
    @GET("xueba/quality/open")
    Observable<ResultResponse<Boolean>> getQualityTestOpenState();

    /** Takes up quality tests; the answer is whether they are now open. */
    @POST("xueba/quality/open")
    Observable<ResultResponse<Boolean>> openQualityTest();

    /** The messages of the question under test. */
    @GET("xueba/quality/messages")
    Observable<ResultResponse<List<AoMessage>>> getQualityQuestionMessageList(@Query("groupId") String groupId);

    /** How many teachers judged the question. */
    @GET("xueba/quality/statistic")
    Observable<ResultResponse<ReviewGroup>> getQualityTestStatistic(@Query("groupId") String groupId);

    /** The teacher's judgement of the answer. */
    @POST("xueba/quality/judge")
    Observable<ResultResponse<Object>> judgeQualityQuestion(@Body QualityJudgeParams params);

    /** The teacher left the question without judging it. */
    @FormUrlEncoded
    @POST("xueba/quality/skip")
    Observable<ResultResponse<Object>> notQualityTest(@Field("groupId") String groupId);
}
