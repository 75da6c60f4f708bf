package com.zero.xbzx.common.mvp.databind;

/** What a screen's data side is: V is the view delegate it feeds, D its data source. */
public interface BaseDataBinder<V, D> {
    /** Stops the binder's pending work; called when its screen goes away. */
    default void release() {
    }
}
