/*
 * Maps AoStudentAppeal entities to AO_STUDENT_APPEAL rows. bindValues fills statement slots 1 to 6
 * in column order, and readEntity reads the same six columns starting at offset. The appeal's
 * AoGroup is stored as JSON text by the shared Gson and parsed back on read. The update time and
 * new-message flag are stored as integers, and the string id serves as the key, so the SQLite row
 * id plays no part.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.okhttp.GsonCreator;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table AO_STUDENT_APPEAL (written in the form greenDAO's generator gives); the appeal's
 * group is kept as JSON, as a greenDAO property converter would.
 */
public class AoStudentAppealDao extends AbstractDao<AoStudentAppeal, String> {
    public static final String TABLENAME = "AO_STUDENT_APPEAL";

    /**
     * Each ordinal is a cursor position, and its statement slot is the ordinal plus one; AoGroup
     * is declared String because its column holds JSON.
     */
    public static class Properties {
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property Reason = new Property(1, String.class, "reason", false, "REASON");
        public static final Property Action = new Property(2, String.class, "action", false, "ACTION");
        public static final Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
        public static final Property IsNewMessage = new Property(4, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
        public static final Property AoGroup = new Property(5, String.class, "aoGroup", false, "AO_GROUP");
    }

    public AoStudentAppealDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so inserting an appeal whose id is null fails the
        // constraint, because bindValues then leaves slot 1 NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"AO_STUDENT_APPEAL\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"REASON\" TEXT," +
                "\"ACTION\" TEXT," +
                "\"UPDATE_TIME\" INTEGER NOT NULL ," +
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL ," +
                "\"AO_GROUP\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AO_STUDENT_APPEAL\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, AoStudentAppeal entity) {
        // Clearing makes a skipped null field bind as NULL rather than keep the previous entity's
        // value on the reused statement.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindString(1, entity.getId());
        }
        if (entity.getReason() != null) {
            stmt.bindString(2, entity.getReason());
        }
        if (entity.getAction() != null) {
            stmt.bindString(3, entity.getAction());
        }
        stmt.bindLong(4, entity.getUpdateTime());
        // Stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(5, entity.getIsNewMessage() ? 1L : 0L);
        if (entity.getAoGroup() != null) {
            // The whole group is serialized to JSON; a null group leaves AO_GROUP NULL.
            stmt.bindString(6, GsonCreator.getGson().toJson(entity.getAoGroup()));
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AoStudentAppeal entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected AoStudentAppeal readEntity(Cursor cursor, int offset) {
        AoStudentAppeal entity = new AoStudentAppeal();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AoStudentAppeal entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setReason(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAction(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
        entity.setIsNewMessage(cursor.getShort(offset + 4) != 0);
        // Gson builds a new AoGroup instance from the JSON, not one loaded through any DAO. A NULL
        // column gives null, and malformed JSON makes fromJson throw.
        entity.setAoGroup(cursor.isNull(offset + 5) ? null
                : GsonCreator.getGson().fromJson(cursor.getString(offset + 5), AoGroup.class));
    }

    @Override
    protected String updateKeyAfterInsert(AoStudentAppeal entity, long rowId) {
        // The key is the string id, so the row id from the insert is ignored.
        return entity.getId();
    }

    @Override
    protected String getKey(AoStudentAppeal entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(AoStudentAppeal entity) {
        // An appeal without an id has no key and cannot be loaded, updated or deleted by key.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
