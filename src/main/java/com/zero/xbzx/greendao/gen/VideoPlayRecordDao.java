/*
 * Maps VideoPlayRecord objects, a text key with a long progress, to the VIDEO_PLAY_RECORD table
 * for greenDAO's AbstractDao. The key column is the primary key, so each key has at most one row;
 * the caller provides the key and SQLite assigns nothing. bindValues writes KEY then PROGRESS, and
 * readKey and both readEntity forms read them back from the cursor offset in that order.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.VideoPlayRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table VIDEO_PLAY_RECORD (written in the form greenDAO's generator gives). */
public class VideoPlayRecordDao extends AbstractDao<VideoPlayRecord, String> {
    public static final String TABLENAME = "VIDEO_PLAY_RECORD";

    public static class Properties {
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Progress = new Property(1, long.class, "progress", false, "PROGRESS");
    }

    public VideoPlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PLAY_RECORD\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," +
                "\"PROGRESS\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PLAY_RECORD\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, VideoPlayRecord entity) {
        // Clearing first matters when a statement is reused, so that a skipped null key is bound
        // as NULL.
        stmt.clearBindings();
        String key = entity.getKey();
        // A null key leaves parameter 1 NULL, which the NOT NULL primary key refuses.
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.getProgress());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VideoPlayRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected VideoPlayRecord readEntity(Cursor cursor, int offset) {
        // Builds the record through its two-argument constructor instead of setters; the argument
        // order must match KEY then PROGRESS.
        return new VideoPlayRecord(cursor.isNull(offset) ? null : cursor.getString(offset), cursor.getLong(offset + 1));
    }

    @Override
    protected void readEntity(Cursor cursor, VideoPlayRecord entity, int offset) {
        entity.setKey(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setProgress(cursor.getLong(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(VideoPlayRecord entity, long rowId) {
        // The row id is ignored; the key is the entity's own key string.
        return entity.getKey();
    }

    @Override
    protected String getKey(VideoPlayRecord entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    protected boolean hasKey(VideoPlayRecord entity) {
        // greenDAO's save updates when this returns true and inserts when it returns false, so a
        // record with a null key is treated as not yet stored.
        return entity.getKey() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
