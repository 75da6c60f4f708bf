package com.zero.xbzx.api.user;

import com.google.gson.JsonObject;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.LoginResponse;
import com.zero.xbzx.module.login.model.RegisterResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Accounts: SMS codes, registration, the token endpoints, passwords, the bound phone and push info. */
public interface UserAuthApi {
    /** Sends a login code to the phone by SMS. */
    @FormUrlEncoded
    @POST("xueba/sms/anonymous/code")
    Observable<ResultResponse<Object>> sendSmsCode(@Field("phone") String phone);

    /** Checks the SMS code; the result is a ticket that proves the phone. */
    @FormUrlEncoded
    @POST("xueba/sms/anonymous/verify")
    Observable<ResultResponse<String>> validCode(@Field("phone") String phone, @Field("code") String code);

    /**
     * The account of a phone proven by validCode's ticket (otherData), made if there is none, and
     * a ticket to log in with.
     */
    @FormUrlEncoded
    @POST("xueba/user/anonymous/register")
    Observable<ResultResponse<RegisterResponse>> register(@Field("phone") String phone, @Field("password") String password,
                                                          @Field("otherData") String otherData, @Field("loginType") int loginType,
                                                          @Field("extra") String extra);

    /** Token for a login ticket. */
    @FormUrlEncoded
    @POST("xueba/auth/oauth/token")
    Observable<LoginResponse> loginByTicket(@Field("username") String username, @Field("grant_type") String grantType,
                                            @Field("scope") String scope, @Field("ticket") String ticket);

    /** Token for a phone and its password (in CryptoUtils form). */
    @FormUrlEncoded
    @POST("xueba/auth/oauth/token")
    Observable<LoginResponse> loginByPassword(@Field("username") String username, @Field("password") String password,
                                              @Field("grant_type") String grantType, @Field("scope") String scope,
                                              @Field("from") String from);

    /**
     * Token for a WeChat (login type 1) or QQ (2) authorization; a platform account bound to no
     * user answers code 412 with a token for thirdRegister as "data".
     */
    @FormUrlEncoded
    @POST("xueba/auth/oauth/token")
    Observable<JsonObject> thirdLogin(@Field("grant_type") String grantType, @Field("scope") String scope,
                                      @Field("code") String provider, @Field("loginType") int loginType);

    /**
     * Token for a WeChat/QQ authorization, making the account on first use; "bind" tells whether
     * it has a phone.
     */
    @FormUrlEncoded
    @POST("xueba/auth/social/token")
    Observable<JsonObject> thirdLoginTest(@Field("grant_type") String grantType, @Field("scope") String scope,
                                          @Field("code") String provider, @Field("loginType") int loginType);

    /**
     * Binds the platform account of openId (thirdLogin's 412 token) to the phone proven by
     * accessToken (a validCode ticket), making the phone's account if there is none.
     */
    @FormUrlEncoded
    @POST("xueba/user/anonymous/social/register")
    Observable<ResultResponse<RegisterResponse>> thirdRegister(@Field("openId") String openId, @Field("nickname") String nickname,
                                                               @Field("accessToken") String accessToken,
                                                               @Field("outChannel") int outChannel,
                                                               @Field("loginType") int loginType);

    /** Reports this device's push registration for the logged-in user. */
    @FormUrlEncoded
    @POST("xueba/user/push")
    Observable<Object> putPushInfo(@Field("pushId") String pushId, @Field("token") String token,
                                   @Field("deviceType") int deviceType, @Field("model") String model,
                                   @Field("extra") String extra);

    /** Binds the phone, proven by its SMS code, to the logged-in user. */
    @FormUrlEncoded
    @POST("xueba/user/phone/bind")
    Observable<ResultResponse<RegisterResponse>> bindPhone(@Field("phone") String phone, @Field("code") String code);

    /** Whether an account already has this phone. */
    @GET("xueba/user/anonymous/phone/exist")
    Observable<ResultResponse<Boolean>> phoneExist(@Query("phone") String phone);

    /** Checks the logged-in user's password (in CryptoUtils form). */
    @FormUrlEncoded
    @POST("xueba/user/password/verify")
    Observable<ResultResponse<Object>> verifyByPassword(@Field("password") String password);

    /** Sets the logged-in user's password (in CryptoUtils form); the result is true. */
    @FormUrlEncoded
    @POST("xueba/user/password")
    Observable<ResultResponse> setPassword(@Field("password") String password);

    /** Sets a new password (in CryptoUtils form) for the phone, proven by its SMS code. */
    @FormUrlEncoded
    @POST("xueba/user/anonymous/password/reset")
    Observable<ResultResponse> updatePassword(@Field("phone") String phone, @Field("password") String password,
                                              @Field("code") String code);

    /** First step of logging out: the server stops pushing to this device (its push registration ends). */
    @POST("xueba/user/logout/prepare")
    Observable<ResultResponse<Object>> logoutFirst();

    /** Ends the session: the token the call carries stops working. */
    @POST("xueba/auth/token/logout")
    Observable<ResultResponse> logout();

    /** Sets the logged-in user's pay password (in CryptoUtils form); code is validCode's ticket for the phone. */
    @FormUrlEncoded
    @POST("payserver/account/password")
    Observable<ResultResponse<Object>> setPayPassword(@Field("phone") String phone, @Field("password") String password,
                                                      @Field("code") String code);
}
