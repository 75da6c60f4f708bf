package com.zero.xbzx.api.refunk;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Refunds students got on the teacher's answers. */
public interface RefundApi {
    /** Newest first, by page (from 1). */
    @GET("payserver/refund/list")
    Observable<ResultResponse<List<AoStudentAppeal>>> getRefundList(@Query("page") int page);
}
