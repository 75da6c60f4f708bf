/*
 * Maps UnSendMessageInfo objects to the UN_SEND_MESSAGE_INFO table for greenDAO's AbstractDao.
 * Each row holds a message id, a group id, an event and data text, plus a NOT NULL creation time.
 * Rows are keyed by an autoincrement _id that SQLite fills in when an entity is inserted without
 * one, and updateKeyAfterInsert puts that new id onto the entity. bindValues writes the six
 * columns in the order _id, MESSAGE_ID, GROUP_ID, EVENT, DATA, CREATE_TIME, and readEntity reads
 * them back in the same order from the cursor offset. Changing a column means changing the
 * Properties ordinal, createTable, the bind index and the cursor offset together.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.message.UnSendMessageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table UN_SEND_MESSAGE_INFO (written in the form greenDAO's generator gives).
 */
public class UnSendMessageInfoDao extends AbstractDao<UnSendMessageInfo, Long> {
    public static final String TABLENAME = "UN_SEND_MESSAGE_INFO";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public static final Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public static final Property Event = new Property(3, String.class, "event", false, "EVENT");
        public static final Property Data = new Property(4, String.class, "data", false, "DATA");
        public static final Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }

    public UnSendMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UN_SEND_MESSAGE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MESSAGE_ID\" TEXT ," +
                "\"GROUP_ID\" TEXT ," +
                "\"EVENT\" TEXT ," +
                "\"DATA\" TEXT ," +
                "\"CREATE_TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_SEND_MESSAGE_INFO\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, UnSendMessageInfo entity) {
        // Clearing first matters when a statement is reused: otherwise a null field skipped below
        // would keep the value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // Without an id, parameter 1 stays NULL and SQLite chooses the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String messageId = entity.getMessageId();
        // Each nullable TEXT field is bound only when present; a null one stays NULL in the row.
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }
        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(4, event);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
        // CREATE_TIME is a primitive long and its column is NOT NULL, so it is always bound.
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UnSendMessageInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected UnSendMessageInfo readEntity(Cursor cursor, int offset) {
        // Fills a fresh entity through the three-argument readEntity, so both read paths share one
        // mapping.
        UnSendMessageInfo entity = new UnSendMessageInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, UnSendMessageInfo entity, int offset) {
        // With offset 2, for example, the id is column 2, data is column 6 and the creation time
        // is column 7.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEvent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(UnSendMessageInfo entity, long rowId) {
        // Writes SQLite's new row id onto the entity so it can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(UnSendMessageInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(UnSendMessageInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
