/*
 * Releasable whose release does nothing, for callers needing an instance.
 */
package com.zero.xbzx.module.empty;

import com.zero.xbzx.common.lifecycle.Releasable;

public class NoOpReleasable implements Releasable {

    @Override
    public void release() {

    }
}
