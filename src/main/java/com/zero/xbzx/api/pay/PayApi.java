/*
 * Declares Retrofit endpoints on payserver paths, each an RxJava Observable of ResultResponse. The
 * four record listings share one shape, a page number in and a page of PayOrder out; they differ
 * in path and, for queryPurseDetail, in the ArrayList result type. An Alipay withdrawal runs in
 * order: aliAuthInfo gives the string for AuthTask.authV2, whose authorisation yields the authCode
 * that withdraw takes. A course can be bought three ways, each keyed by courseId alone. Form
 * fields are sent as text, so booleans such as closePay and star go as true or false.
 */
package com.zero.xbzx.api.pay;

import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.pay.model.WXPayResult;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The pay server: the wallet account, its records, withdrawals and orders. */
public interface PayApi {
    /** The logged-in user's wallet account. */
    @GET("payserver/account")
    Observable<ResultResponse<AccountInfo>> queryAccount();

    /** The wallet's money records, newest first, by page (from 1). */
    @GET("payserver/payorder")
    Observable<ResultResponse<List<PayOrder>>> queryOrderDetail(@Query("page") int page);

    /** Payments made to the teacher (course sales, red packets), newest first. */
    @GET("payserver/pay/teacher/records")
    Observable<ResultResponse<List<PayOrder>>> paymentRecordTeacher(@Query("page") int page);

    /** Payments the user made, newest first. */
    @GET("payserver/pay/records")
    Observable<ResultResponse<List<PayOrder>>> paymentRecord(@Query("page") int page);

    /** The wallet notices: every money record, newest first. */
    @GET("payserver/purse/detail")
    Observable<ResultResponse<ArrayList<PayOrder>>> queryPurseDetail(@Query("page") int page);

    /** The signed string that Alipay's authorisation (AuthTask.authV2) takes for a withdrawal. */
    @GET("payserver/withdraw/alipay/authInfo")
    Observable<ResultResponse<String>> aliAuthInfo();

    /**
     * Withdraws amount fen (or stars worth it, when star) to the WeChat (channel 0) or Alipay (1)
     * account that authCode authorises; password is the pay password in CryptoUtils form.
     */
    /** Turns password-free small payments on or off; the pay password confirms it. */
    @FormUrlEncoded
    @POST("payserver/account/closePay")
    Observable<ResultResponse<AccountInfo>> closePay(@Field("closePay") boolean closePay, @Field("password") String password);

    /**
     * Answers an AccountInfo, the same type that queryAccount and closePay return, so one model
     * serves all three account calls. amount is an int in fen, so 100 means one yuan. password
     * goes as a plain form field, just as it does in closePay.
     */
    @FormUrlEncoded
    @POST("payserver/withdraw")
    Observable<ResultResponse<AccountInfo>> withdraw(@Field("authCode") String authCode, @Field("channel") int channel,
                                                     @Field("amount") int amount, @Field("star") boolean star,
                                                     @Field("password") String password);

    /** A WeChat app-pay order for the course: the signed fields that PayReq takes. */
    @FormUrlEncoded
    @POST("payserver/course/wx")
    Observable<ResultResponse<WXPayResult>> wxCourseResult(@Field("courseId") String courseId);

    /** An Alipay order for the course: {"body": the order string that PayTask.payV2 takes}. */
    @FormUrlEncoded
    @POST("payserver/course/alipay")
    Observable<ResultResponse<JsonObject>> aliBuyCourseResult(@Field("courseId") String courseId);

    /** A WeChat scan-to-pay order for the course: {"codeUrl": the URL its QR code shows}. */
    @FormUrlEncoded
    @POST("payserver/course/wxqr")
    Observable<ResultResponse<JsonObject>> wxQRCourseResult(@Field("courseId") String courseId);
}
