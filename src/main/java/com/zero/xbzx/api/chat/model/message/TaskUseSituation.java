/*
 * Holds two int counters that read 0 until set. Being Serializable, it can travel whole in an
 * Intent or Bundle extra. Nothing here keeps used within limit.
 */
package com.zero.xbzx.api.chat.model.message;

import java.io.Serializable;

/** How many tasks of a kind a group may publish today (limit) and how many it has (used). */
public class TaskUseSituation implements Serializable {
    private int limit;
    private int used;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}
