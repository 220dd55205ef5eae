/*
 * Shows the current playlist in a ListView and starts playback of a tapped song. onCreateView
 * binds the list, the empty-list tip and the online-music buttons. Each time the UI becomes ready,
 * a new MusicAdapter is built over the solution's current playlist, the list scrolls to the play
 * index, and either the list or the tip is shown. A tap sets the playlist's play index and then
 * has the solution play that song through SolutionExecutor.
 */
package com.lenovo.carvoiceassistant.music;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.onlinemusic.OnlineMusicButtons;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

/**
 * 歌曲列表
 */
public class MusicListFragement extends SolutionFragment implements MusicAdapterListener {
    private ListView mSongsList;
    private TextView noMusicTips;
    MusicSolution solution;
  
	/**
	 * Long.MAX_VALUE while the list is not showing; onUIReady stores the current time and
	 * onUIPaused puts it back.
	 */
	long lastShownTime = Long.MAX_VALUE;
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view,int i, long l) {
			final MusicSolution solution = (MusicSolution)getSolution();
			// The clicked row position is taken as the playlist index; loadSongs builds the
			// adapter on this same playlist.
			solution.getCurrentPlayList().setPlayIndex(i);
			MusicItem song = solution.getCurrentSong();
			SolutionExecutor.unmute();
			// An online song that has not been warned about yet stays on the list instead of
			// resuming and switching to the lyric view.
			if(song.isInternetSong() && !song.isHttpWarned()){
				//网络歌曲且尚未警告过，不跳转到歌词
			}else{
				solution.resume();
				solution.gotoLyric();
			}
			// Playback is handed to SolutionExecutor.process after the view switch, not run inside
			// the click handler.
			SolutionExecutor.process(new Runnable() {
				public void run() {
					solution.playSong();
				}
			});
		}
	};
	
	
	public MusicListFragement(Solution solution){
		super(solution);	
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
         Log.i("tag1", "monitor playlist update event caused by:com.lenovo.carvoiceassistant.MUSIC_DOWNLOAD_FINISHED");
	}

	public long getLastShownTime() {
		return lastShownTime;
	}
	@Override
	public void onUIReady() {
		lastShownTime = System.currentTimeMillis();
		loadSongs();
		
		//刷新按钮状态
		onlineMusicButtons.updateUI();
		
		// Relies on loadSongs having set an adapter, so onCreateView must have run before this.
		if (mSongsList.getAdapter().getCount() > 0) {
			noMusicTips.setVisibility(View.GONE);
			mSongsList.setVisibility(View.VISIBLE);
		} else {
			noMusicTips.setVisibility(View.VISIBLE);
			mSongsList.setVisibility(View.GONE);
			// tipsSpeaked keeps the empty-list tip from being spoken more than once per fragment
			// instance.
			if(!tipsSpeaked){
				tipsSpeaked = true;
				 Util.showToastWithSpeak(noMusicTips.getText().toString());
			}
		}
	}
	
	public void onUIPaused() {
		lastShownTime = Long.MAX_VALUE;
	}
	
    @Override
	public void onPause() {
    	super.onPause();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private OnlineMusicButtons onlineMusicButtons;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Also fills the solution field, which updateIndex checks for null in case the view does
		// not exist yet.
		solution = (MusicSolution) getSolution();
        View mRootView = inflater.inflate(R.layout.music_song_list, null);
        
        //顶部按钮
        onlineMusicButtons = (OnlineMusicButtons)mRootView.findViewById(R.id.onlineMusicButtons);
        onlineMusicButtons.initView(getSolution(), this);
        
        mSongsList = (ListView) mRootView.findViewById(R.id.list_songs);
        mSongsList.setOnItemClickListener(mItemClickListener);
		mSongsList.setFocusable(false);
		mSongsList.setFocusableInTouchMode(false);
        
        noMusicTips = (TextView) mRootView.findViewById(R.id.textView1);
		return mRootView;
	}

    /**
	 * 加载列表
	 */
	public void loadSongs() {
		MusicSolution solution = (MusicSolution) getSolution();
		
		MusicAdapter adapter = new MusicAdapter(getContext(), solution.getCurrentPlayList(),null);
		
		// Before onCreateView the list is null, and the new adapter is dropped.
		if (mSongsList != null) {
			mSongsList.setAdapter(adapter);
			
			//取出当前正在播放的歌曲的序号
			if(adapter.getCount()>0){
				MusicPlayList currentPlayList = solution.getCurrentPlayList();
				setHeaderTitle(currentPlayList.getName());
				int playIndex = currentPlayList.getPlayIndex();
				mSongsList.setSelection(playIndex);
			}	
		}		
	}

	@Override
	public void itemRemove(int removeIndex) {
	}
	
	boolean tipsSpeaked=false;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 将列表滚动到当前播放的歌曲并选中
	 */
	public void updateIndex() {
		if(solution!=null && solution.getCurrentPlayList()!=null){
			int index = solution.getCurrentPlayList().getPlayIndex();
			// Scrolls smoothly so the playing row sits at the top, then selects it.
			mSongsList.smoothScrollToPositionFromTop(index,0);
			mSongsList.setSelection(index);
		}
	
		
	}


}
