/*
 * Reads and writes PhoneTB rows in a table whose only column is the INTEGER PRIMARY KEY _id,
 * through greenDAO's AbstractDao. DaoMaster runs the static createTable and dropTable. The
 * overrides bind an entity's id into a reused statement and rebuild entities from cursor rows
 * starting at a given column offset. They also store the row id SQLite assigns on insert back into
 * the entity.
 */
package com.lenovo.carvoiceassistant.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table PHONE_TB.
 */
public class PhoneTBDao extends AbstractDao<PhoneTB, Long> {

    public static final String TABLENAME = "PHONE_TB";

    /**
     * Properties of entity PhoneTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };

    public PhoneTBDao(DaoConfig config) {
        super(config);
    }

    public PhoneTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, the statement fails if PHONE_TB already exists.
        db.execSQL("CREATE TABLE " + constraint + "'PHONE_TB' (" + //
                "'_id' INTEGER PRIMARY KEY);"); 
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PHONE_TB'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PhoneTB entity) {
        // Clearing first keeps the previous entity's id from carrying over to this one. Without an
        // id, NULL is inserted and SQLite assigns the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected PhoneTB readEntity(Cursor cursor, int offset) {
        PhoneTB entity = new PhoneTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PhoneTB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(PhoneTB entity, long rowId) {
        // Gives the entity its new key, so a later update or delete can address the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PhoneTB entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
