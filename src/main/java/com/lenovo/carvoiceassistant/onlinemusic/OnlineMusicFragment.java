/*
 * Shows a list of searched songs that the user picks by touch or voice, with a countdown timer
 * that touches and item clicks restart. Songs arrive through the constructor or setSearchedSongs.
 * loadPage marks each song as already on the device or downloading, moves those songs to the end
 * and posts a new adapter to the list. Between onResume and onPause, a receiver for music download
 * start and finish broadcasts reruns loadPage so these marks stay current. Picking a song either
 * queues a local song into a playlist, declines a song already downloading, or asks for
 * confirmation and then starts the download.
 */
package com.lenovo.carvoiceassistant.onlinemusic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.customview.CustomProgress;
import com.lenovo.carvoiceassistant.fragment.AutoTimeoutSolutionFragment;
import com.lenovo.carvoiceassistant.fragment.ConfirmFragment;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.music.MusicPlayList;
import com.lenovo.carvoiceassistant.music.MusicProvider;
import com.lenovo.carvoiceassistant.music.MusicSolution;
import com.lenovo.carvoiceassistant.solution.MyBroadcastReceiver;
import com.lenovo.carvoiceassistant.solution.RDOptions;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;
import com.lenovo.carvoiceassistant.solution.setting.IListCheckListener;

import java.util.ArrayList;
import java.util.List;

