/*
 * Maps SystemNotify objects to the SYSTEM_NOTIFY table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, loads, refreshes and deletes rows. The key is a Long in the _id
 * column, which SQLite assigns when an entity is inserted without one; updateKeyAfterInsert then
 * copies it back onto the object. bindValues writes the columns in the order _id, TITLE, MESSAGE,
 * BIZ_ID, TYPE, CREATE_TIME. Both readEntity forms read them back in that order from the cursor
 * offset, so that order must match the Properties ordinals.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.user.model.SystemNotify;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table SYSTEM_NOTIFY (written in the form greenDAO's generator gives). */
public class SystemNotifyDao extends AbstractDao<SystemNotify, Long> {
    public static final String TABLENAME = "SYSTEM_NOTIFY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public static final Property BizId = new Property(3, String.class, "bizId", false, "BIZ_ID");
        public static final Property Type = new Property(4, int.class, "type", false, "TYPE");
        public static final Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }

    public SystemNotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row; TYPE and CREATE_TIME
        // are NOT NULL to match the primitive int and long fields, which cannot hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_NOTIFY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"TITLE\" TEXT," +
                "\"MESSAGE\" TEXT," +
                "\"BIZ_ID\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"CREATE_TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_NOTIFY\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SystemNotify entity) {
        // Cleared first so that a null field skipped below is bound as NULL instead of a value
        // left on a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves the _id parameter NULL, so SQLite picks the next id; an id that is set
        // is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
        String bizId = entity.getBizId();
        if (bizId != null) {
            stmt.bindString(4, bizId);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SystemNotify entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected SystemNotify readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the three-argument readEntity, so the column
        // mapping is kept in one place.
        SystemNotify entity = new SystemNotify();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SystemNotify entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBizId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // getInt and getLong are used without an isNull check because these columns are NOT NULL.
        entity.setType(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(SystemNotify entity, long rowId) {
        // Called after an insert with the new row id; writing it into the entity lets later
        // updates and deletes find the row, so rowId 42 makes getId() return 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SystemNotify entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(SystemNotify entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
