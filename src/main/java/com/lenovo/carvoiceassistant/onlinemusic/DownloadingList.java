/*
 * A screen that lists the service's queued downloads with per-item progress, where tapping a row
 * cancels that download. Each countdown tick redraws the timer text and rebuilds the list from the
 * service, and a touch restarts the countdown. When the queue is found empty, the countdown is cut
 * to three seconds and touches no longer reset it.
 */
package com.lenovo.carvoiceassistant.onlinemusic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.customview.CustomProgress;
import com.lenovo.carvoiceassistant.fragment.AutoTimeoutSolutionFragment;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.setting.IListCheckListener;

import java.util.ArrayList;

public class DownloadingList extends AutoTimeoutSolutionFragment implements IListCheckListener, View.OnTouchListener {

	private ListView songsList;
	private DownloadingListAdapter mAdapter;
	private LinearLayout listPannel;
	private CustomProgress mProgress;
	private View vi;

	/**
	 * The service is taken once, in the constructor; if it is not available then, updateUI does
	 * nothing for the life of this screen.
	 */
	private DownloadServiceMusic dmservice;
	
	protected static final int UPDATE_LIST_ADAPTER = 0;
	private static final int MSG_START_PROGRESS = 1;

	Context mContext;

	private TextView msgTimer;
	boolean timerCleaned = false;
	String timerFmt = "如果您不进行任何操作，将在%d秒后返回前一界面";


	
	public DownloadingList(Solution solution, SolutionFragment prevFragment) {
		super(solution, prevFragment);
		mContext = getSolution().getContext();
		
		dmservice = CApp.getDownloadMusicService();
	}

	
	protected void updateUI(){
		if(dmservice != null){
			ArrayList<DownloadItem> items = dmservice.getDownloadItems();
			// The first tick that reaches the service swaps the checking spinner for the list.
			if (mProgress.getVisibility() == View.VISIBLE) {
				mProgress.stop();
				listPannel.setVisibility(View.VISIBLE);
			}
			// Rebuilt each tick over a copy of the service's list: the rows, and what a tap reads,
			// are what the service holds at this tick.
			mAdapter = new DownloadingListAdapter(getContext(), items == null ? new ArrayList<DownloadItem>() : new ArrayList<DownloadItem>(items));
			songsList.setAdapter(mAdapter);
			if(items == null || items.size() == 0){
				if(!timerCleaned){
					Log.i("tag1", "没有正在下载的音乐，即将退出");
					// Cuts the countdown to three seconds unless fewer remain: 10 left becomes 3,
					// 2 left stays 2, and 0 becomes 3.
					if(remainedTime == 0 || remainedTime >= 3){
						remainedTime = 3;
						MAX_TIME = 3;
					}
					timerFmt = "没有正在下载的音乐。将在%d秒后返回前一界面";
					// Removing the touch listeners keeps touches from restarting the countdown;
					// onResume attaches them again.
					songsList.setOnTouchListener(null);
					vi.setOnTouchListener(null);
					timerReset();
					// timerCleaned makes this block run once per view; onCreateView clears it.
					timerCleaned = true;
				}
			}
		}
	}



	@Override
	public void onResume() {
		super.onResume();
		songsList.setOnTouchListener(this);
		vi.setOnTouchListener(this);
	}

	
	void cancelDownload(int index){
		// Only positions of the list's rows are passed on.
		if(index < 0 || index >= songsList.getCount()){
			return;
		}
		// The adapter's list holds the same DownloadItem objects as the service's queue, so the
		// removal there finds this one.
		DownloadItem item = (DownloadItem) songsList.getItemAtPosition(index);
		dmservice.cancelDownload(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vi = inflater.inflate(R.layout.music_downloading_song_list, null);
		listPannel = (LinearLayout) vi.findViewById(R.id.list_pannel);
		songsList = (ListView) vi.findViewById(R.id.list_songs);
		songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cancelDownload(position);
			}
		});

		// list view data
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		// The list stays empty until the first timer tick fills it.
		mAdapter = new DownloadingListAdapter(mContext, list);
		songsList.setAdapter(mAdapter);

		mProgress = (CustomProgress) vi.findViewById(R.id.download_progress);
		msgTimer = (TextView) vi.findViewById(R.id.msgTimer);

		setHeaderTitle("下载的音乐");
		
		String info = "正在检查是否有正在下载的歌曲...";
		mProgress.start(info);
		timerCleaned = false;
		timerReset();
		timerStart();

		return vi;
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void itemChecked(MusicItem checkedItem, boolean isChecked) {
		
	}
	
	@Override
	protected void onTimerUpdate() {
		// timerFmt takes the remaining seconds; it switches to the empty-list text once updateUI
		// finds no downloads.
		String s = String.format(timerFmt, remainedTime);
		msgTimer.setText(s);
		updateUI();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the list, so a tap still reaches onItemClick.
		timerReset();
		timerStart();
		return false;
	}

}
