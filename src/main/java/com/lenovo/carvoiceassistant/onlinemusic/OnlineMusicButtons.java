/*
 * A row of music buttons (pause, play, online music, download list) that needs initView before
 * anything else, because initView inflates the layout and looks up the buttons that the other
 * methods use. The constructors only create a broadcast receiver. Once initView has stored a
 * solution, attaching to a window registers that receiver for download-status broadcasts, and each
 * broadcast calls updateUI; detaching unregisters it. updateUI shows the download-list button with
 * an overall percentage across all music downloads, or hides it when there are none. The hide
 * flags are read by initView and updateButtonStatus.
 */
package com.lenovo.carvoiceassistant.onlinemusic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.music.MusicSolution;
import com.lenovo.carvoiceassistant.solution.MyBroadcastReceiver;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

import java.util.ArrayList;

public class OnlineMusicButtons extends LinearLayout {
	
	private Button btnPause;
	private Button btnPlay;
	private Button btnOnlineMusic;
	private Button btnDownloadList;
	Solution solution;
	private MyBroadcastReceiver msMusicBroadcastReceiver;

	public OnlineMusicButtons(Context context) {
		super(context);
		init();
	}
	
	public OnlineMusicButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public OnlineMusicButtons(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// solution is assigned last in initView, so this check skips registration until the
		// buttons exist and their listeners are set.
		if (solution != null) {
			IntentFilter intentFilter = new IntentFilter(DownloadServiceMusic.MUSIC_DOWNLOAD_STATUS_BROADCAST);
			msMusicBroadcastReceiver.register(intentFilter);
		}
	}
	
	public void updateUI() {
		updateButtonStatus();
		DownloadServiceMusic dmservice = CApp.getDownloadMusicService();
		if(dmservice == null){
			return;
			};
		ArrayList<DownloadItem> items = dmservice.getDownloadItems();
		ArrayList<DownloadItem> musicDownloads = new ArrayList<DownloadItem>();
		for (DownloadItem item : items) {
			if (item.getDownloadType() == DownloadItem.DOWNLOAD_MUSIC) {
				musicDownloads.add(item);
			}
		}
		if (musicDownloads != null && musicDownloads.size() > 0) {
			btnDownloadList.setVisibility(View.VISIBLE);
			long totalSize = 0, downloaded = 0;
			for (DownloadItem di : musicDownloads) {
				totalSize += di.totalLength;
				downloaded += di.downloadedLength;
			}
			// Bytes are summed across every music download before dividing, e.g. 3 MB of a 4 MB
			// song plus 1 MB of a 6 MB song gives 4/10 = 40%, and the int cast truncates 39.9 to
			// 39.
			int percent = (int)(((double)downloaded/totalSize)*100);
			btnDownloadList.setText(percent + "%");
		} else {
			btnDownloadList.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		msMusicBroadcastReceiver.unregister();
	}

	void init() {
		// The receiver is only created here; it is registered on attach, so download-status
		// broadcasts reach updateUI only while the view is in a window.
		msMusicBroadcastReceiver = new MyBroadcastReceiver(getContext()) {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateUI();
			}
		};
	}
	
	/**
	 * Both buttons are hidden first, and then at most one is shown: play when SolutionExecutor
	 * reports muted, pause otherwise, so the visible button is always the one that flips the
	 * current state; with play buttons hidden neither is shown.
	 */
	private void updateButtonStatus() {
		btnPause.setVisibility(View.GONE);
		btnPlay.setVisibility(View.GONE);
		if (this.showPlayButtons == true) {
			if (SolutionExecutor.isMuted()) {
				btnPlay.setVisibility(View.VISIBLE);
			} else {
				btnPause.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void initView(final Solution solution, final SolutionFragment prevFragment) {
		LayoutInflater.from(getContext()).inflate(R.layout.music_online_buttons, this);
		btnDownloadList = (Button)findViewById(R.id.btnDownloadingList);
		btnOnlineMusic = (Button)findViewById(R.id.btnOnlineMusic);
		btnPause = (Button)findViewById(R.id.btnPause);
		btnPlay = (Button)findViewById(R.id.btnPlay);
		btnDownloadList.setText("下载管理");
		btnOnlineMusic.setText("在线音乐");
		// The play and pause handlers cast the solution to MusicSolution, so they require that the
		// solution passed in is one.
		btnPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicSolution ms = (MusicSolution)solution;
				SolutionExecutor.mute();
				ms.pause();
				updateButtonStatus();
			}
		});
		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SolutionExecutor.unmute();
				updateButtonStatus();
				MusicSolution ms = (MusicSolution)solution;
				ms.pause();
				ms.resume();
			}
		});
		
		if (!showOnlineMusicButton) {
			btnOnlineMusic.setVisibility(View.GONE);
		}
		
		btnOnlineMusic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes a fixed command text through SolutionExecutor.process instead of opening
				// a screen directly.
				SolutionExecutor.process("我想下载音乐");
			}
		});
		
		btnDownloadList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the download list inside the same solution, passing prevFragment through
				// unchanged.
				DownloadingList downloadingList = new DownloadingList(solution, prevFragment);
				solution.showFragment(downloadingList);
			}
		});
		
		// Sets the initial play/pause visibility from the mute state before solution is stored.
		this.updateButtonStatus();
		this.solution = solution;
	}
	
	boolean showOnlineMusicButton = true;
	/**
	 * Clears the flag for a later initView and also hides the button at once if initView has
	 * already run.
	 */
	public void hideOnlineMusicButton() {
		this.showOnlineMusicButton = false;
		if (btnOnlineMusic != null) {
			btnOnlineMusic.setVisibility(View.GONE);
		}
	}

	private boolean showPlayButtons = true;
	/**
	 * Only clears the flag; visibility changes on the next updateButtonStatus, which runs from
	 * initView and from updateUI.
	 */
	public void hidePlayButtons() {
		this.showPlayButtons = false;
	}
}
