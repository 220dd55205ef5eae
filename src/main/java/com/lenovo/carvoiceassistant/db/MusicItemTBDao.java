/*
 * Maps MusicItemTB to MUSIC_ITEM_TB, whose columns in order are _id, NAME, ARTIST and PATH,
 * through greenDAO's AbstractDao. bindValues writes an entity's fields into a reused statement.
 * The two readEntity methods rebuild or refill an entity from a cursor row that starts at a given
 * column offset. updateKeyAfterInsert stores the row id SQLite assigned. Every position these
 * methods use comes from that one column order.
 */
package com.lenovo.carvoiceassistant.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MUSIC_ITEM_TB.
 */
public class MusicItemTBDao extends AbstractDao<MusicItemTB, Long> {

    public static final String TABLENAME = "MUSIC_ITEM_TB";

    /**
     * Properties of entity MusicItemTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 follow the column order: each bind index is ordinal + 1, and each cursor
         * index is offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Artist = new Property(2, String.class, "artist", false, "ARTIST");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
    };

    public MusicItemTBDao(DaoConfig config) {
        super(config);
    }

    public MusicItemTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column except _id has a constraint, so any of the three texts may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MUSIC_ITEM_TB' (" + //
                "'_id' INTEGER PRIMARY KEY,"+ //
                "'NAME' TEXT,"+ //
                "'ARTIST' TEXT,"+ //
                "'PATH' TEXT);"); 
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MUSIC_ITEM_TB'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MusicItemTB entity) {
        // The statement is reused, so clearing it keeps a previous song's values out of fields
        // that are null now.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null field is skipped and its column inserts as NULL; for example, a song with no
        // artist leaves index 3 unbound.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(3, artist);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected MusicItemTB readEntity(Cursor cursor, int offset) {
        // Arguments follow the table order, so changing the columns means changing this
        // constructor call as well.
        MusicItemTB entity = new MusicItemTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MusicItemTB entity, int offset) {
        // Overwrites every field of an existing instance, nulls included, instead of creating a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtist(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(MusicItemTB entity, long rowId) {
        // rowId is the id SQLite assigned; writing it back lets a following update or delete
        // address this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicItemTB entity) {
        // Gives null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
