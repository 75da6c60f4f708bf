/*
 * Opens the greenDAO database through DaoMaster's helper and keeps one session for it. getInstance
 * reopens the database when App's context differs from the one it was opened with, and
 * getDaoManager returns the same session as getDaoSession.
 */
package com.zero.xbzx.common.db;

import android.content.Context;

import com.zero.xbzx.App;
import com.zero.xbzx.greendao.gen.DaoMaster;
import com.zero.xbzx.greendao.gen.DaoSession;

/**
 * The app's database ("xbzx.db") and its one DAO session, opened on first use (and again when the
 * application itself is a new one).
 */
public class GreenDaoManager {
    private static GreenDaoManager instance;
    private final Context context;
    private final DaoSession daoSession;

    private GreenDaoManager(Context context) {
        this.context = context;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "xbzx.db");
        // getWritableDb opens or creates the file, with OpenHelper creating the tables on first
        // creation, and does this disk work on the calling thread.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized GreenDaoManager getInstance() {
        Context context = App.getInstance().getContext();
        // Compared by identity: a different App context replaces the manager, and the earlier
        // session is no longer handed out.
        if (instance == null || instance.context != context) {
            instance = new GreenDaoManager(context);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DaoSession getDaoManager() {
        return daoSession;
    }
}
