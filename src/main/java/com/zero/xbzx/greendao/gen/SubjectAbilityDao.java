/*
 * Maps SubjectAbility objects to the SUBJECT_ABILITY table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, loads and refreshes rows. The table is keyed by the subject text,
 * so the caller supplies the key and the database never makes one. bindValues writes the columns
 * in the order SUBJECT, STATUS, DESCRIPTION, and readKey and readEntity read them back in that
 * order from a given cursor offset. The Properties ordinals, the bind indexes minus one and the
 * cursor offsets must all keep that same order.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.user.model.SubjectAbility;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table SUBJECT_ABILITY (written in the form greenDAO's generator gives). */
public class SubjectAbilityDao extends AbstractDao<SubjectAbility, String> {
    public static final String TABLENAME = "SUBJECT_ABILITY";

    /**
     * Each ordinal equals the column's position in createTable and its offset from the entity's
     * first column in a cursor row.
     */
    public static class Properties {
        public static final Property Subject = new Property(0, String.class, "subject", true, "SUBJECT");
        public static final Property Status = new Property(1, int.class, "status", false, "STATUS");
        public static final Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
    }

    public SubjectAbilityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SUBJECT_ABILITY\" (" +
                "\"SUBJECT\" TEXT PRIMARY KEY NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"DESCRIPTION\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBJECT_ABILITY\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SubjectAbility entity) {
        // Clearing first matters when a statement is reused: a null subject or description is
        // skipped below, so its parameter must read NULL rather than the previous entity's value.
        stmt.clearBindings();
        String subject = entity.getSubject();
        // A null subject leaves parameter 1 NULL, which the NOT NULL primary key rejects, so an
        // entity needs a subject before it is inserted.
        if (subject != null) {
            stmt.bindString(1, subject);
        }
        stmt.bindLong(2, entity.getStatus());
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubjectAbility entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected SubjectAbility readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 3, status comes from
        // column 4 and description from column 5.
        return new SubjectAbility(cursor.isNull(offset) ? null : cursor.getString(offset), cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, SubjectAbility entity, int offset) {
        entity.setSubject(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setStatus(cursor.getInt(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(SubjectAbility entity, long rowId) {
        return entity.getSubject();
    }

    @Override
    protected String getKey(SubjectAbility entity) {
        return entity != null ? entity.getSubject() : null;
    }

    @Override
    protected boolean hasKey(SubjectAbility entity) {
        return entity.getSubject() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
