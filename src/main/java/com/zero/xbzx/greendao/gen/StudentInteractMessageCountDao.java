/*
 * Maps StudentInteractMessageCount objects to rows of STUDENT_INTERACT_MESSAGE_COUNT, each holding
 * a sub type with its like, comment and work counts. Unlike the text-keyed tables, the key here is
 * a Long that SQLite assigns. An entity inserted with a null id gets the new row id written back
 * through updateKeyAfterInsert, and from then on that id marks it for updates. bindValues and
 * readEntity follow the column order of createTable.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.activity.mode.StudentInteractMessageCount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table STUDENT_INTERACT_MESSAGE_COUNT (written in the form greenDAO's generator gives);
 * SUB_TYPE is unique, so a kind's new row replaces its old one.
 */
public class StudentInteractMessageCountDao extends AbstractDao<StudentInteractMessageCount, Long> {
    public static final String TABLENAME = "STUDENT_INTERACT_MESSAGE_COUNT";

    public static class Properties {
        /**
         * The _id column is an INTEGER PRIMARY KEY, which makes it SQLite's row id; that is why
         * updateKeyAfterInsert can copy the insert's rowId into it.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property SubType = new Property(1, int.class, "subType", false, "SUB_TYPE");
        public static final Property LikeCount = new Property(2, int.class, "likeCount", false, "LIKE_COUNT");
        public static final Property CommentCount = new Property(3, int.class, "commentCount", false, "COMMENT_COUNT");
        public static final Property WorkCount = new Property(4, int.class, "workCount", false, "WORK_COUNT");
    }

    public StudentInteractMessageCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from handing out the id of a deleted row again. A plain
        // insert of a SUB_TYPE that is already present fails on the UNIQUE constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT_INTERACT_MESSAGE_COUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SUB_TYPE\" INTEGER NOT NULL UNIQUE," +
                "\"LIKE_COUNT\" INTEGER NOT NULL," +
                "\"COMMENT_COUNT\" INTEGER NOT NULL," +
                "\"WORK_COUNT\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT_INTERACT_MESSAGE_COUNT\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, StudentInteractMessageCount entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so SQLite picks the next id; an id that is already set is
        // written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSubType());
        stmt.bindLong(3, entity.getLikeCount());
        stmt.bindLong(4, entity.getCommentCount());
        stmt.bindLong(5, entity.getWorkCount());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StudentInteractMessageCount entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected StudentInteractMessageCount readEntity(Cursor cursor, int offset) {
        StudentInteractMessageCount entity = new StudentInteractMessageCount();
        // Fills the new object through the three-argument readEntity, so loading and refreshing
        // share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, StudentInteractMessageCount entity, int offset) {
        // Offsets are relative to offset, so the same code can read these columns even when they
        // do not start at cursor column 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubType(cursor.getInt(offset + 1));
        entity.setLikeCount(cursor.getInt(offset + 2));
        entity.setCommentCount(cursor.getInt(offset + 3));
        entity.setWorkCount(cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(StudentInteractMessageCount entity, long rowId) {
        // For example, inserting an entity whose id is null, when it lands as row 7, sets its id
        // to 7 and returns 7, so later saves update that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(StudentInteractMessageCount entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(StudentInteractMessageCount entity) {
        // A null id means the entity is not yet stored; greenDAO's save() inserts such an entity
        // and updates all the others.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
