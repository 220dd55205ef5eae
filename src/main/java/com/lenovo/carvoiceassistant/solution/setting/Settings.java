package com.lenovo.carvoiceassistant.solution.setting;

import java.util.UUID;

import android.content.Context;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.db.SettingsTB;
import com.lenovo.carvoiceassistant.db.SettingsTBDao;
import com.lenovo.carvoiceassistant.music.MusicPlayList;

/**
 * The app's settings, kept in the one row of the SettingsTB table so that they persist.
 */
public class Settings {

	private static final long ROW_ID = 1;
	private final SettingsTB row;

	public Settings(Context context) {
		SettingsTB stored = dao().load(ROW_ID);
		if (stored == null) {
			// Contacts are uploaded at every start, so the switch starts on.
			stored = new SettingsTB(ROW_ID, MusicPlayList.DEFAULT_LIST_ID, true, null);
			dao().insert(stored);
		}
		row = stored;
	}

	private static SettingsTBDao dao() {
		return CApp.getDaoSession().getSettingsTBDao();
	}

	public long getPlaylistID() {
		return row.getPlaylistID() != null ? row.getPlaylistID() : MusicPlayList.DEFAULT_LIST_ID;
	}

	public boolean isUploadContact() {
		return row.getUploadContact() == null || row.getUploadContact();
	}

	public void enableUploadContact(boolean enable) {
		row.setUploadContact(enable);
		dao().update(row);
	}

	/**
	 * A device id made once and kept.
	 */
	public String getSerial(Context context) {
		if (row.getSerial() == null) {
			row.setSerial(UUID.randomUUID().toString());
			dao().update(row);
		}
		return row.getSerial();
	}
}
