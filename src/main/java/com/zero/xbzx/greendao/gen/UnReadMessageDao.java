/*
 * Maps UnReadMessage objects, a count for each study, to the UN_READ_MESSAGE table for greenDAO's
 * AbstractDao. The study id is the primary key, so there is one row per study. A plain insert of a
 * study id that is already stored fails on the key; greenDAO's insertOrReplace replaces that row
 * instead. bindValues writes STUDY_ID then COUNT, and readKey and readEntity read them back from
 * the cursor offset in the same order.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.message.UnReadMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table UN_READ_MESSAGE (written in the form greenDAO's generator gives). */
public class UnReadMessageDao extends AbstractDao<UnReadMessage, String> {
    public static final String TABLENAME = "UN_READ_MESSAGE";

    public static class Properties {
        public static final Property StudyId = new Property(0, String.class, "studyId", true, "STUDY_ID");
        public static final Property Count = new Property(1, int.class, "count", false, "COUNT");
    }

    public UnReadMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UN_READ_MESSAGE\" (" +
                "\"STUDY_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"COUNT\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_READ_MESSAGE\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, UnReadMessage entity) {
        // Clearing first matters when a statement is reused, so that a skipped null study id does
        // not keep an older value.
        stmt.clearBindings();
        String studyId = entity.getStudyId();
        // A null study id leaves the key parameter NULL, which the NOT NULL primary key rejects.
        if (studyId != null) {
            stmt.bindString(1, studyId);
        }
        stmt.bindLong(2, entity.getCount());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UnReadMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected UnReadMessage readEntity(Cursor cursor, int offset) {
        UnReadMessage entity = new UnReadMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, UnReadMessage entity, int offset) {
        // offset + 1 holds COUNT; with offset 0 the study id is column 0 and the count is column
        // 1.
        entity.setStudyId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCount(cursor.getInt(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(UnReadMessage entity, long rowId) {
        return entity.getStudyId();
    }

    @Override
    protected String getKey(UnReadMessage entity) {
        return entity != null ? entity.getStudyId() : null;
    }

    @Override
    protected boolean hasKey(UnReadMessage entity) {
        return entity.getStudyId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
