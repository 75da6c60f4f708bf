/*
 * Maps AvatarInfo entities to AVATAR_INFO rows keyed by an autoincrement Long _id. bindValues and
 * readEntity share the column order of Properties. After an insert, updateKeyAfterInsert copies
 * SQLite's new row id into the entity, so later updates and deletes by key reach the same row. A
 * unique index over USER_ID and USER_TYPE allows at most one row per non-null user id and type.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.user.model.AvatarInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table AVATAR_INFO (written in the form greenDAO's generator gives). USER_ID and
 * USER_TYPE are unique together, so insertOrReplace of a user's new row replaces the old one.
 */
public class AvatarInfoDao extends AbstractDao<AvatarInfo, Long> {
    public static final String TABLENAME = "AVATAR_INFO";

    public static class Properties {
        /**
         * The key maps to the "_id" column, which is SQLite's row id because it is declared
         * INTEGER PRIMARY KEY.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public static final Property UserType = new Property(2, int.class, "userType", false, "USER_TYPE");
        public static final Property UserAvatar = new Property(3, String.class, "userAvatar", false, "USER_AVATAR");
        public static final Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
    }

    public AvatarInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite never hands out a row id again once a deleted row used it.
        db.execSQL("CREATE TABLE " + constraint + "\"AVATAR_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"USER_TYPE\" INTEGER NOT NULL ," +
                "\"USER_AVATAR\" TEXT," +
                "\"NICKNAME\" TEXT);");
        // The same constraint prefix is applied to the index, so with ifNotExists an existing
        // index is kept. Two rows with equal USER_ID and USER_TYPE fail a plain insert, while rows
        // whose USER_ID is NULL never conflict, since SQLite treats NULLs in a unique index as
        // distinct.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AVATAR_INFO_USER_ID_USER_TYPE ON \"AVATAR_INFO\"" +
                " (\"USER_ID\" ASC,\"USER_TYPE\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AVATAR_INFO\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, AvatarInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // userType is primitive and bound on every call, matching its NOT NULL column.
        stmt.bindLong(3, entity.getUserType());
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(4, userAvatar);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AvatarInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected AvatarInfo readEntity(Cursor cursor, int offset) {
        AvatarInfo entity = new AvatarInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AvatarInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserType(cursor.getInt(offset + 2));
        entity.setUserAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(AvatarInfo entity, long rowId) {
        // Stores the row id in the entity and returns it as the key; for example, the first insert
        // into a new table gets id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(AvatarInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(AvatarInfo entity) {
        // An avatar not yet inserted has a null id and therefore no key.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
