/*
 * Maps AoMessage entities to rows of the AO_MESSAGE table. greenDAO's AbstractDao calls these
 * hooks when it inserts, updates, loads and keys entities. bindValues writes an entity's fields
 * into statement slots 1 to 21, and readEntity reads them back from cursor columns offset to
 * offset+20, so both must follow the column order of Properties and createTable. The content type
 * is stored as its integer code, booleans as 1 or 0, and the four media infos as JSON text made
 * and parsed by the shared Gson from GsonCreator. The key is the entity's own string id, never a
 * SQLite row id.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.entities.RemarksInfo;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.okhttp.GsonCreator;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table AO_MESSAGE (written in the form greenDAO's generator gives); the media infos are
 * kept as JSON text.
 */
public class AoMessageDao extends AbstractDao<AoMessage, String> {
    /**
     * Table name used by greenDAO; it must match the quoted name written in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "AO_MESSAGE";

    /**
     * Column metadata used to build queries. Each Property's first argument is its 0-based cursor
     * position and its last is the column name, so a property's statement slot in bindValues is
     * that position plus one: Id is slot 1 and RemarksInfo is slot 21.
     */
    public static class Properties {
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public static final Property Sender = new Property(2, String.class, "sender", false, "SENDER");
        public static final Property Recevier = new Property(3, String.class, "recevier", false, "RECEVIER");
        /**
         * Declared Integer, not ImContentType, because the column holds ImContentType.code(), so
         * query conditions on Type must compare against codes rather than enum values.
         */
        public static final Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public static final Property Message = new Property(5, String.class, "message", false, "MESSAGE");
        /**
         * Primitive properties match the NOT NULL columns; bindValues binds them on every call, so
         * they never read back as null.
         */
        public static final Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public static final Property OrderNum = new Property(7, int.class, "orderNum", false, "ORDER_NUM");
        public static final Property SendState = new Property(8, int.class, "sendState", false, "SEND_STATE");
        public static final Property Flag = new Property(9, int.class, "flag", false, "FLAG");
        public static final Property Vflag = new Property(10, boolean.class, "vflag", false, "VFLAG");
        public static final Property SeqId = new Property(11, long.class, "seqId", false, "SEQ_ID");
        public static final Property Issues = new Property(12, int.class, "issues", false, "ISSUES");
        public static final Property IsNewMessage = new Property(13, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
        public static final Property IsVisible = new Property(14, int.class, "isVisible", false, "IS_VISIBLE");
        public static final Property Username = new Property(15, String.class, "username", false, "USERNAME");
        public static final Property Bonus = new Property(16, int.class, "bonus", false, "BONUS");
        /**
         * The four info properties are declared String because their columns hold JSON text, while
         * the entity itself holds PicInfo, AudioInfo, VideoInfo and RemarksInfo objects.
         */
        public static final Property PicInfo = new Property(17, String.class, "picInfo", false, "PIC_INFO");
        public static final Property AudioInfo = new Property(18, String.class, "audioInfo", false, "AUDIO_INFO");
        public static final Property VideoInfo = new Property(19, String.class, "videoInfo", false, "VIDEO_INFO");
        public static final Property RemarksInfo = new Property(20, String.class, "remarksInfo", false, "REMARKS_INFO");
    }

