/*
 * Holds one DAO per entity table over a single SQLiteDatabase and lets greenDAO's base session
 * find each DAO by its entity class. The constructor copies each DAO's config from the passed map
 * and gives the copy an identity scope of the requested type. It then builds the DAO on that
 * config and this session, and registers it. clear empties all of those scopes.
 */
package com.lenovo.carvoiceassistant.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig settingsTBDaoConfig;
    private final DaoConfig playlistTBDaoConfig;
    private final DaoConfig musicItemTBDaoConfig;
    private final DaoConfig playlistMusicItemRelDaoConfig;
    private final DaoConfig contactTBDaoConfig;
    private final DaoConfig phoneTBDaoConfig;

    private final SettingsTBDao settingsTBDao;
    private final PlaylistTBDao playlistTBDao;
    private final MusicItemTBDao musicItemTBDao;
    private final PlaylistMusicItemRelDao playlistMusicItemRelDao;
    private final ContactTBDao contactTBDao;
    private final PhoneTBDao phoneTBDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so the identity scope set on it next is not
        // shared through the map. If the map has no entry for one of these DAO classes,
        // construction fails here with a NullPointerException.
        settingsTBDaoConfig = daoConfigMap.get(SettingsTBDao.class).clone();
        settingsTBDaoConfig.initIdentityScope(type);

        playlistTBDaoConfig = daoConfigMap.get(PlaylistTBDao.class).clone();
        playlistTBDaoConfig.initIdentityScope(type);

        musicItemTBDaoConfig = daoConfigMap.get(MusicItemTBDao.class).clone();
        musicItemTBDaoConfig.initIdentityScope(type);

        playlistMusicItemRelDaoConfig = daoConfigMap.get(PlaylistMusicItemRelDao.class).clone();
        playlistMusicItemRelDaoConfig.initIdentityScope(type);

        contactTBDaoConfig = daoConfigMap.get(ContactTBDao.class).clone();
        contactTBDaoConfig.initIdentityScope(type);

        phoneTBDaoConfig = daoConfigMap.get(PhoneTBDao.class).clone();
        phoneTBDaoConfig.initIdentityScope(type);

        // The configs are prepared first because each DAO is built on its finished config and on
        // this session.
        settingsTBDao = new SettingsTBDao(settingsTBDaoConfig, this);
        playlistTBDao = new PlaylistTBDao(playlistTBDaoConfig, this);
        musicItemTBDao = new MusicItemTBDao(musicItemTBDaoConfig, this);
        playlistMusicItemRelDao = new PlaylistMusicItemRelDao(playlistMusicItemRelDaoConfig, this);
        contactTBDao = new ContactTBDao(contactTBDaoConfig, this);
        phoneTBDao = new PhoneTBDao(phoneTBDaoConfig, this);

        // Registration keys each DAO by its entity class, so the base session's generic calls that
        // take an entity or an entity class reach the matching DAO.
        registerDao(SettingsTB.class, settingsTBDao);
        registerDao(PlaylistTB.class, playlistTBDao);
        registerDao(MusicItemTB.class, musicItemTBDao);
        registerDao(PlaylistMusicItemRel.class, playlistMusicItemRelDao);
        registerDao(ContactTB.class, contactTBDao);
        registerDao(PhoneTB.class, phoneTBDao);
    }
    
    /**
     * Drops the entities cached in each DAO's identity scope. Objects loaded earlier are then no
     * longer served from the cache, and later loads read from the database.
     */
    public void clear() {
        settingsTBDaoConfig.getIdentityScope().clear();
        playlistTBDaoConfig.getIdentityScope().clear();
        musicItemTBDaoConfig.getIdentityScope().clear();
        playlistMusicItemRelDaoConfig.getIdentityScope().clear();
        contactTBDaoConfig.getIdentityScope().clear();
        phoneTBDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO created in the constructor, so all callers of one session
     * share the same DAO and its cache.
     */
    public SettingsTBDao getSettingsTBDao() {
        return settingsTBDao;
    }

    public PlaylistTBDao getPlaylistTBDao() {
        return playlistTBDao;
    }

    public MusicItemTBDao getMusicItemTBDao() {
        return musicItemTBDao;
    }

    public PlaylistMusicItemRelDao getPlaylistMusicItemRelDao() {
        return playlistMusicItemRelDao;
    }

    public ContactTBDao getContactTBDao() {
        return contactTBDao;
    }

    public PhoneTBDao getPhoneTBDao() {
        return phoneTBDao;
    }

}
