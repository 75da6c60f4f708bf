/*
 * Maps StudyGroup objects to rows of STUDY_GROUP, each keyed by the group's text STUDY_ID and
 * carrying its descriptive fields, counters, timestamps and flags. Most fields go straight to a
 * column, but two structured fields go through Gson. The list of service subjects is written as a
 * JSON array and read back as a List of String. The last chat message is written as a JSON copy of
 * a StudyGroupChatMessage. bindValues and readEntity must therefore agree both on createTable's
 * column order and on these two conversions.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.common.okhttp.GsonCreator;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Type;
import java.util.List;

/**
 * DAO of table STUDY_GROUP (written in the form greenDAO's generator gives); the service subjects
 * and the last message are kept as JSON.
 */
public class StudyGroupDao extends AbstractDao<StudyGroup, String> {
    public static final String TABLENAME = "STUDY_GROUP";

    /**
     * StudyId, ordinal 0, is the primary key, while Id, ordinal 1, is an ordinary nullable column.
     * readKey, getKey and hasKey all use STUDY_ID.
     */
    public static class Properties {
        public static final Property StudyId = new Property(0, String.class, "studyId", true, "STUDY_ID");
        public static final Property Id = new Property(1, String.class, "id", false, "ID");
        public static final Property Type = new Property(2, int.class, "type", false, "TYPE");
        public static final Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        public static final Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public static final Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public static final Property Code = new Property(6, String.class, "code", false, "CODE");
        public static final Property ServiceObject = new Property(7, String.class, "serviceObject", false, "SERVICE_OBJECT");
        public static final Property ServiceGrade = new Property(8, String.class, "serviceGrade", false, "SERVICE_GRADE");
        /**
         * Typed String because the column holds JSON text, while the entity's value is a list that
         * bindValues and readEntity convert.
         */
        public static final Property ServiceSubjects = new Property(9, String.class, "serviceSubjects", false, "SERVICE_SUBJECTS");
        public static final Property Target = new Property(10, String.class, "target", false, "TARGET");
        public static final Property Province = new Property(11, String.class, "province", false, "PROVINCE");
        public static final Property City = new Property(12, String.class, "city", false, "CITY");
        public static final Property Identity = new Property(13, String.class, "identity", false, "IDENTITY");
        public static final Property Realname = new Property(14, String.class, "realname", false, "REALNAME");
        public static final Property Username = new Property(15, String.class, "username", false, "USERNAME");
        public static final Property Total = new Property(16, int.class, "total", false, "TOTAL");
        public static final Property CreateTime = new Property(17, long.class, "createTime", false, "CREATE_TIME");
        public static final Property UpdateTime = new Property(18, long.class, "updateTime", false, "UPDATE_TIME");
        public static final Property RefreshTime = new Property(19, long.class, "refreshTime", false, "REFRESH_TIME");
        public static final Property UnReadCount = new Property(20, int.class, "unReadCount", false, "UN_READ_COUNT");
        public static final Property HaveUnReadAction = new Property(21, boolean.class, "haveUnReadAction", false, "HAVE_UN_READ_ACTION");
        public static final Property Content = new Property(22, String.class, "content", false, "CONTENT");
        public static final Property TaskId = new Property(23, String.class, "taskId", false, "TASK_ID");
        public static final Property MarkingCount = new Property(24, int.class, "markingCount", false, "MARKING_COUNT");
        public static final Property SignTaskCount = new Property(25, int.class, "signTaskCount", false, "SIGN_TASK_COUNT");
        public static final Property TopicCount = new Property(26, int.class, "topicCount", false, "TOPIC_COUNT");
        public static final Property TimingCount = new Property(27, int.class, "timingCount", false, "TIMING_COUNT");
        public static final Property TodoCount = new Property(28, int.class, "todoCount", false, "TODO_COUNT");
        public static final Property IsFavor = new Property(29, boolean.class, "isFavor", false, "IS_FAVOR");
        /**
         * Holds a JSON copy of a StudyGroupChatMessage, not a reference to a row of
         * STUDY_GROUP_CHAT_MESSAGE, so later changes to that message's stored row do not reach
         * this copy.
         */
        public static final Property LastChatMessage = new Property(30, String.class, "lastChatMessage", false, "LAST_CHAT_MESSAGE");
    }

    /**
     * Gson needs the full generic type to rebuild a List<String>. The anonymous TypeToken subclass
     * keeps that type, because List<String>.class cannot be written and a raw List would lose the
     * element type.
     */
    private static final Type STRING_LIST = new TypeToken<List<String>>() {
    }.getType();

