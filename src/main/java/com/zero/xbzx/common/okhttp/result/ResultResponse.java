/*
 * Gson fills the four fields by name from the body; the raw integer code stays private and is read
 * only through ResultCode, so any value without a constant is seen as Failure.
 */
package com.zero.xbzx.common.okhttp.result;

/** The server's response envelope: {code, message, result, timestamp}. */
public class ResultResponse<T> {
    private int code;
    private String message;
    private T result;
    private long timestamp;

    /**
     * E.g. a body with code 500 reads as ServiceError, one with 403 as Failure, and a missing
     * code, left at 0, as Failure too.
     */
    public ResultCode getCode() {
        return ResultCode.code(code);
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
