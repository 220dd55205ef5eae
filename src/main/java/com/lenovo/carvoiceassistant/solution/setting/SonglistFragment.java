/*
 * Lists the songs of one playlist, chosen by the "list_id" argument, and plays a song when it is
 * tapped. onCreateView reads the id, loads that playlist from the music provider into a
 * MusicAdapter, and wires a click handler that builds a PLAY intent as JSON and hands it to
 * SolutionExecutor.process. onResume then switches between the list and an empty-list tip based on
 * the adapter count, which relies on onCreateView having set the adapter first. Going back returns
 * to the owning SettingSolution's playlists fragment.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.music.MusicAdapter;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.music.MusicPlayList;
import com.lenovo.carvoiceassistant.onlinemusic.OnlineMusicButtons;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public class SonglistFragment extends SolutionFragment
{
	/**
	 * The cast assumes the owning solution is a SettingSolution.
	 */
	@Override
	public boolean goBackImplInFragment()
	{
		// Go back to playlists
		SettingSolution ss = (SettingSolution)getSolution();
		ss.showFragment(ss.playlists);
		return true;
	}
	
	private ListView mSongsList;
    private TextView noSongsTips;

	private Activity mActivity;
    /** list id */
    private long mListId;
	private MusicAdapter mAdapter;
	
    public SonglistFragment(Solution solution) {
        super(solution);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_song_list, container, false);
        mActivity = getActivity();

        // Arguments must be set before the view is created and must hold a long under "list_id";
        // it selects the playlist loaded below.
        mListId = getArguments().getLong("list_id");

        // 初始化在线音乐控件
        OnlineMusicButtons onlineMusicButtons = (OnlineMusicButtons) view.findViewById(R.id.onlineMusicButtons);
        onlineMusicButtons.hidePlayButtons();
        onlineMusicButtons.initView(getSolution(), null);

        mSongsList = (ListView) view.findViewById(R.id.list_songs);
        noSongsTips = (TextView) view.findViewById(R.id.textView1);

        mSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                try {
                    // mAdapter is assigned further down in onCreateView, and clicks can only
                    // arrive once the list is on screen, so it is set by then.
                    MusicItem item = (MusicItem) mAdapter.getItem(position);
                    String intentString = "";

                    // Builds an intent with the song name and the item's playlist id as slots,
                    // operation PLAY, service music and rc 0. quote() escapes the name and wraps
                    // it in quotes, and the text is the name prefixed with 我要听. For a song A in
                    // playlist 5, the slots read {"song":"A","playlist":"5"}.
                    intentString = "{\"semantic\":{\"slots\":{\"song\":" + JSONObject.quote(item.getName()) + ",\"playlist\":\"" + item.getPlayListID() + "\"}},\"rc\":0,\"operation\":\"PLAY\",\"service\":\"music\",\"text\":" + JSONObject.quote("我要听" + item.getName()) + "}";
                    SolutionExecutor.process(intentString);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        MusicPlayList playlist = CApp.getMusicProvider().getMusicPlayList(mListId);
        mAdapter = new MusicAdapter(mActivity, playlist, null);
        mSongsList.setAdapter(mAdapter);

        return view;
    }

	
    @Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override
	public void onResume() {
		super.onResume();

        // An empty playlist hides the list and shows the tip in its place.
        if (mSongsList.getAdapter().getCount() > 0) {
            noSongsTips.setVisibility(View.GONE);
            mSongsList.setVisibility(View.VISIBLE);
        }else {
            noSongsTips.setVisibility(View.VISIBLE);
            mSongsList.setVisibility(View.GONE);
        }
	}

}
