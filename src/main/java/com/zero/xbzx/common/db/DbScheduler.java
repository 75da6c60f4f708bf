/*
 * Gives RxJava one shared scheduler backed by a single daemon thread named db, so database tasks
 * run one at a time in the order they are submitted. Because the thread is a daemon, it does not
 * keep the process alive.
 */
package com.zero.xbzx.common.db;

import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The one thread database work runs on, so reads and writes of the app's store never overlap. */
public final class DbScheduler {
    private static final Scheduler SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "db");
        thread.setDaemon(true);
        return thread;
    }));

    private DbScheduler() {
    }

    public static Scheduler get() {
        return SCHEDULER;
    }
}
