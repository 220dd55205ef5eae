/*
 * Holds one row of SETTINGS_TB as nullable fields that SettingsTBDao maps to columns; every field,
 * id included, may be null.
 */
package com.lenovo.carvoiceassistant.db;

/**
 * Entity of table SETTINGS_TB. The stored settings: the current playlist, the contact upload choice and the device serial.
 */
public class SettingsTB {

    private Long id;
    /**
     * Stored in a plain INTEGER column with no foreign key, so nothing here ties it to an existing
     * row.
     */
    private Long playlistID;
    /**
     * Has three states: null is stored as NULL, and true or false are stored as 1 or 0.
     */
    private Boolean uploadContact;
    private String serial;

    public SettingsTB() {
    }

    public SettingsTB(Long id) {
        this.id = id;
    }

    public SettingsTB(Long id, Long playlistID, Boolean uploadContact, String serial) {
        this.id = id;
        this.playlistID = playlistID;
        this.uploadContact = uploadContact;
        this.serial = serial;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPlaylistID() {
        return playlistID;
    }

    public void setPlaylistID(Long playlistID) {
        this.playlistID = playlistID;
    }

    public Boolean getUploadContact() {
        return uploadContact;
    }

    public void setUploadContact(Boolean uploadContact) {
        this.uploadContact = uploadContact;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

}
