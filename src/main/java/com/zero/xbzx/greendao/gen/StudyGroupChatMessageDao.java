/*
 * Maps StudyGroupChatMessage objects to rows of STUDY_GROUP_CHAT_MESSAGE. Each row holds one chat
 * message under its text ID, with its sequence number, STUDY_ID, content type, text, sender
 * fields, send state and two flags. bindValues turns the entity's fields into the statement's
 * parameters: the content type becomes its integer code, the float duration becomes a double and
 * the flags become 1 or 0. readEntity reverses each of these steps from the cursor. The key comes
 * from the entity, so SQLite's row id plays no part.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table STUDY_GROUP_CHAT_MESSAGE (written in the form greenDAO's generator gives). */
public class StudyGroupChatMessageDao extends AbstractDao<StudyGroupChatMessage, String> {
    public static final String TABLENAME = "STUDY_GROUP_CHAT_MESSAGE";

    /**
     * Ordinals 0 to 14 are the cursor columns that readEntity reads at offset + ordinal, and, plus
     * one, the parameters that bindValues fills. Adding a field means extending both methods in
     * step with createTable.
     */
    public static class Properties {
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property SeqId = new Property(1, int.class, "seqId", false, "SEQ_ID");
        public static final Property StudyId = new Property(2, String.class, "studyId", false, "STUDY_ID");
        public static final Property Type = new Property(3, int.class, "type", false, "TYPE");
        public static final Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public static final Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public static final Property Username = new Property(6, String.class, "username", false, "USERNAME");
        public static final Property Nickname = new Property(7, String.class, "nickname", false, "NICKNAME");
        public static final Property Avatar = new Property(8, String.class, "avatar", false, "AVATAR");
        public static final Property TaskId = new Property(9, String.class, "taskId", false, "TASK_ID");
        public static final Property At = new Property(10, String.class, "at", false, "AT");
        public static final Property Duration = new Property(11, float.class, "duration", false, "DURATION");
        public static final Property SendState = new Property(12, int.class, "sendState", false, "SEND_STATE");
        public static final Property MyChat = new Property(13, boolean.class, "myChat", false, "MY_CHAT");
        public static final Property NewMessage = new Property(14, boolean.class, "newMessage", false, "NEW_MESSAGE");
    }

    public StudyGroupChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TYPE has no NOT NULL because the entity's type is an object that may be null, unlike
        // SEQ_ID, CREATE_TIME and the other primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_GROUP_CHAT_MESSAGE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"SEQ_ID\" INTEGER NOT NULL," +
                "\"STUDY_ID\" TEXT," +
                "\"TYPE\" INTEGER," +
                "\"MESSAGE\" TEXT," +
                "\"CREATE_TIME\" INTEGER NOT NULL," +
                "\"USERNAME\" TEXT," +
                "\"NICKNAME\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"TASK_ID\" TEXT," +
                "\"AT\" TEXT," +
                "\"DURATION\" REAL NOT NULL," +
                "\"SEND_STATE\" INTEGER NOT NULL," +
                "\"MY_CHAT\" INTEGER NOT NULL," +
                "\"NEW_MESSAGE\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_GROUP_CHAT_MESSAGE\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, StudyGroupChatMessage entity) {
        // Clears the previous entity's values so that every nullable field skipped below is bound
        // as NULL.
        stmt.clearBindings();
        String id = entity.getId();
        // An unbound id is NULL, which the NOT NULL primary key rejects, so a message needs its id
        // before it is stored.
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getSeqId());
        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(3, studyId);
        }
        // Stores the type as the integer from code(), not the object itself. readEntity maps it
        // back with ImContentType.valueOf, so the two must pair each type with the same number for
        // the round trip to hold.
        if (entity.getType() != null) {
            stmt.bindLong(4, entity.getType().code());
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
        stmt.bindLong(6, entity.getCreateTime());
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(7, username);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(9, avatar);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(10, taskId);
        }
        String at = entity.getAt();
        if (at != null) {
            stmt.bindString(11, at);
        }
        // The float duration is widened to a double for the REAL column, and readEntity narrows it
        // back with getFloat. For example, 3.5 is stored and read back as 3.5, since every float
        // fits exactly in a double.
        stmt.bindDouble(12, entity.getDuration());
        stmt.bindLong(13, entity.getSendState());
        stmt.bindLong(14, entity.isMyChat() ? 1L : 0L);
        stmt.bindLong(15, entity.isNewMessage() ? 1L : 0L);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StudyGroupChatMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Reads the ID column at offset and returns null for a NULL cell, so the caller sees no
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected StudyGroupChatMessage readEntity(Cursor cursor, int offset) {
        StudyGroupChatMessage entity = new StudyGroupChatMessage();
        // Fills the new object through the three-argument readEntity, so loading and refreshing
        // share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, StudyGroupChatMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSeqId(cursor.getInt(offset + 1));
        entity.setStudyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL TYPE column gives a null type instead of reading the NULL as an integer and
        // passing that to valueOf.
        entity.setType(cursor.isNull(offset + 3) ? null : ImContentType.valueOf(cursor.getInt(offset + 3)));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setUsername(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTaskId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDuration(cursor.getFloat(offset + 11));
        entity.setSendState(cursor.getInt(offset + 12));
        // Any nonzero value reads as true, matching the 1 or 0 that bindValues writes for MY_CHAT
        // and NEW_MESSAGE.
        entity.setMyChat(cursor.getShort(offset + 13) != 0);
        entity.setNewMessage(cursor.getShort(offset + 14) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(StudyGroupChatMessage entity, long rowId) {
        // The text id is the key, so the SQLite rowId is not used and the entity is returned
        // unchanged.
        return entity.getId();
    }

    @Override
    protected String getKey(StudyGroupChatMessage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(StudyGroupChatMessage entity) {
        // Decides in greenDAO's save() between update, when the id is set, and insert, when the id
        // is null.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
