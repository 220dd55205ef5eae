/*
 * Holds one row of PLAYLIST_TB as nullable fields that PlaylistTBDao maps to columns in the order
 * id, name, mode, playIndex.
 */
package com.lenovo.carvoiceassistant.db;

/**
 * Entity of table PLAYLIST_TB. A playlist: its name, play mode ("SEQUENCE" or "RANDOM") and the index of its current song.
 */
public class PlaylistTB {

    private Long id;
    private String name;
    private String mode;
    /**
     * Integer rather than int, so a missing index round-trips as NULL instead of turning into 0.
     */
    private Integer playIndex;

    public PlaylistTB() {
    }

    public PlaylistTB(Long id) {
        this.id = id;
    }

    public PlaylistTB(Long id, String name, String mode, Integer playIndex) {
        this.id = id;
        this.name = name;
        this.mode = mode;
        this.playIndex = playIndex;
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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Integer getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(Integer playIndex) {
        this.playIndex = playIndex;
    }

}
