/*
 * Shows the lyric panel for the current song and keeps it in step with the music service. The
 * constructor registers the fast-forward and rewind voice commands and builds a broadcast
 * receiver, which onResume registers and onPause unregisters. A prepared result restarts the panel
 * on the current song, and an update result stores and shows the play times. Voice commands and
 * panel seeks both end in seekTo, which sends the target to the music service; going back always
 * returns to the song list.
 */
package com.lenovo.carvoiceassistant.music;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.onlinemusic.OnlineMusicButtons;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.MyBroadcastReceiver;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

/**
 * 歌词视图
 * 
 *
 */
class MusicLyricFragment extends SolutionFragment implements LyricPanel.LyricViewListener {
	private Handler mUIHandler;
	private LyricPanel mLyricPanel;
	private MusicItem mPlayingItem;
	private View mRootView;
	MusicSolution musicSolution;
	public MusicLyricFragment(Solution solution) {
		super(solution);
		// The anchored patterns require the exact phrase. CMD_FF and CMD_FB are the cases handled in
		// onCommand.
		addCommandPair(new String[] { "^快进$" }, new Command(MusicSolution.CMD_FF));
		addCommandPair(new String[] { "^后退$" }, new Command(MusicSolution.CMD_FB));	
		// This handler comes from the solution interface and is passed to the lyric panel each
		// time it starts playing.
		this.mUIHandler = SolutionExecutor.getSolutionInterface().getHandler();
		musicSolution = (MusicSolution) solution;

		//接收musicplayerservice的事件
		musicServiceReceiver = new MyBroadcastReceiver(solution.getContext()){
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                MusicSolution solution = (MusicSolution) getSolution();
                int cmd;
                // Broadcasts without extras are ignored.
                if(extras!=null){
                     cmd = extras.getInt(MusicConstant.KEY_COMMAND);  
                }else{
                	return;
                }
                switch(cmd)
                {
                case MusicConstant.RESULT_PREPARED://开始播放，需要刷新歌词面板
                	startPlay();               	
                	break;
                case MusicConstant.RESULT_UPDATE://刷新播放时间
                	// The parameter is "current,total": "30000,240000" gives current 30000 and
                	// total 240000. A missing comma or a non-numeric part throws.
                	String param = intent.getExtras().getString(MusicConstant.KEY_PARAMETER);
    				String[] times = param.split(",");
    				int curTime = Integer.valueOf(times[0]);
    				int totalTime = Integer.valueOf(times[1]);
    				//更新歌曲时长
    				MusicItem curSong = solution.getCurrentSong();
    				// Stores the total and the current time on the song, which the seek commands move
    				// from and clamp against.
    				curSong.setTotalSeconds(totalTime);
    				curSong.setCurrentSecond(curTime);
    				
    				// The panel is only updated while this fragment is visible, but the song times
    				// above are always stored.
    				MusicLyricFragment.this.setTotalTime(totalTime);
    				MusicLyricFragment.this.setCurrentTime(curTime);
                	break;
                }
            }
		};
	}
	private MyBroadcastReceiver musicServiceReceiver;
	/**
	 * 处理点中命令词后的行为
	 */
	@Override
	protected boolean onCommand(Command cmd) {
		boolean succ = false;
		MusicSolution solution = (MusicSolution) getSolution();
		MusicItem song = solution.getCurrentSong();
		// With no current song it returns false, so the command counts as not handled.
		if (song == null) {
			return succ;
		}
		switch (cmd.getDEF()) {
		case MusicSolution.CMD_FF:// "快进"
			// Moves 10000 ahead in the same unit as the stored time and clamps to the total:
			// current 5000 with total 8000 seeks to 8000.
			int time_forward = song.getCurrentSecond()
					+ 10
					* 1000;
			if (time_forward > song.getTotalSeconds()) {
				time_forward = song.getTotalSeconds();
			} else if (time_forward < 0) {
				time_forward = 0;
			}
			seekTo(time_forward);
			succ = true;
			break;
		case MusicSolution.CMD_FB:// 快退
			// Moves 10000 back and clamps at 0: current 5000 seeks to 0, not -5000.
			int time_backward = song.getCurrentSecond() - 10
					* 1000;
			if (time_backward > song.getTotalSeconds()) {
				time_backward = song.getTotalSeconds();
			} else if (time_backward < 0) {
				time_backward = 0;
			}
			seekTo(time_backward);
			succ = true;
			break;
		// Any other command returns false.
		default:
			break;
		}
		return succ;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused on later calls, so the panel keeps its
		// listener and fragment link.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.panel_playing, null);
			mLyricPanel = (LyricPanel) mRootView.findViewById(R.id.lyric_panel);
			mLyricPanel.mLyricFragment = this;
			mLyricPanel.setLyricViewListener(this);
		}
		//顶部按钮
        onlineMusicButtons = (OnlineMusicButtons)mRootView.findViewById(R.id.onlineMusicButtons);
        onlineMusicButtons.initView(getSolution(), this);
		
        
		Log.i("tag1","music lyric view created");
		// The panel is started on the current song only once the fragment becomes visible.
		startPlay();
		return mRootView;
	}
	private OnlineMusicButtons onlineMusicButtons;
	
	public void pauseLyric() {
		if (mLyricPanel != null) {
			mLyricPanel.stopPlay();
		}
	}

	public void resumeLyric() {
		if (mLyricPanel != null) {
			mLyricPanel.startPlay(mUIHandler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registrations in onResume; both receivers are dropped while paused.
		musicServiceReceiver.unregister();
		mLyricPanel.unregisterDownloadFinishReceiver();
		stopPlay();
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(MusicConstant.PLAYER_ACTION);
		musicServiceReceiver.register(filter);
		 mLyricPanel.registerDownloadFinishReceiver();
	}

	@Override
	public void seekTo(long mesc) {
		//通知音乐服务跳转播放进度
        ((MusicSolution)getSolution()).sendCmdToMusicService(MusicConstant.ACTION_SEEKTO, String.valueOf(mesc));
	}

	@Override
	public void backToList() {
		//跳转上一级 列表。
		MusicSolution solution = (MusicSolution) getSolution();
		solution.gotoList();
	}


	private void setTotalTime(int duration) {
		if (isVisible()) {
			mLyricPanel.setTotalTime(duration);
		}
	}

	private void startPlay() {
		this.setTaskToExecuteWhenVisible(new Runnable(){
			@Override
			public void run() {
				if (mLyricPanel != null) {
					// Stops the panel first, so the previous song's lyric playback ends before the
					// new song is set.
					stopPlay();
					mPlayingItem = ((MusicSolution) getSolution()).getCurrentSong();
					mLyricPanel.setSong(mPlayingItem);
					mLyricPanel.startPlay(mUIHandler);
				}
			}});
	}

	void setCurrentTime(int progress) {
		if (isVisible()) {
			mLyricPanel.setCurrentTime(progress);
		}
	}

	@Override
	public boolean goBackImplInFragment() {
		MusicSolution solution = (MusicSolution) getSolution();
		solution.gotoList();
		// Returning true marks the back press as handled here.
		return true;
	}
	
	 void stopPlay() {
	        // Unlike pauseLyric, which only checks that the panel exists, this stops the panel
	        // only while the fragment is visible.
	        if (isVisible()) {
	                 mLyricPanel.stopPlay();
	        }
	}


	@Override
	public void onUIReady() {
		super.onUIReady();
		// Sets the song without starting the panel; starting is left to startPlay and resumeLyric.
		mLyricPanel.setSong(musicSolution.getCurrentSong());
		//刷新按钮状态
		onlineMusicButtons.updateUI();
	}
}
