/*
 * Holds one row of MUSIC_ITEM_TB as plain fields that MusicItemTBDao reads and writes column by
 * column. Any field may be null, and the DAO stores that as SQL NULL.
 */
package com.lenovo.carvoiceassistant.db;

import java.io.Serializable;

/**
 * Entity of table MUSIC_ITEM_TB. A song: its name, artist and the path or URL it plays from.
 */
public class MusicItemTB implements Serializable {

    /**
     * Serializable lets an instance travel inside an Intent or Bundle.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String artist;
    private String path;

    public MusicItemTB() {
    }

    public MusicItemTB(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order _id, NAME, ARTIST, PATH used by
     * MusicItemTBDao.readEntity.
     */
    public MusicItemTB(Long id, String name, String artist, String path) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.path = path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
