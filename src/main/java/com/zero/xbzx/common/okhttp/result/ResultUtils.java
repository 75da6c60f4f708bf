/*
 * Two stages of request handling: processorResult has the shape of a flatMap step that sends
 * envelopes with a failure code down the error path, while codeOf and messageOf classify whatever
 * Throwable reaches a subscriber and pick the text to show.
 */
package com.zero.xbzx.common.okhttp.result;

import com.zero.xbzx.common.exception.ApiException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import io.reactivex.Observable;
import retrofit2.HttpException;

/** Turns envelopes with a failure code, and transport errors, into the app's error codes. */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** Passes a successful envelope on; any other becomes an ApiException with its message. */
    public static <T extends ResultResponse<?>> Observable<T> processorResult(T response) {
        // Only code 200 counts as success; the failing envelope's code and message travel inside
        // the ApiException.
        if (response.getCode() == ResultCode.Success) {
            return Observable.just(response);
        }
        return Observable.error(new ApiException(response.getCode(), response.getMessage()));
    }

    public static ResultCode codeOf(Throwable throwable) {
        // The order matters: SocketTimeoutException is itself an IOException, so testing
        // IOException first would report every timeout as a connection error.
        if (throwable instanceof ApiException) {
            return ((ApiException) throwable).getCode();
        } else if (throwable instanceof SocketTimeoutException) {
            return ResultCode.ConnectTimeOut;
        } else if (throwable instanceof HttpException) {
            // Only HTTP 401 is a code error; any other status, 404 or 503 alike, counts as a
            // server error.
            return ((HttpException) throwable).code() == 401 ? ResultCode.CodeError : ResultCode.ServiceError;
        } else if (throwable instanceof IOException) {
            return ResultCode.ConnectError;
        }
        return ResultCode.Failure;
    }

    public static String messageOf(Throwable throwable) {
        // Connection failures and server errors get fixed user-facing texts; ApiException, 401 and
        // anything else fall back to the exception's own message, which may be null.
        switch (codeOf(throwable)) {
            case ConnectTimeOut:
                return "网络连接超时，请稍后重试";
            case ConnectError:
                return "网络连接失败，请检查网络";
            case ServiceError:
                return "服务器开小差了，请稍后重试";
            default:
                return throwable.getMessage();
        }
    }
}
