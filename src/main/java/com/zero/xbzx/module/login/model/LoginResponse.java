package com.zero.xbzx.module.login.model;

import com.google.gson.annotations.SerializedName;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

/**
 * The token endpoints' answer: the OAuth token fields, the user's name and whether the account has
 * a phone bound; a refused login carries only the code and message.
 */
public class LoginResponse extends ResultResponse<Object> {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("refresh_token")
    private String refreshToken;
    private String username;
    private String nickname;
    private boolean bind;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isBind() {
        return bind;
    }
}
