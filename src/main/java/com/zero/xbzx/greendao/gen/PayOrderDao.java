/*
 * Maps PayOrder objects to rows of the PAY_ORDER table through hooks that greenDAO's AbstractDao
 * calls during its own insert, update and load operations. Writes go through bindValues, which
 * fills the statement's 1-based parameters in the column order that createTable declares. Reads go
 * through readEntity, which takes the row's columns from a cursor starting at a given offset. The
 * text ID column is the key and always comes from the entity itself, so SQLite's row id never
 * becomes the key.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.PayOrder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table PAY_ORDER (written in the form greenDAO's generator gives). */
public class PayOrderDao extends AbstractDao<PayOrder, String> {
    public static final String TABLENAME = "PAY_ORDER";

    /**
     * Each Property's first argument is its column's position in the row, so Id is read at offset
     * + 0 and bound as parameter 1; CREATE TABLE, bindValues and readEntity must all keep this
     * same order.
     */
    public static class Properties {
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property Type = new Property(1, int.class, "type", false, "TYPE");
        public static final Property TypeMessage = new Property(2, String.class, "typeMessage", false, "TYPE_MESSAGE");
        public static final Property Money = new Property(3, int.class, "money", false, "MONEY");
        public static final Property Star = new Property(4, String.class, "star", false, "STAR");
        public static final Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public static final Property IsNewMessage = new Property(6, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
    }

    public PayOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAY_ORDER\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"TYPE_MESSAGE\" TEXT," +
                "\"MONEY\" INTEGER NOT NULL ," +
                "\"STAR\" TEXT," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAY_ORDER\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, PayOrder entity) {
        // greenDAO reuses statements across entities, so old values are cleared first. A field
        // skipped below for being null is then bound as SQL NULL, not as the previous entity's
        // value.
        stmt.clearBindings();
        // A null id is left unbound, which means NULL, and the NOT NULL primary key rejects that,
        // so an id must be set before inserting.
        if (entity.getId() != null) {
            stmt.bindString(1, entity.getId());
        }
        stmt.bindLong(2, entity.getType());
        if (entity.getTypeMessage() != null) {
            stmt.bindString(3, entity.getTypeMessage());
        }
        stmt.bindLong(4, entity.getMoney());
        if (entity.getStar() != null) {
            stmt.bindString(5, entity.getStar());
        }
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getIsNewMessage() ? 1L : 0L);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PayOrder entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected PayOrder readEntity(Cursor cursor, int offset) {
        PayOrder entity = new PayOrder();
        // Fills the new object through the three-argument readEntity, so loading and refreshing
        // share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PayOrder entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setType(cursor.getInt(offset + 1));
        entity.setTypeMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMoney(cursor.getInt(offset + 3));
        entity.setStar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        // Reads any nonzero value as true, which matches the 1 or 0 that bindValues writes.
        entity.setIsNewMessage(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(PayOrder entity, long rowId) {
        // The key is the entity's own text id, so the SQLite rowId is ignored and the entity is
        // left unchanged.
        return entity.getId();
    }

    @Override
    protected String getKey(PayOrder entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(PayOrder entity) {
        // greenDAO's save() uses this to choose between update, when the id is set, and insert,
        // when the id is null.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
