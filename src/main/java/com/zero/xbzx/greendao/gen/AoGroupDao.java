/*
 * Maps AoGroup objects to rows of AO_GROUP and back for greenDAO's AbstractDao, which calls these
 * overrides when it inserts, loads or refreshes groups. Every column has one fixed position,
 * shared by four places: Properties (the ordinal), createTable (the column order), bindValues (the
 * parameter index, ordinal plus one) and readEntity (the cursor offset plus the ordinal). All four
 * must change together, and a changed schema also needs the table dropped and recreated. Strings
 * may be null and are stored as NULL; ints, longs and booleans are NOT NULL, with booleans stored
 * as 1 or 0.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table AO_GROUP (written in the form greenDAO's generator gives), keyed by GROUP_ID so that
 * insertOrReplace of a group the server sent again replaces the stored one.
 */
public class AoGroupDao extends AbstractDao<AoGroup, String> {
    public static final String TABLENAME = "AO_GROUP";

    /**
     * Column descriptors for greenDAO queries. Each Property gives the ordinal, the Java type, the
     * field name, whether it is the primary key, and the column name; the ordinal is the column's
     * position in createTable and readEntity.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as the primary key; readKey, getKey and hasKey
         * all work from this field.
         */
        public static final Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public static final Property Id = new Property(1, String.class, "id", false, "ID");
        public static final Property AnswerId = new Property(2, String.class, "answerId", false, "ANSWER_ID");
        public static final Property AoGroupId = new Property(3, String.class, "aoGroupId", false, "AO_GROUP_ID");
        public static final Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public static final Property Recevier = new Property(5, String.class, "recevier", false, "RECEVIER");
        public static final Property Sender = new Property(6, String.class, "sender", false, "SENDER");
        public static final Property GroupName = new Property(7, String.class, "groupName", false, "GROUP_NAME");
        public static final Property GroupAvatar = new Property(8, String.class, "groupAvatar", false, "GROUP_AVATAR");
        public static final Property Subjectvalue = new Property(9, String.class, "subjectvalue", false, "SUBJECTVALUE");
        public static final Property Education = new Property(10, String.class, "education", false, "EDUCATION");
        public static final Property Method = new Property(11, String.class, "method", false, "METHOD");
        /**
         * The first primitive property. From Type through VedioFlag the Java type is int, so the
         * columns are INTEGER NOT NULL and are read with getInt, never as null.
         */
        public static final Property Type = new Property(12, int.class, "type", false, "TYPE");
        public static final Property Status = new Property(13, int.class, "status", false, "STATUS");
        public static final Property PayWay = new Property(14, int.class, "payWay", false, "PAY_WAY");
        public static final Property Money = new Property(15, int.class, "money", false, "MONEY");
        public static final Property Result = new Property(16, int.class, "result", false, "RESULT");
        public static final Property Mode = new Property(17, int.class, "mode", false, "MODE");
        public static final Property Issues = new Property(18, int.class, "issues", false, "ISSUES");
        public static final Property Scomment = new Property(19, int.class, "scomment", false, "SCOMMENT");
        public static final Property Tcomment = new Property(20, int.class, "tcomment", false, "TCOMMENT");
        public static final Property RemarksFlag = new Property(21, int.class, "remarksFlag", false, "REMARKS_FLAG");
        public static final Property VedioFlag = new Property(22, int.class, "vedioFlag", false, "VEDIO_FLAG");
        /**
         * Back to nullable String columns, from PicFlag through FavorId. Strings and numbers
         * interleave here, so the ordinals, not the types, decide where each column sits.
         */
        public static final Property PicFlag = new Property(23, String.class, "picFlag", false, "PIC_FLAG");
        public static final Property PicUrl = new Property(24, String.class, "picUrl", false, "PIC_URL");
        public static final Property VedioUrl = new Property(25, String.class, "vedioUrl", false, "VEDIO_URL");
        public static final Property ThumbUrl = new Property(26, String.class, "thumbUrl", false, "THUMB_URL");
        public static final Property Remark = new Property(27, String.class, "remark", false, "REMARK");
        public static final Property FavorId = new Property(28, String.class, "favorId", false, "FAVOR_ID");
        public static final Property CallDuration = new Property(29, int.class, "callDuration", false, "CALL_DURATION");
        /**
         * The times and SeqId are long; their columns hold the full 64-bit value and are read back
         * with getLong, whereas CallDuration just before is an int.
         */
        public static final Property CreateTime = new Property(30, long.class, "createTime", false, "CREATE_TIME");
        public static final Property UpdateTime = new Property(31, long.class, "updateTime", false, "UPDATE_TIME");
        public static final Property SubmitTime = new Property(32, long.class, "submitTime", false, "SUBMIT_TIME");
        public static final Property SolveTime = new Property(33, long.class, "solveTime", false, "SOLVE_TIME");
        public static final Property CacheExpireTime = new Property(34, long.class, "cacheExpireTime", false, "CACHE_EXPIRE_TIME");
        public static final Property RefreshTime = new Property(35, long.class, "refreshTime", false, "REFRESH_TIME");
        public static final Property SeqId = new Property(36, long.class, "seqId", false, "SEQ_ID");
        public static final Property NewMessageCount = new Property(37, int.class, "newMessageCount", false, "NEW_MESSAGE_COUNT");
        /**
         * The six boolean properties map to INTEGER columns holding 1 or 0. bindValues writes them
         * that way, and readEntity treats any non-zero value as true.
         */
        public static final Property IsQualityTest = new Property(38, boolean.class, "isQualityTest", false, "IS_QUALITY_TEST");
        public static final Property IsTeacherInvitedCache = new Property(39, boolean.class, "isTeacherInvitedCache", false, "IS_TEACHER_INVITED_CACHE");
        /**
         * Its column name is "isMiss", not upper case like the others. createTable uses the same
         * string, and a query on this column should go through this Property rather than a
         * hand-written name.
         */
        public static final Property IsMiss = new Property(40, boolean.class, "isMiss", false, "isMiss");
        public static final Property Meetagain = new Property(41, boolean.class, "meetagain", false, "MEETAGAIN");
        public static final Property NewMessage = new Property(42, boolean.class, "newMessage", false, "NEW_MESSAGE");
        public static final Property IsSerTag = new Property(43, boolean.class, "isSerTag", false, "IS_SER_TAG");
    }

    public AoGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table, so the old columns stay as they were even if they differ from this list.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must equal the Property ordinals. Primitive fields get NOT NULL
        // because bindValues always binds them, while string columns stay nullable for the strings
        // it leaves unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"AO_GROUP\" (" +
                "\"GROUP_ID\" TEXT PRIMARY KEY ," +
                "\"ID\" TEXT ," +
                "\"ANSWER_ID\" TEXT ," +
                "\"AO_GROUP_ID\" TEXT ," +
                "\"USERNAME\" TEXT ," +
                "\"RECEVIER\" TEXT ," +
                "\"SENDER\" TEXT ," +
                "\"GROUP_NAME\" TEXT ," +
                "\"GROUP_AVATAR\" TEXT ," +
                "\"SUBJECTVALUE\" TEXT ," +
                "\"EDUCATION\" TEXT ," +
                "\"METHOD\" TEXT ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"PAY_WAY\" INTEGER NOT NULL ," +
                "\"MONEY\" INTEGER NOT NULL ," +
                "\"RESULT\" INTEGER NOT NULL ," +
                "\"MODE\" INTEGER NOT NULL ," +
                "\"ISSUES\" INTEGER NOT NULL ," +
                "\"SCOMMENT\" INTEGER NOT NULL ," +
                "\"TCOMMENT\" INTEGER NOT NULL ," +
                "\"REMARKS_FLAG\" INTEGER NOT NULL ," +
                "\"VEDIO_FLAG\" INTEGER NOT NULL ," +
                "\"PIC_FLAG\" TEXT ," +
                "\"PIC_URL\" TEXT ," +
                "\"VEDIO_URL\" TEXT ," +
                "\"THUMB_URL\" TEXT ," +
                "\"REMARK\" TEXT ," +
                "\"FAVOR_ID\" TEXT ," +
                "\"CALL_DURATION\" INTEGER NOT NULL ," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"UPDATE_TIME\" INTEGER NOT NULL ," +
                "\"SUBMIT_TIME\" INTEGER NOT NULL ," +
                "\"SOLVE_TIME\" INTEGER NOT NULL ," +
                "\"CACHE_EXPIRE_TIME\" INTEGER NOT NULL ," +
                "\"REFRESH_TIME\" INTEGER NOT NULL ," +
                "\"SEQ_ID\" INTEGER NOT NULL ," +
                "\"NEW_MESSAGE_COUNT\" INTEGER NOT NULL ," +
                "\"IS_QUALITY_TEST\" INTEGER NOT NULL ," +
                "\"IS_TEACHER_INVITED_CACHE\" INTEGER NOT NULL ," +
                "\"isMiss\" INTEGER NOT NULL ," +
                "\"MEETAGAIN\" INTEGER NOT NULL ," +
                "\"NEW_MESSAGE\" INTEGER NOT NULL ," +
                "\"IS_SER_TAG\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table and every group stored in it. With ifExists false the statement fails
        // when the table is missing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AO_GROUP\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, AoGroup entity) {
        // Statements are reused across entities, so old bindings are cleared first. A null string
        // is then left unbound, and SQLite stores NULL for it instead of the previous entity's
        // value.
        stmt.clearBindings();
        String groupId = entity.getGroupId();
        if (groupId != null) {
            // Parameter indexes start at 1: GroupId, ordinal 0, binds at index 1, and every later
            // column binds at its ordinal plus one.
            stmt.bindString(1, groupId);
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(3, answerId);
        }
        String aoGroupId = entity.getAoGroupId();
        if (aoGroupId != null) {
            stmt.bindString(4, aoGroupId);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(6, recevier);
        }
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(7, sender);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(8, groupName);
        }
        String groupAvatar = entity.getGroupAvatar();
        if (groupAvatar != null) {
            stmt.bindString(9, groupAvatar);
        }
        String subjectvalue = entity.getSubjectvalue();
        if (subjectvalue != null) {
            stmt.bindString(10, subjectvalue);
        }
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(11, education);
        }
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(12, method);
        }
        // Primitives are bound without a null check; index 13 is Type, ordinal 12.
        stmt.bindLong(13, entity.getType());
        stmt.bindLong(14, entity.getStatus());
        stmt.bindLong(15, entity.getPayWay());
        stmt.bindLong(16, entity.getMoney());
        stmt.bindLong(17, entity.getResult());
        stmt.bindLong(18, entity.getMode());
        stmt.bindLong(19, entity.getIssues());
        stmt.bindLong(20, entity.getScomment());
        stmt.bindLong(21, entity.getTcomment());
        stmt.bindLong(22, entity.getRemarksFlag());
        stmt.bindLong(23, entity.getVedioFlag());
        String picFlag = entity.getPicFlag();
        if (picFlag != null) {
            stmt.bindString(24, picFlag);
        }
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(25, picUrl);
        }
        String vedioUrl = entity.getVedioUrl();
        if (vedioUrl != null) {
            stmt.bindString(26, vedioUrl);
        }
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(27, thumbUrl);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(28, remark);
        }
        String favorId = entity.getFavorId();
        if (favorId != null) {
            stmt.bindString(29, favorId);
        }
        // CallDuration binds as a long like the time columns; an int widens without loss.
        stmt.bindLong(30, entity.getCallDuration());
        stmt.bindLong(31, entity.getCreateTime());
        stmt.bindLong(32, entity.getUpdateTime());
        stmt.bindLong(33, entity.getSubmitTime());
        stmt.bindLong(34, entity.getSolveTime());
        stmt.bindLong(35, entity.getCacheExpireTime());
        stmt.bindLong(36, entity.getRefreshTime());
        stmt.bindLong(37, entity.getSeqId());
        stmt.bindLong(38, entity.getNewMessageCount());
        // Booleans go in as 1 or 0, and readEntity's getShort(...) != 0 turns them back, so any
        // stored non-zero value reads as true.
        stmt.bindLong(39, entity.getIsQualityTest() ? 1L : 0L);
        // The getter here is isTeacherInvitedCache, while readEntity uses
        // setIsTeacherInvitedCache; both refer to ordinal 39, bound at index 40.
        stmt.bindLong(40, entity.isTeacherInvitedCache() ? 1L : 0L);
        stmt.bindLong(41, entity.getIsMiss() ? 1L : 0L);
        stmt.bindLong(42, entity.getMeetagain() ? 1L : 0L);
        stmt.bindLong(43, entity.getNewMessage() ? 1L : 0L);
        stmt.bindLong(44, entity.getIsSerTag() ? 1L : 0L);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AoGroup entity) {
        // The plain SQLiteStatement path wraps the statement and reuses the DatabaseStatement
        // binding, so both paths bind the same way.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so the key is the first of
        // them; a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected AoGroup readEntity(Cursor cursor, int offset) {
        // A new empty AoGroup is filled in place by the three-argument readEntity, which greenDAO
        // also uses to refresh an entity it already holds.
        AoGroup entity = new AoGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AoGroup entity, int offset) {
        // Cursor positions are offset plus ordinal, so a joined query can place AO_GROUP's columns
        // anywhere; each string column maps SQL NULL to null explicitly.
        entity.setGroupId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnswerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAoGroupId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecevier(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSubjectvalue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEducation(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMethod(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Int columns are read without a null check, which relies on the NOT NULL constraints that
        // createTable sets.
        entity.setType(cursor.getInt(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
        entity.setPayWay(cursor.getInt(offset + 14));
        entity.setMoney(cursor.getInt(offset + 15));
        entity.setResult(cursor.getInt(offset + 16));
        entity.setMode(cursor.getInt(offset + 17));
        entity.setIssues(cursor.getInt(offset + 18));
        entity.setScomment(cursor.getInt(offset + 19));
        entity.setTcomment(cursor.getInt(offset + 20));
        entity.setRemarksFlag(cursor.getInt(offset + 21));
        entity.setVedioFlag(cursor.getInt(offset + 22));
        entity.setPicFlag(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPicUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVedioUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setThumbUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setRemark(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setFavorId(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCallDuration(cursor.getInt(offset + 29));
        // Long columns use getLong, so times beyond the int range, such as millisecond timestamps,
        // keep their full value.
        entity.setCreateTime(cursor.getLong(offset + 30));
        entity.setUpdateTime(cursor.getLong(offset + 31));
        entity.setSubmitTime(cursor.getLong(offset + 32));
        entity.setSolveTime(cursor.getLong(offset + 33));
        entity.setCacheExpireTime(cursor.getLong(offset + 34));
        entity.setRefreshTime(cursor.getLong(offset + 35));
        entity.setSeqId(cursor.getLong(offset + 36));
        entity.setNewMessageCount(cursor.getInt(offset + 37));
        // getShort is enough for the 1 and 0 values that bindValues writes.
        entity.setIsQualityTest(cursor.getShort(offset + 38) != 0);
        entity.setIsTeacherInvitedCache(cursor.getShort(offset + 39) != 0);
        entity.setIsMiss(cursor.getShort(offset + 40) != 0);
        entity.setMeetagain(cursor.getShort(offset + 41) != 0);
        entity.setNewMessage(cursor.getShort(offset + 42) != 0);
        entity.setIsSerTag(cursor.getShort(offset + 43) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(AoGroup entity, long rowId) {
        // The key is the text GROUP_ID the entity already carries, so the SQLite rowId from the
        // insert is not used; greenDAO files the inserted entity under this key.
        return entity.getGroupId();
    }

    @Override
    protected String getKey(AoGroup entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getGroupId() : null;
    }

    @Override
    protected boolean hasKey(AoGroup entity) {
        // An entity counts as keyed exactly when its GroupId is set; an empty string still counts.
        return entity.getGroupId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
