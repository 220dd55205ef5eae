/*
 * Loads the playlists from the music provider into mLists and shows them through PlayListAdapter.
 * A row tap opens SonglistFragment and the adapter's add-songs command opens AddSongFragment. Both
 * routes go through showListFragment, which stores the list id under list_id in the fragment's
 * arguments before the solution shows the fragment. The create button stores a new list, reloads
 * mLists and tells the adapter to redraw.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.music.MusicPlayList;
import com.lenovo.carvoiceassistant.solution.Solution;

import java.util.List;

/**
 * The playlists: a tap opens the list's songs, the row menu adds songs, and the create button adds
 * a new list.
 */
class PlaylistsFragment extends SolutionFragment implements PlayListAdapter.IAdapterListener {

	private List<MusicPlayList> mLists;
	private PlayListAdapter mAdapter;

	public PlaylistsFragment(Solution solution) {
		super(solution);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.music_playlist, container, false);
		ListView listView = (ListView) view.findViewById(R.id.playList);
		mLists = CApp.getMusicProvider().getMusicPlayLists();
		mAdapter = new PlayListAdapter(getActivity(), mLists, this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes mLists, so it must match the order in which the rows were
				// last loaded.
				showListFragment(new SonglistFragment(getSolution()), mLists.get(position).getId());
			}
		});
		view.findViewById(R.id.createPlayList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicPlayList list = new MusicPlayList(getActivity());
				list.setId(null);
				// The suffix is the count before adding, plus one: with three lists, the new name
				// ends in 4.
				list.setName(getString(R.string.create_playlist) + (mLists.size() + 1));
				CApp.getMusicProvider().addPlayList(list);
				// Reloaded from the provider after the insert, so mLists holds every stored list,
				// the new one included, before the adapter is told to redraw.
				mLists.clear();
				mLists.addAll(CApp.getMusicProvider().getMusicPlayLists());
				mAdapter.notifyDataSetChanged();
			}
		});
		return view;
	}

	@Override
	public void onCommand(int commandid, long listid) {
		// Any other command id is ignored.
		if (commandid == PlayListAdapter.PlaylistCommand.PLAYLIST_ADD_SONGS) {
			showListFragment(new AddSongFragment(getSolution()), listid);
		}
	}

	private void showListFragment(SolutionFragment f, long listId) {
		Bundle args = new Bundle();
		args.putLong("list_id", listId);
		f.setArguments(args);
		getSolution().showFragment(f);
	}
}
