/*
 * Builds its two rows once in the constructor and shows them through an inline BaseAdapter that
 * asks each SettingItem for its own row view. A row tap goes to that item's onClick. The root view
 * is inflated only on the first onCreateView and returned again afterwards, so the list and its
 * adapter are kept when the fragment is shown again.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.solution.Solution;

/**
 * The settings list: the playlists entry and the contact upload switch.
 */
public class SettingFragment extends com.lenovo.carvoiceassistant.fragment.SolutionFragment implements
		AdapterView.OnItemClickListener {

	private final List<SettingItem> mItems = new ArrayList<SettingItem>();
	private View mRootView;

	public SettingFragment(Solution solution) {
		super(solution);
		mItems.add(new MusicListSetting(this, solution.getString(R.string.playlist_title), R.drawable.playlist_icon));
		mItems.add(new UploadContactSetting(solution.getString(R.string.setting_uploadcontact),
				solution.getString(R.string.setting_uploadcontact_summary), 1));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.app_setting, container, false);
			ListView list = (ListView) mRootView.findViewById(R.id.settingList);
			list.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return mItems.size();
				}

				@Override
				public Object getItem(int position) {
					return mItems.get(position);
				}

				@Override
				public long getItemId(int position) {
					// Row ids are just positions, which matches onItemClick looking up mItems by
					// position.
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// convertView is passed on so each item can reuse or replace the row view
					// itself.
					return mItems.get(position).getView(inflater, convertView);
				}
			});
			list.setOnItemClickListener(this);
		}
		return mRootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mItems.get(position).onClick();
	}

	void EnterPlaylistFragment() {
		SettingSolution ss = (SettingSolution) getSolution();
		// Casts to SettingSolution to reach its stored playlists fragment, so this works only when
		// the owning solution is a SettingSolution; the same instance is shown every time.
		ss.showFragment(ss.playlists);
	}
}