    public AoMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists the IF NOT EXISTS prefix makes the call harmless on an existing table. ID
     * is a TEXT primary key, so rows are found by the message id the entity carries rather than by
     * SQLite's row id.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AO_MESSAGE\" (" +
                "\"ID\" TEXT PRIMARY KEY ," +
                "\"GROUP_ID\" TEXT ," +
                "\"SENDER\" TEXT ," +
                "\"RECEVIER\" TEXT ," +
                "\"TYPE\" INTEGER ," +
                "\"MESSAGE\" TEXT ," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"ORDER_NUM\" INTEGER NOT NULL ," +
                "\"SEND_STATE\" INTEGER NOT NULL ," +
                "\"FLAG\" INTEGER NOT NULL ," +
                "\"VFLAG\" INTEGER NOT NULL ," +
                "\"SEQ_ID\" INTEGER NOT NULL ," +
                "\"ISSUES\" INTEGER NOT NULL ," +
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL ," +
                "\"IS_VISIBLE\" INTEGER NOT NULL ," +
                "\"USERNAME\" TEXT ," +
                "\"BONUS\" INTEGER NOT NULL ," +
                "\"PIC_INFO\" TEXT ," +
                "\"AUDIO_INFO\" TEXT ," +
                "\"VIDEO_INFO\" TEXT ," +
                "\"REMARKS_INFO\" TEXT);");
    }

    /**
     * Removes the table with all its rows; ifExists avoids an error when the table is already
     * missing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AO_MESSAGE\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, AoMessage entity) {
        // greenDAO reuses compiled statements. A null field skips its bind, so without clearing,
        // that slot would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(3, sender);
        }
        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(4, recevier);
        }
        ImContentType type = entity.getType();
        // A null type leaves slot 5 NULL, which readEntity turns back into null. Otherwise the
        // enum's code is stored: a type whose code() is 3 is saved as 3 and read back through
        // ImContentType.valueOf(3).
        if (type != null) {
            stmt.bindLong(5, type.code());
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getOrderNum());
        stmt.bindLong(9, entity.getSendState());
        stmt.bindLong(10, entity.getFlag());
        // Booleans are stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(11, entity.getVflag() ? 1L : 0L);
        stmt.bindLong(12, entity.getSeqId());
        stmt.bindLong(13, entity.getIssues());
        stmt.bindLong(14, entity.getIsNewMessage() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsVisible());
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(16, username);
        }
        stmt.bindLong(17, entity.getBonus());
        // Each media info is serialized to JSON with the shared Gson only when present; an absent
        // info leaves its column NULL.
        if (entity.getPicInfo() != null) {
            stmt.bindString(18, GsonCreator.getGson().toJson(entity.getPicInfo()));
        }
        if (entity.getAudioInfo() != null) {
            stmt.bindString(19, GsonCreator.getGson().toJson(entity.getAudioInfo()));
        }
        if (entity.getVideoInfo() != null) {
            stmt.bindString(20, GsonCreator.getGson().toJson(entity.getVideoInfo()));
        }
        if (entity.getRemarksInfo() != null) {
            stmt.bindString(21, GsonCreator.getGson().toJson(entity.getRemarksInfo()));
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AoMessage entity) {
        // Wraps a raw SQLiteStatement in the DatabaseStatement interface, so both binding paths
        // share one slot mapping.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column, which holds the string key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected AoMessage readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument readEntity, so both read
        // paths share one column mapping.
        AoMessage entity = new AoMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AoMessage entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecevier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // ImContentType.valueOf(int) turns the stored code back into the enum; what it returns for
        // a code it does not know is decided by that method.
        entity.setType(cursor.isNull(offset + 4) ? null : ImContentType.valueOf(cursor.getInt(offset + 4)));
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setOrderNum(cursor.getInt(offset + 7));
        entity.setSendState(cursor.getInt(offset + 8));
        entity.setFlag(cursor.getInt(offset + 9));
        // getShort(...) != 0 reverses the 1/0 encoding used in bindValues.
        entity.setVflag(cursor.getShort(offset + 10) != 0);
        entity.setSeqId(cursor.getLong(offset + 11));
        entity.setIssues(cursor.getInt(offset + 12));
        entity.setIsNewMessage(cursor.getShort(offset + 13) != 0);
        entity.setIsVisible(cursor.getInt(offset + 14));
        entity.setUsername(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBonus(cursor.getInt(offset + 16));
        // A NULL column gives null without calling Gson. Text that Gson cannot parse makes
        // fromJson throw, which aborts reading this row.
        entity.setPicInfo(cursor.isNull(offset + 17) ? null : GsonCreator.getGson().fromJson(cursor.getString(offset + 17), PicInfo.class));
        entity.setAudioInfo(cursor.isNull(offset + 18) ? null : GsonCreator.getGson().fromJson(cursor.getString(offset + 18), AudioInfo.class));
        entity.setVideoInfo(cursor.isNull(offset + 19) ? null : GsonCreator.getGson().fromJson(cursor.getString(offset + 19), VideoInfo.class));
        entity.setRemarksInfo(cursor.isNull(offset + 20) ? null : GsonCreator.getGson().fromJson(cursor.getString(offset + 20), RemarksInfo.class));
    }

    @Override
    protected String updateKeyAfterInsert(AoMessage entity, long rowId) {
        // The key is the string id set before the insert, so the new row id is ignored and nothing
        // is written back into the entity.
        return entity.getId();
    }

    @Override
    protected String getKey(AoMessage entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(AoMessage entity) {
        // Without an id the entity cannot be looked up, updated or deleted by key.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update() on these entities.
        return true;
    }
}
