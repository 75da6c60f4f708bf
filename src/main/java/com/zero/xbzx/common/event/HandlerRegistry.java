/*
 * Hands each non-null runnable to ThreadUtils.runOnMainThread; the single shared instance holds no
 * state.
 */
package com.zero.xbzx.common.event;

import com.zero.xbzx.common.utils.ThreadUtils;

/** Runs the handlers that parts of the app hand over, on the main thread. */
public final class HandlerRegistry {
    private static final HandlerRegistry instance = new HandlerRegistry();

    private HandlerRegistry() {
    }

    public static HandlerRegistry getInstance() {
        return instance;
    }

    public void handle(Runnable handler) {
        if (handler != null) {
            ThreadUtils.runOnMainThread(handler);
        }
    }
}
