/*
 * Creates both fragments once and keeps them. Every processLogic call resets the shown fragment to
 * the settings list and returns true, whatever the intent holds.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.Solution;

/**
 * Shows the settings list; its playlists screen is kept in playlists.
 */
public class SettingSolution extends Solution {

	private final SettingFragment settingFragment;
	final PlaylistsFragment playlists;

	public SettingSolution(ISolutionInterface solutionInterface) {
		super(solutionInterface);
		settingFragment = new SettingFragment(this);
		playlists = new PlaylistsFragment(this);
		mFragment = settingFragment;
	}

	@Override
	public boolean processLogic(VoiceCloudIntent intent) {
		mFragment = settingFragment;
		return true;
	}
}
