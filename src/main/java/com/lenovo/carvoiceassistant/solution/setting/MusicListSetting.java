/*
 * Settings entry whose click asks its SettingFragment to open the playlist screen; the name and
 * icon go to SettingItem.
 */
package com.lenovo.carvoiceassistant.solution.setting;

class MusicListSetting extends SettingItem {

	private final SettingFragment settingFragment;

	public MusicListSetting(SettingFragment settingFragment, String name, int iconID) {
		super(name,  iconID);
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick() {
        settingFragment.EnterPlaylistFragment();
    }
}