public class OnlineMusicFragment extends AutoTimeoutSolutionFragment implements 
	IListCheckListener, View.OnTouchListener {
	
	private ListView songsList;
	private SongListdapter mAdapter;
	Context mContext;
	CustomProgress mProgress;
	TextView msgTimer;
	List<MusicItem> mSearchedSongs = new ArrayList<MusicItem>();
	/**
	 * Fetched again on each onResume; loadPage treats null as no downloads in progress.
	 */
	DownloadServiceMusic dmservice = null;
	String song, artist;
	private ViewGroup onlineMusicPanel;
	private TextView noMusicTips;
	private OnlineMusicButtons onlineMusicButtons;
	private MyBroadcastReceiver songDownloadStartFinishReceiver;
	/**
	 * The receiver is built here but registered only from onResume until onPause.
	 */
	public OnlineMusicFragment(Solution solution, SolutionFragment prevFragment, String song, String artist){
		super(solution, prevFragment);
		mContext = getSolution().getContext();
		this.song = song;
		this.artist = artist;
		songDownloadStartFinishReceiver = new MyBroadcastReceiver(this.getContext()) {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadPage();
			}
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();
		dmservice = CApp.getDownloadMusicService();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadServiceMusic.MUSIC_DOWNLOAD_FINISH_BROADCAST);
		intentFilter.addAction(DownloadServiceMusic.MUSIC_DOWNLOAD_START_BROADCAST);
		songDownloadStartFinishReceiver.register(intentFilter);
		Log.i("tag1","OnlineMusicFragment.onResume");
	}
	
	@Override
	public void onUIReady() {
		// A null or empty result list shows the tip instead of the list and speaks it only when
		// shouldSpeakOnResume is set; otherwise loadPage fills the list.
		if (mSearchedSongs == null || mSearchedSongs.size() == 0) {
			this.noMusicTips.setVisibility(View.VISIBLE);
			this.onlineMusicPanel.setVisibility(View.GONE);
			if (shouldSpeakOnResume()) {
				Util.showToastWithSpeak(this.noMusicTips.getText().toString());
			}
		} else {
			this.noMusicTips.setVisibility(View.GONE);
			this.onlineMusicPanel.setVisibility(View.VISIBLE);
			loadPage();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		songDownloadStartFinishReceiver.unregister();
	}
	
	public OnlineMusicFragment(OnlineMusicSolution onlineMusicSolution, SolutionFragment prevFragment,
			String song, String artist, List<MusicItem> songs) {
		this(onlineMusicSolution, prevFragment, song, artist);
		this.mSearchedSongs = songs;
	}

	/**
	 * Positions outside the list return false and do nothing. A position indexes the adapter order
	 * that loadPage builds, not mSearchedSongs, so position 0 is the first song not yet local or
	 * downloading.
	 */
	boolean selectSong(int pos) {
		boolean processed = false;
		if (pos >= 0 && pos < songsList.getCount()) {
			MusicItem item = (MusicItem) songsList.getItemAtPosition(pos);
			processed = this.selectSong(item);
		}
		return processed;
	}
	
	/**
	 * Returns true for any item. A local song goes into the current playlist of a MusicSolution
	 * when the solution is one, and otherwise into the playlist whose id is stored in settings.
	 */
	boolean selectSong(final MusicItem item) {
		// location source: 1 = already on the device, 3 = downloading, 2 = set when a download is confirmed
		if (item.getLocationSource() == MusicItem.LOCAL) {
			Util.showToastWithSpeak(item.getName() + "已经存在您的手机里，当前歌曲播放完毕后，即将开始播放这首歌");
			MusicPlayList playList;
			if (getSolution() instanceof MusicSolution) {
				playList = ((MusicSolution)getSolution()).getCurrentPlayList();
			} else {
				playList = CApp.getMusicProvider().getMusicPlayList(CApp.getSettings().getPlaylistID());
			}
			playList.insertSong(item);
		} else if (item.getLocationSource() == MusicItem.DOWNLOADING) {
			Util.showToastWithSpeak("正在下载 " + item.getName() + " ，无需重复下载，待下载完毕您会收到通知");
		} else {
			// The countdown is stopped while the confirmation dialog waits for an answer.
			timerStop();
			String taskName = "下载 " + item.getArtist() + " 的 " + item.getName();
			RDOptions opt = RDOptions.getNewInstance(getSolution());
			opt.task = taskName;
			opt.responseListener = new ConfirmFragment.OnResponseListener() {
				@Override
				public boolean onConfirmed() {
					item.setLocationSource(MusicItem.ONLINE);
					long playlist;
					// The download target is chosen the same way as the playlist in the local
					// case, so both paths feed the same playlist.
					if (getSolution() instanceof MusicSolution) {
						playlist = ((MusicSolution)getSolution()).getCurrentPlayList().getId();
					} else {
						playlist = CApp.getSettings().getPlaylistID();
					}
					SolutionUtil.downloadSong(getContext(), item, true, playlist);
					return false;
				}
				@Override
				public boolean onCanceled() {
					return false;
				}
			};
			SolutionExecutor.showResponseDialog(opt);
		}
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The progress spinner starts here and stops only in the runnable that loadPage posts.
		View vi = inflater.inflate(R.layout.music_online, null);
		this.onlineMusicPanel = (ViewGroup)vi.findViewById(R.id.onlineSongsList);
		this.noMusicTips = (TextView)vi.findViewById(R.id.noMusicTips);
		
		mProgress = (CustomProgress) vi.findViewById(R.id.download_progress);
		mProgress.start(getContext().getString(R.string.song_searching));
		
		songsList = (ListView) vi.findViewById(R.id.panel_songs);
		msgTimer = (TextView) vi.findViewById(R.id.msgTimer);
		
		// now set all buttons up
		onlineMusicButtons = (OnlineMusicButtons) vi.findViewById(R.id.onlineMusicButtons);
		// The flags are set before initView, so initView and its first updateButtonStatus leave
		// the online-music and play buttons hidden.
		onlineMusicButtons.hideOnlineMusicButton();
		onlineMusicButtons.hidePlayButtons();
		onlineMusicButtons.initView(getSolution(), prevFragment);
		setHeaderTitle("在线音乐");
		songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				OnlineMusicFragment.this.timerReset();
				OnlineMusicFragment.this.timerStart(true);
				// position is final so the queued Runnable can read it after the click handler
				// returns.
				SolutionExecutor.process(new Runnable() {
					@Override
					public void run() {
						selectSong(position);
					}
				});
			}
		});
		
		songsList.setOnTouchListener(this);
		vi.setOnTouchListener(this);
		
		// The base-class timer settings are set before timerReset, so the reset uses the new
		// MAX_TIME.
		MAX_TIME = 10;
		canAutoRun = false;
		timerReset();
		
		return vi;
	}

	@Override
	public void itemChecked(MusicItem m, boolean checked) {
	}

	@Override
	protected void onTimerUpdate() {
		// Fills remainedTime into the auto_back format string on each timer tick.
		msgTimer.setText(String.format(getContext().getString(R.string.auto_back), remainedTime));
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any touch restarts the countdown; returning false leaves the event to the list, so
		// clicks and scrolls still work.
		timerReset();
		timerStart();
		return false;
	}
	
	/**
	 * Rebuilds the adapter in two groups that each keep their search order, e.g. searched [B, A,
	 * C] with B in the database and C downloading becomes [A, B (local), C (downloading)].
	 */
	void loadPage() {
		List<MusicItem> songs = new ArrayList<MusicItem>();
		List<MusicItem> existedSongs = new ArrayList<MusicItem>();
		int start, end;
		start = 0;
		end = mSearchedSongs.size();
		List<MusicItem> downloadingItems = new ArrayList<MusicItem>();
		if (dmservice != null) {
			for (DownloadItem di : dmservice.getDownloadItems()) {
				// Every download item is collected, and matching below relies on MusicItem
				// equality through contains.
				downloadingItems.add(di.getMusicItem());
			}
		}
		
		MusicProvider mp = CApp.getMusicProvider();
		
		// songs already on the device or downloading go to the end of the list
		for (int i = start; i < end; ++i) {
			MusicItem mi = mSearchedSongs.get(i);
			// The database is checked first, so a song that is both stored and being downloaded is
			// marked local.
			if (mp.songExistInDatabase(mi)) {
				mi.setLocationSource(MusicItem.LOCAL);
				existedSongs.add(mi);
			} else if (downloadingItems.contains(mi)) {
				mi.setLocationSource(MusicItem.DOWNLOADING);
				existedSongs.add(mi);
			} else {
				songs.add(mi);
			}
		}
		songs.addAll(existedSongs);
		SongListdapter adapter = new SongListdapter(getSolution().getContext(), songs, this);
		mAdapter = adapter;
		
		// Posting runs the adapter swap on the list's UI thread even when loadPage is called from
		// a broadcast.
		songsList.post(new Runnable() {

			@Override
			public void run() {
				songsList.setAdapter(mAdapter);
				mProgress.stop();
				
				timerReset();
				if (shouldSpeakOnResume()) {
					SolutionExecutor.askForResponse("请说数字或第几首选择要下载的歌曲，或说歌名、歌手名重新搜索");
				}
				// Cleared after the first load, so reloads triggered by download broadcasts do not
				// repeat the voice prompt.
				setShouldSpeakOnResume(false);
			}
		});
	}
	
	/**
	 * Only replaces the list; the new songs appear at the next loadPage, from onUIReady or a
	 * download broadcast.
	 */
	public void setSearchedSongs(List<MusicItem> songs)
	{
		mSearchedSongs =songs;
	}
}
