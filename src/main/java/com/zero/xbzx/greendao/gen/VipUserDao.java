/*
 * Maps VipUser objects, a username with a long expiry time, to the VIP_USER table for greenDAO's
 * AbstractDao. The username is the primary key, so there is one row per user and the caller
 * supplies it. bindValues writes USERNAME then EXPIRE_TIME, and readEntity fills a new or existing
 * VipUser from the cursor offset in the same order.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.pay.model.VipUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table VIP_USER (written in the form greenDAO's generator gives), keyed by username.
 */
public class VipUserDao extends AbstractDao<VipUser, String> {
    public static final String TABLENAME = "VIP_USER";

    public static class Properties {
        public static final Property Username = new Property(0, String.class, "username", true, "USERNAME");
        public static final Property ExpireTime = new Property(1, long.class, "expireTime", false, "EXPIRE_TIME");
    }

    public VipUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIP_USER\" (" +
                "\"USERNAME\" TEXT PRIMARY KEY NOT NULL ," +
                "\"EXPIRE_TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIP_USER\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, VipUser entity) {
        // Clearing first matters when a statement is reused, so that a skipped null username is
        // bound as NULL.
        stmt.clearBindings();
        String username = entity.getUsername();
        // A null username leaves parameter 1 NULL, which the NOT NULL primary key rejects.
        if (username != null) {
            stmt.bindString(1, username);
        }
        stmt.bindLong(2, entity.getExpireTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VipUser entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected VipUser readEntity(Cursor cursor, int offset) {
        // Fills a fresh VipUser through the three-argument readEntity, so the mapping is kept in
        // one place.
        VipUser entity = new VipUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, VipUser entity, int offset) {
        entity.setUsername(cursor.isNull(offset) ? null : cursor.getString(offset));
        // EXPIRE_TIME is NOT NULL, so getLong reads it without an isNull check.
        entity.setExpireTime(cursor.getLong(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(VipUser entity, long rowId) {
        return entity.getUsername();
    }

    @Override
    protected String getKey(VipUser entity) {
        return entity != null ? entity.getUsername() : null;
    }

    @Override
    protected boolean hasKey(VipUser entity) {
        // greenDAO's save chooses update when this is true and insert when it is false.
        return entity.getUsername() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
