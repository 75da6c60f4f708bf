/*
 * Maps numeric codes, from server envelopes or assigned locally, onto constants; the negative
 * values are what ResultUtils gives to failures of the connection itself.
 */
package com.zero.xbzx.common.okhttp.result;

/** The outcome of a server call: the envelope's code, or what went wrong on the way. */
public enum ResultCode {
    Success(200),
    Failure(-1),
    CodeError(401),
    ServiceError(500),
    ConnectTimeOut(-2),
    ConnectError(-3);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /** The constant of a numeric code; codes without one of their own are failures. */
    public static ResultCode code(int code) {
        // A linear scan of the six constants: code(401) gives CodeError, while code(404) matches
        // none and gives Failure, as code(-1) does.
        for (ResultCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return Failure;
    }
}
