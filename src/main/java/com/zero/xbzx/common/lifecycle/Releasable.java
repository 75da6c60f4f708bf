/*
 * Single-method contract; implementers free their per-user holdings when release is called.
 */
package com.zero.xbzx.common.lifecycle;

/** A part of the app that holds something for the logged-in user and lets it go at logout. */
public interface Releasable {
    void release();
}
