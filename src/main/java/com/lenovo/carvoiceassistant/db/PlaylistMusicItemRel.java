/*
 * Links one music item to one playlist by id and loads the music item only when it is asked for.
 * getMusicItemTB, delete, update and refresh need a session set through __setDaoSession, and they
 * throw DaoException without one. The loaded item is cached together with the key it was loaded
 * for, and setMusicItemTB keeps that pair and musicItemID in step.
 */
package com.lenovo.carvoiceassistant.db;

import de.greenrobot.dao.DaoException;

public class PlaylistMusicItemRel {

    private Long id;
    private Long musicItemID;
    private Long playlistID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PlaylistMusicItemRelDao myDao;

    private MusicItemTB musicItemTB;
    /**
     * Key that musicItemTB was last loaded or set for; when it differs from musicItemID, the
     * cached object is out of date.
     */
    private Long musicItemTB__resolvedKey;


    public PlaylistMusicItemRel() {
    }

    public PlaylistMusicItemRel(Long id) {
        this.id = id;
    }

    public PlaylistMusicItemRel(Long id, Long musicItemID, Long playlistID) {
        this.id = id;
        this.musicItemID = musicItemID;
        this.playlistID = playlistID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, and the active operations below then throw.
        myDao = daoSession != null ? daoSession.getPlaylistMusicItemRelDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMusicItemID() {
        return musicItemID;
    }

    public void setMusicItemID(Long musicItemID) {
        this.musicItemID = musicItemID;
    }

    public Long getPlaylistID() {
        return playlistID;
    }

    public void setPlaylistID(Long playlistID) {
        this.playlistID = playlistID;
    }

    /** To-one relationship, resolved when the key changes. */
    public MusicItemTB getMusicItemTB() {
        Long __key = this.musicItemID;
        // Example: with musicItemID 5 and nothing cached, item 5 is loaded once. After
        // setMusicItemID(7), the next call sees that 5 differs from 7 and loads item 7. A null
        // musicItemID never counts as resolved, so each such call goes back to the DAO.
        if (musicItemTB__resolvedKey == null || !musicItemTB__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MusicItemTBDao targetDao = daoSession.getMusicItemTBDao();
            MusicItemTB musicItemTBNew = targetDao.load(__key);
            // The load runs outside the lock, and the lock writes the object and its key together.
            synchronized (this) {
                musicItemTB = musicItemTBNew;
            	musicItemTB__resolvedKey = __key;
            }
        }
        return musicItemTB;
    }

    public void setMusicItemTB(MusicItemTB musicItemTB) {
        synchronized (this) {
            this.musicItemTB = musicItemTB;
            // Taking the key from the object keeps the pair consistent, so the next getMusicItemTB
            // returns this object without a load, unless the key is null.
            musicItemID = musicItemTB == null ? null : musicItemTB.getId();
            musicItemTB__resolvedKey = musicItemID;
        }
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
