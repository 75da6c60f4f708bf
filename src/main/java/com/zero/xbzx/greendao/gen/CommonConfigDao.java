/*
 * Stores CommonConfig entries in COMMON_CONFIG as name/value pairs, with the name as a TEXT
 * primary key and the value as a non-null long. bindValues and readEntity use the same two-column
 * order. The name also serves as the greenDAO key, so each name holds at most one row and
 * insertOrReplace overwrites its value.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.config.CommonConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table COMMON_CONFIG (written in the form greenDAO's generator gives). */
public class CommonConfigDao extends AbstractDao<CommonConfig, String> {
    public static final String TABLENAME = "COMMON_CONFIG";

    public static class Properties {
        public static final Property Name = new Property(0, String.class, "name", true, "NAME");
        public static final Property Value = new Property(1, long.class, "value", false, "VALUE");
    }

    public CommonConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NAME is NOT NULL, so a config whose name is null fails on insert, because bindValues
        // then leaves slot 1 NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMON_CONFIG\" (" +
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," +
                "\"VALUE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMON_CONFIG\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CommonConfig entity) {
        stmt.clearBindings();
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        // value is a primitive long and is bound on every call; a value of 0 is stored as 0, never
        // as NULL.
        stmt.bindLong(2, entity.getValue());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CommonConfig entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected CommonConfig readEntity(Cursor cursor, int offset) {
        // Builds the entity through its two-argument constructor rather than the setters; both
        // readEntity forms must read the name at offset and the value at offset+1.
        return new CommonConfig(cursor.isNull(offset) ? null : cursor.getString(offset), cursor.getLong(offset + 1));
    }

    @Override
    protected void readEntity(Cursor cursor, CommonConfig entity, int offset) {
        entity.setName(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setValue(cursor.getLong(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(CommonConfig entity, long rowId) {
        // The key is the name set before the insert, so the row id is ignored.
        return entity.getName();
    }

    @Override
    protected String getKey(CommonConfig entity) {
        return entity != null ? entity.getName() : null;
    }

    @Override
    protected boolean hasKey(CommonConfig entity) {
        return entity.getName() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
