/*
 * A single-method generic interface; onSuccess may throw any exception, which whoever invokes it
 * must handle.
 */
package com.zero.xbzx.common.mvp.databind;

/** Receives the value of a successful request. */
public interface SuccessCallback<T> {
    void onSuccess(T t) throws Exception;
}
