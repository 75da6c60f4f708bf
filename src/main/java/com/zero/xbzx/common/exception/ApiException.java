/*
 * Carries the ResultCode of a failed response along with its message; it is unchecked, so callers
 * need not declare it.
 */
package com.zero.xbzx.common.exception;

import com.zero.xbzx.common.okhttp.result.ResultCode;

/** A response whose envelope code is not success. */
public class ApiException extends RuntimeException {
    private final ResultCode code;

    public ApiException(ResultCode code, String message) {
        super(message);
        this.code = code;
    }

    public ResultCode getCode() {
        return code;
    }
}
