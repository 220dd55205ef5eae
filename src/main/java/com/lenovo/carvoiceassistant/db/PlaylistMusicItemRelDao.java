/*
 * Maps PlaylistMusicItemRel rows, each holding its own _id plus a MUSIC_ITEM_ID and a PLAYLIST_ID
 * number, through greenDAO's AbstractDao. Unlike the other DAOs here, it keeps the DaoSession it
 * was built with and hands it to every entity it attaches. Entities read through a session-built
 * DAO can therefore reach that session. With the one-argument constructor, the session is null.
 */
package com.lenovo.carvoiceassistant.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table PLAYLIST_MUSIC_ITEM_REL.
 */
public class PlaylistMusicItemRelDao extends AbstractDao<PlaylistMusicItemRel, Long> {

    public static final String TABLENAME = "PLAYLIST_MUSIC_ITEM_REL";

    /**
     * Properties of entity PlaylistMusicItemRel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 give bind indexes 1 to 3 and cursor columns offset + 0 to offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MusicItemID = new Property(1, Long.class, "musicItemID", false, "MUSIC_ITEM_ID");
        public final static Property PlaylistID = new Property(2, Long.class, "playlistID", false, "PLAYLIST_ID");
    };

    /**
     * Set only by the two-argument constructor; it stays null when the DAO is built from a config
     * alone.
     */
    private DaoSession daoSession;

    public PlaylistMusicItemRelDao(DaoConfig config) {
        super(config);
    }

    public PlaylistMusicItemRelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Both id columns are bare INTEGERs with no foreign key or NOT NULL. The table accepts any
        // number or NULL, and deletes in other tables leave these rows untouched.
        db.execSQL("CREATE TABLE " + constraint + "'PLAYLIST_MUSIC_ITEM_REL' (" + //
                "'_id' INTEGER PRIMARY KEY,"+ //
                "'MUSIC_ITEM_ID' INTEGER,"+ //
                "'PLAYLIST_ID' INTEGER);"); 
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PLAYLIST_MUSIC_ITEM_REL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlaylistMusicItemRel entity) {
        // Clearing matters because the statement is reused. For example, a link that has a
        // playlist id but no song id must insert NULL in MUSIC_ITEM_ID, not the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long musicItemID = entity.getMusicItemID();
        if (musicItemID != null) {
            stmt.bindLong(2, musicItemID);
        }

        Long playlistID = entity.getPlaylistID();
        if (playlistID != null) {
            stmt.bindLong(3, playlistID);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected PlaylistMusicItemRel readEntity(Cursor cursor, int offset) {
        // Columns are read in table order: _id, MUSIC_ITEM_ID, PLAYLIST_ID.
        PlaylistMusicItemRel entity = new PlaylistMusicItemRel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PlaylistMusicItemRel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicItemID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPlaylistID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(PlaylistMusicItemRel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlaylistMusicItemRel entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Hands the entity the session, so that its relations resolve. */
    @Override
    protected void attachEntity(PlaylistMusicItemRel entity) {
        // The base class runs first, then the session is handed on; it is null if this DAO came
        // from the one-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
}
