/*
 * Maps ContactTB to a table whose single column, _id, is an INTEGER PRIMARY KEY, through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema, and bindValues fills the
 * insert and update statements. readKey and readEntity turn a cursor row back into a key or an
 * entity. updateKeyAfterInsert copies the new row id into the entity, so later updates and deletes
 * can find the row.
 */
package com.lenovo.carvoiceassistant.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CONTACT_TB.
 */
public class ContactTBDao extends AbstractDao<ContactTB, Long> {

    public static final String TABLENAME = "CONTACT_TB";

    /**
     * Properties of entity ContactTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both bind index 1 and cursor column offset + 0 in the methods below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };

    public ContactTBDao(DaoConfig config) {
        super(config);
    }

    public ContactTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT_TB' (" + //
                "'_id' INTEGER PRIMARY KEY);"); 
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT_TB'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ContactTB entity) {
        // The statement is reused across entities, so stale values must be cleared. A null id then
        // stays bound as NULL, and SQLite picks the next row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, which is 0 for a query on this
        // table alone.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected ContactTB readEntity(Cursor cursor, int offset) {
        ContactTB entity = new ContactTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ContactTB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(ContactTB entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactTB entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