    public StudyGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Columns for primitive fields (counts, times and flags) are NOT NULL, while object fields,
     * including the two JSON columns, may be NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_GROUP\" (" +
                "\"STUDY_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"ID\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"GROUP_NAME\" TEXT," +
                "\"DESCRIPTION\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"CODE\" TEXT," +
                "\"SERVICE_OBJECT\" TEXT," +
                "\"SERVICE_GRADE\" TEXT," +
                "\"SERVICE_SUBJECTS\" TEXT," +
                "\"TARGET\" TEXT," +
                "\"PROVINCE\" TEXT," +
                "\"CITY\" TEXT," +
                "\"IDENTITY\" TEXT," +
                "\"REALNAME\" TEXT," +
                "\"USERNAME\" TEXT," +
                "\"TOTAL\" INTEGER NOT NULL," +
                "\"CREATE_TIME\" INTEGER NOT NULL," +
                "\"UPDATE_TIME\" INTEGER NOT NULL," +
                "\"REFRESH_TIME\" INTEGER NOT NULL," +
                "\"UN_READ_COUNT\" INTEGER NOT NULL," +
                "\"HAVE_UN_READ_ACTION\" INTEGER NOT NULL," +
                "\"CONTENT\" TEXT," +
                "\"TASK_ID\" TEXT," +
                "\"MARKING_COUNT\" INTEGER NOT NULL," +
                "\"SIGN_TASK_COUNT\" INTEGER NOT NULL," +
                "\"TOPIC_COUNT\" INTEGER NOT NULL," +
                "\"TIMING_COUNT\" INTEGER NOT NULL," +
                "\"TODO_COUNT\" INTEGER NOT NULL," +
                "\"IS_FAVOR\" INTEGER NOT NULL," +
                "\"LAST_CHAT_MESSAGE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_GROUP\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, StudyGroup entity) {
        // Old bindings are cleared so that each null field skipped below becomes NULL in the row
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
        String studyId = entity.getStudyId();
        // A null studyId leaves the key unbound, and the NOT NULL primary key rejects that on
        // insert.
        if (studyId != null) {
            stmt.bindString(1, studyId);
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        // Primitive fields are bound without a null check; their columns are NOT NULL, and a
        // primitive always has a value.
        stmt.bindLong(3, entity.getType());
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(7, code);
        }
        String serviceObject = entity.getServiceObject();
        if (serviceObject != null) {
            stmt.bindString(8, serviceObject);
        }
        String serviceGrade = entity.getServiceGrade();
        if (serviceGrade != null) {
            stmt.bindString(9, serviceGrade);
        }
        // For example, a list of "math" and "physics" is stored as the text ["math","physics"]. An
        // empty list becomes [] and stays distinct from a null list, which leaves the column NULL.
        if (entity.getServiceSubjects() != null) {
            stmt.bindString(10, GsonCreator.getGson().toJson(entity.getServiceSubjects()));
        }
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(11, target);
        }
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(12, province);
        }
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(13, city);
        }
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(14, identity);
        }
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(15, realname);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(16, username);
        }
        // Counters and the three times are bound as longs; int values widen without loss, and
        // readEntity reads the ints back with getInt.
        stmt.bindLong(17, entity.getTotal());
        stmt.bindLong(18, entity.getCreateTime());
        stmt.bindLong(19, entity.getUpdateTime());
        stmt.bindLong(20, entity.getRefreshTime());
        stmt.bindLong(21, entity.getUnReadCount());
        // Flags are stored as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(22, entity.isHaveUnReadAction() ? 1L : 0L);
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(23, content);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(24, taskId);
        }
        stmt.bindLong(25, entity.getMarkingCount());
        stmt.bindLong(26, entity.getSignTaskCount());
        stmt.bindLong(27, entity.getTopicCount());
        stmt.bindLong(28, entity.getTimingCount());
        stmt.bindLong(29, entity.getTodoCount());
        stmt.bindLong(30, entity.isFavor() ? 1L : 0L);
        // The whole message object is serialized into this one text cell, so loading a group also
        // rebuilds its last message without querying the message table.
        if (entity.getLastChatMessage() != null) {
            stmt.bindString(31, GsonCreator.getGson().toJson(entity.getLastChatMessage()));
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StudyGroup entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Reads STUDY_ID, the key, at offset + 0; a NULL cell yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected StudyGroup readEntity(Cursor cursor, int offset) {
        StudyGroup entity = new StudyGroup();
        // Fills the new object through the three-argument readEntity, so loading and refreshing
        // share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, StudyGroup entity, int offset) {
        // Each value is read at offset plus its ordinal in Properties, so the order here must
        // track createTable and bindValues.
        entity.setStudyId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Primitive columns are NOT NULL, so they are read without an isNull check.
        entity.setType(cursor.getInt(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setServiceObject(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setServiceGrade(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // A NULL column gives a null list. Otherwise the JSON array is parsed with STRING_LIST,
        // and text that is not valid JSON makes fromJson throw, so the row fails to load.
        entity.setServiceSubjects(cursor.isNull(offset + 9) ? null : GsonCreator.getGson().fromJson(cursor.getString(offset + 9), STRING_LIST));
        entity.setTarget(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProvince(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIdentity(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRealname(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUsername(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTotal(cursor.getInt(offset + 16));
        entity.setCreateTime(cursor.getLong(offset + 17));
        entity.setUpdateTime(cursor.getLong(offset + 18));
        entity.setRefreshTime(cursor.getLong(offset + 19));
        entity.setUnReadCount(cursor.getInt(offset + 20));
        entity.setHaveUnReadAction(cursor.getShort(offset + 21) != 0);
        entity.setContent(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTaskId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setMarkingCount(cursor.getInt(offset + 24));
        entity.setSignTaskCount(cursor.getInt(offset + 25));
        entity.setTopicCount(cursor.getInt(offset + 26));
        entity.setTimingCount(cursor.getInt(offset + 27));
        entity.setTodoCount(cursor.getInt(offset + 28));
        entity.setFavor(cursor.getShort(offset + 29) != 0);
        // Rebuilds a new StudyGroupChatMessage from the stored JSON; a NULL cell leaves the last
        // message null.
        entity.setLastChatMessage(cursor.isNull(offset + 30) ? null : GsonCreator.getGson().fromJson(cursor.getString(offset + 30), StudyGroupChatMessage.class));
    }

    @Override
    protected String updateKeyAfterInsert(StudyGroup entity, long rowId) {
        // The key is the entity's studyId, so the SQLite rowId is not used.
        return entity.getStudyId();
    }

    @Override
    protected String getKey(StudyGroup entity) {
        // Returns studyId, not id, as the key; a null entity yields null.
        return entity != null ? entity.getStudyId() : null;
    }

    @Override
    protected boolean hasKey(StudyGroup entity) {
        // greenDAO's save() chooses update when studyId is set and insert when it is null.
        return entity.getStudyId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
