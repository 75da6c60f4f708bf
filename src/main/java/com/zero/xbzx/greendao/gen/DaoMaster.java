/*
 * Ties the app's DAO classes to one database. createAllTables and dropAllTables run each DAO's
 * static DDL. The constructor registers every DAO class, so the base class keeps a DaoConfig for
 * each, and newSession builds a DaoSession from those configs. OpenHelper calls createAllTables
 * when the database file is created or upgraded.
 */
package com.zero.xbzx.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The app's database schema: creates the tables and opens sessions over them. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the base class and to OpenHelper; a database file stored with a lower version
     * makes the open helper call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * The same DAO list appears here, in dropAllTables, in the constructor and in DaoSession, so a
     * new entity must be added to all of them. With ifNotExists false, a second call fails at the
     * first table that already exists.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CommonConfigDao.createTable(db, ifNotExists);
        AoGroupDao.createTable(db, ifNotExists);
        AoMessageDao.createTable(db, ifNotExists);
        UnSendMessageInfoDao.createTable(db, ifNotExists);
        VideoPlayRecordDao.createTable(db, ifNotExists);
        AvatarInfoDao.createTable(db, ifNotExists);
        VipUserDao.createTable(db, ifNotExists);
        StudyGroupDao.createTable(db, ifNotExists);
        StudyGroupChatMessageDao.createTable(db, ifNotExists);
        UnReadMessageDao.createTable(db, ifNotExists);
        UnReadActionMessageDao.createTable(db, ifNotExists);
        SystemNotifyDao.createTable(db, ifNotExists);
        StudentInteractMessageCountDao.createTable(db, ifNotExists);
        PayOrderDao.createTable(db, ifNotExists);
        AoStudentAppealDao.createTable(db, ifNotExists);
        SubjectAbilityDao.createTable(db, ifNotExists);
    }

    /**
     * Drops every table together with its data.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        CommonConfigDao.dropTable(db, ifExists);
        AoGroupDao.dropTable(db, ifExists);
        AoMessageDao.dropTable(db, ifExists);
        UnSendMessageInfoDao.dropTable(db, ifExists);
        VideoPlayRecordDao.dropTable(db, ifExists);
        AvatarInfoDao.dropTable(db, ifExists);
        VipUserDao.dropTable(db, ifExists);
        StudyGroupDao.dropTable(db, ifExists);
        StudyGroupChatMessageDao.dropTable(db, ifExists);
        UnReadMessageDao.dropTable(db, ifExists);
        UnReadActionMessageDao.dropTable(db, ifExists);
        SystemNotifyDao.dropTable(db, ifExists);
        StudentInteractMessageCountDao.dropTable(db, ifExists);
        PayOrderDao.dropTable(db, ifExists);
        AoStudentAppealDao.dropTable(db, ifExists);
        SubjectAbilityDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase, so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // registerDaoClass builds each DAO's DaoConfig from its TABLENAME and Properties and keeps
        // it in daoConfigMap, from which every session clones its configs.
        registerDaoClass(CommonConfigDao.class);
        registerDaoClass(AoGroupDao.class);
        registerDaoClass(AoMessageDao.class);
        registerDaoClass(UnSendMessageInfoDao.class);
        registerDaoClass(VideoPlayRecordDao.class);
        registerDaoClass(AvatarInfoDao.class);
        registerDaoClass(VipUserDao.class);
        registerDaoClass(StudyGroupDao.class);
        registerDaoClass(StudyGroupChatMessageDao.class);
        registerDaoClass(UnReadMessageDao.class);
        registerDaoClass(UnReadActionMessageDao.class);
        registerDaoClass(SystemNotifyDao.class);
        registerDaoClass(StudentInteractMessageCountDao.class);
        registerDaoClass(PayOrderDao.class);
        registerDaoClass(AoStudentAppealDao.class);
        registerDaoClass(SubjectAbilityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The session identity scope caches loaded entities by key, so loading the same key twice
        // in one session returns the same object until clear() is called.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables in a new database; an upgrade adds the tables it lacks. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Only missing tables are created, because IF NOT EXISTS is used. Existing tables keep
            // their rows and gain no columns.
            createAllTables(db, true);
        }
    }
}
