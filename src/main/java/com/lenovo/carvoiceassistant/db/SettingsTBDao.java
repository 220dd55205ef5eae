/*
 * Maps SettingsTB to SETTINGS_TB, whose columns in order are _id, PLAYLIST_ID, UPLOAD_CONTACT and
 * SERIAL, through greenDAO's AbstractDao. bindValues writes an entity into a reused statement, and
 * readEntity rebuilds or refills one from a cursor row starting at a given offset.
 * updateKeyAfterInsert stores the assigned row id in the entity. The Boolean field travels as an
 * INTEGER, encoded on bind and decoded on read.
 */
package com.lenovo.carvoiceassistant.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SETTINGS_TB.
 */
public class SettingsTBDao extends AbstractDao<SettingsTB, Long> {

    public static final String TABLENAME = "SETTINGS_TB";

    /**
     * Properties of entity SettingsTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistID = new Property(1, Long.class, "playlistID", false, "PLAYLIST_ID");
        /**
         * Declared as Boolean.class, but the column is an INTEGER holding 0 or 1.
         */
        public final static Property UploadContact = new Property(2, Boolean.class, "uploadContact", false, "UPLOAD_CONTACT");
        public final static Property Serial = new Property(3, String.class, "serial", false, "SERIAL");
    };

    public SettingsTBDao(DaoConfig config) {
        super(config);
    }

    public SettingsTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UPLOAD_CONTACT is INTEGER because SQLite has no boolean column type.
        db.execSQL("CREATE TABLE " + constraint + "'SETTINGS_TB' (" + //
                "'_id' INTEGER PRIMARY KEY,"+ //
                "'PLAYLIST_ID' INTEGER,"+ //
                "'UPLOAD_CONTACT' INTEGER,"+ //
                "'SERIAL' TEXT);"); 
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SETTINGS_TB'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SettingsTB entity) {
        // Clearing keeps a previous entity's values out of columns whose fields are null now.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long playlistID = entity.getPlaylistID();
        if (playlistID != null) {
            stmt.bindLong(2, playlistID);
        }

        Boolean uploadContact = entity.getUploadContact();
        if (uploadContact != null) {
            // true binds 1 and false binds 0, while null skips the bind so NULL is stored; this
            // keeps the three states apart.
            stmt.bindLong(3, uploadContact ? 1L : 0L);
        }

        String serial = entity.getSerial();
        if (serial != null) {
            stmt.bindString(4, serial);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected SettingsTB readEntity(Cursor cursor, int offset) {
        // Any nonzero value reads as true: a stored 1 or 2 becomes true, 0 becomes false, and NULL
        // stays null.
        SettingsTB entity = new SettingsTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, //
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SettingsTB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // Same decoding as the constructor call above, applied to an existing instance.
        entity.setUploadContact(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setSerial(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(SettingsTB entity, long rowId) {
        // The new row id becomes the key, so this settings row can later be updated or deleted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SettingsTB entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
