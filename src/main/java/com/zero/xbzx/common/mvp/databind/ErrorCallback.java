/*
 * A single-method interface, so a lambda can take a failure's text together with its ResultCode.
 */
package com.zero.xbzx.common.mvp.databind;

import com.zero.xbzx.common.okhttp.result.ResultCode;

/** Receives the message and code of a failed request. */
public interface ErrorCallback {
    void onError(String msg, ResultCode code);
}
