/*
 * Passes a failed call's throwable and its callback on to ThreadUtils.handleError, which reads the
 * message and code through ResultUtils.
 */
package com.zero.xbzx.common.utils;

import com.zero.xbzx.common.mvp.databind.ErrorCallback;

/** Hands a failed call's message and code to its callback. */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static void handleError(Throwable throwable, ErrorCallback callback) {
        ThreadUtils.handleError(throwable, callback);
    }
}
