/*
 * Maps UnReadActionMessage objects to the UN_READ_ACTION_MESSAGE table for greenDAO's AbstractDao,
 * which drives the calls below during inserts, loads and refreshes. Each row carries a study id, a
 * task id, an int type and a long creation time. Rows are keyed by an autoincrement _id that
 * SQLite assigns when the entity has none. Column order is _id, STUDY_ID, TASK_ID, TYPE,
 * CREATE_TIME everywhere: in the Properties ordinals, in the bind indexes (ordinal plus one) and
 * in the cursor offsets.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.message.UnReadActionMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table UN_READ_ACTION_MESSAGE (written in the form greenDAO's generator gives). */
public class UnReadActionMessageDao extends AbstractDao<UnReadActionMessage, Long> {
    public static final String TABLENAME = "UN_READ_ACTION_MESSAGE";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property StudyId = new Property(1, String.class, "studyId", false, "STUDY_ID");
        public static final Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public static final Property Type = new Property(3, int.class, "type", false, "TYPE");
        public static final Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
    }

    public UnReadActionMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UN_READ_ACTION_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"STUDY_ID\" TEXT," +
                "\"TASK_ID\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"CREATE_TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_READ_ACTION_MESSAGE\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, UnReadActionMessage entity) {
        // Clearing first matters when a statement is reused: without it, a null field skipped
        // below would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Without an id, parameter 1 stays NULL and SQLite chooses the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String studyId = entity.getStudyId();
        // Null study or task ids stay NULL in their nullable TEXT columns.
        if (studyId != null) {
            stmt.bindString(2, studyId);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getCreateTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UnReadActionMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the _id column; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected UnReadActionMessage readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the three-argument readEntity, so the column
        // mapping lives in one place.
        UnReadActionMessage entity = new UnReadActionMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, UnReadActionMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStudyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // TYPE and CREATE_TIME are NOT NULL, so they are read straight into the primitive fields.
        entity.setType(cursor.getInt(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(UnReadActionMessage entity, long rowId) {
        // Stores SQLite's new row id on the entity and returns it as the key, so the object can be
        // updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(UnReadActionMessage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(UnReadActionMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
