/*
 * Maps PlaylistTB to PLAYLIST_TB, whose columns in order are _id, NAME, MODE and PLAY_INDEX,
 * through greenDAO's AbstractDao. bindValues copies an entity into a reused statement, and
 * readEntity rebuilds or refills one from a cursor row starting at a given offset.
 * updateKeyAfterInsert writes the row id SQLite assigned back into the entity. The Integer play
 * index is stored as an INTEGER column and read back with getInt.
 */
package com.lenovo.carvoiceassistant.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table PLAYLIST_TB.
 */
public class PlaylistTBDao extends AbstractDao<PlaylistTB, Long> {

    public static final String TABLENAME = "PLAYLIST_TB";

    /**
     * Properties of entity PlaylistTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give bind indexes 1 to 4 and cursor columns offset + 0 to offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Mode = new Property(2, String.class, "mode", false, "MODE");
        public final static Property PlayIndex = new Property(3, Integer.class, "playIndex", false, "PLAY_INDEX");
    };

    public PlaylistTBDao(DaoConfig config) {
        super(config);
    }

    public PlaylistTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NAME and MODE are free TEXT, so nothing in the schema limits MODE to particular values.
        db.execSQL("CREATE TABLE " + constraint + "'PLAYLIST_TB' (" + //
                "'_id' INTEGER PRIMARY KEY,"+ //
                "'NAME' TEXT,"+ //
                "'MODE' TEXT,"+ //
                "'PLAY_INDEX' INTEGER);"); 
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PLAYLIST_TB'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlaylistTB entity) {
        // The statement is reused, so old values are cleared before this playlist's fields are
        // bound; null fields then insert as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(3, mode);
        }

        // The Integer is widened to long for binding: a playIndex of 3 binds as 3L, while null
        // leaves NULL.
        Integer playIndex = entity.getPlayIndex();
        if (playIndex != null) {
            stmt.bindLong(4, playIndex);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected PlaylistTB readEntity(Cursor cursor, int offset) {
        // getInt narrows the stored INTEGER back to an int for playIndex, and NULL stays null.
        PlaylistTB entity = new PlaylistTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PlaylistTB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlayIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(PlaylistTB entity, long rowId) {
        // The assigned row id becomes the entity's key, so later updates and deletes can find this
        // playlist.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlaylistTB entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
