/*
 * Lets the user pick songs to add to one playlist, whose id comes from the "list_id" argument. The
 * local tab lists device songs not already in that playlist and can rescan external storage for
 * .mp3 files. The web tab fetches remote songs, by keyword or without one, filtered against local
 * songs. Each load runs on a GetSongsThread, which shows progress, stores the result in
 * mSearchedSongs and calls loadPage; loadPage builds a fresh SongSourceAdapter and installs it on
 * the UI thread. The add button stores or downloads the selected items and keeps only the
 * unselected ones on screen.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.customview.CustomProgress;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.music.MusicPlayList;
import com.lenovo.carvoiceassistant.music.MusicProvider;
import com.lenovo.carvoiceassistant.solution.MyBroadcastReceiver;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddSongFragment extends SolutionFragment implements IListCheckListener {

    private ListView songsList;
    /**
     * Songs currently offered. Each load on a worker thread and the add button replace it whole;
     * the select-all, count and add handlers read it.
     */
    private List<MusicItem> mSearchedSongs = new ArrayList<>();
    /**
     * Target playlist id, read in onCreateView; every add and every "not in list" filter uses it.
     */
    private long curListId;
    /**
     * Active tab, one of the SONG_SOURCE constants. onCreateView sets it to SOURCE_LOCAL before
     * the first load reads it.
     */
    private int songSource;
    private Activity mActivity;
    /**
     * Sent by scanFolder once the storage root has been walked; while resumed,
     * ScanBroadcastReceiver reloads local songs on it.
     */
    final String ACTION_SDSCAN_FINISHED = "com.lenovo.carvoiceassistant.music.scanfinished";
    private IntentFilter mFilter;
    private ScanBroadcastReceiver mReceiver;
    private TextView   mTips;
    private CheckBox   mSelectAll;
	private EditText   searchKey;
	/**
	 * Null for a reload or recommendation, and the trimmed search text otherwise; GetSongsThread
	 * uses it to pick the progress prompt.
	 */
	private String     keyword;
	private Button addButton, recommandSong, scanSong, searchSong;
    private CustomProgress mProgress;
    /**
     * When non-null, web loads return it instead of the filtered fetch result.
     */
    private static List<MusicItem> mRemoteSongs;
    /**
     * Replaced on every loadPage; switching to the web tab empties it directly.
     */
    private SongSourceAdapter mAdapter;

    public AddSongFragment(Solution solution) {
        super(solution);
    }

    /**
     * Runs after onCreateView, so songSource is already SOURCE_LOCAL and the views the thread
     * touches exist; the first list shown is therefore the local one.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        new GetSongsThread(songSource).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View contentView = inflater.inflate(R.layout.music_addsong, container, false);

        setHeaderTitle(getContext().getString(R.string.addsong_title));

        final TextView local = (TextView) contentView.findViewById(R.id.prompt_local);
        final TextView web = (TextView) contentView.findViewById(R.id.prompt_web);
        final View searchPanelLocal = contentView.findViewById(R.id.search_panel_local);
        scanSong = (Button) contentView.findViewById(R.id.music_scan);
        scanSong.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				scanMedia();
			}});
        final View searchPanelWeb = contentView.findViewById(R.id.search_panel_web);

        local.setBackgroundColor(getResources().getColor(R.color.tab_selected));
        web.setBackgroundColor(Color.TRANSPARENT);
        searchPanelLocal.setVisibility(View.VISIBLE);
        searchPanelWeb.setVisibility(View.INVISIBLE);

        OnClickListener l = new OnClickListener() {
			public void onClick(View v) {
                // A tab click is ignored while the progress view reports refreshing, so the tab
                // can't change under a running load.
                if (mProgress != null && mProgress.refreshing()) {
                    return;
                }
				local.setBackgroundColor(Color.TRANSPARENT);
				web.setBackgroundColor(Color.TRANSPARENT);
				// The local tab reloads at once, while the web tab only empties the list and waits
				// for a search or recommendation.
				if(v.equals(local)) {
                    keyword = null;
                    songSource = SONG_SOURCE.SOURCE_LOCAL;
					local.setBackgroundColor(getResources().getColor(R.color.tab_selected));
					searchPanelLocal.setVisibility(View.VISIBLE);
					searchPanelWeb.setVisibility(View.INVISIBLE);
                    new GetSongsThread(songSource).start();
				} else if(v.equals(web)) {
                    mTips.setText("");
                    mAdapter.clearItems();
                    mAdapter.notifyDataSetChanged();
                    songSource = SONG_SOURCE.SOURCE_WEB;
					web.setBackgroundColor(getResources().getColor(R.color.tab_selected));
					searchPanelLocal.setVisibility(View.INVISIBLE);
					searchPanelWeb.setVisibility(View.VISIBLE);
				}
			} };
		local.setOnClickListener(l);
		web.setOnClickListener(l);
		recommandSong = (Button) searchPanelWeb.findViewById(R.id.music_recommand);
		recommandSong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // A null keyword makes getSongsFromSource call searchRemoteMusic with no term.
                keyword = null;
                new GetSongsThread(songSource, keyword).start();
			}});
		mTips = (TextView) searchPanelWeb.findViewById(R.id.music_tips);
		searchKey = (EditText) searchPanelWeb.findViewById(R.id.music_keyword);
		searchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Search stays disabled until the box holds non-blank text; for example "  " trims
				// to length 0 and disables it.
				boolean enabled = s != null && s.toString().trim().length() > 0;
				searchSong.setEnabled(enabled);
			}});
		searchSong = (Button) searchPanelWeb.findViewById(R.id.music_search);
		searchSong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text goes on as typed: searchRemoteMusic URL-encodes it once.
				keyword = searchKey.getEditableText().toString().trim();
                new GetSongsThread(songSource, keyword).start();
			}});
		// Disabled at start because the box starts empty.
		searchSong.setEnabled(false);
        mSelectAll = (CheckBox)contentView.findViewById(R.id.checkbox_addall);
        mSelectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Sets every current item's flag to the box state. The add button follows the box
                // even when the list is empty. GetSongsThread unchecks the box before each load,
                // which disables the button through this listener.
                if(mSearchedSongs != null) {
                    for (MusicItem item : mSearchedSongs){
                        item.setSelectFlag(isChecked);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                addButton.setEnabled(isChecked);
            }
        });
        addButton = (Button)contentView.findViewById(R.id.button_add);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unselected items collect here and become the new list, so added songs disappear
                // from view.
                List<MusicItem> leftSongs = new ArrayList<MusicItem>();

                    for (MusicItem item: mSearchedSongs) {
                    if (item.getSelectFlag()) {
                    // Paths starting with "http" are remote and go to downloadSong with the target
                    // list id. Any other item is written straight into the playlist, which is
                    // fetched and saved once per song.
                    if (item.getPath().startsWith("http")) {
                    SolutionUtil.downloadSong(getContext(), item, false, curListId);
                    } else {
                        MusicPlayList playlist = CApp.getMusicProvider().getMusicPlayList(curListId);
                        playlist.addOrUpdateSong(item);
                        playlist.save();
                    }
                } else {
                    leftSongs.add(item);
                }
                }

                // Rebuilds the rows from the remaining items; since none of them is flagged, the
                // add button ends up disabled.
                mAdapter.clearItems();
                mSearchedSongs = leftSongs;
                mAdapter.setItems(mSearchedSongs);
                mAdapter.notifyDataSetChanged();
                addButton.setEnabled(getSelectedSongs() > 0);
            }
        });

        songSource = SONG_SOURCE.SOURCE_LOCAL;
        Bundle args = getArguments();
        // Bundle.getLong yields 0 when "list_id" is absent.
        curListId = args.getLong("list_id");
        songsList = (ListView)contentView.findViewById(R.id.panel_songs);
        mProgress = (CustomProgress) contentView.findViewById(R.id.download_progress);
        // Progress stays hidden until a load or scan starts.
        mProgress.stop();
        // Registered in onResume and unregistered in onPause.
        mReceiver = new ScanBroadcastReceiver(getContext());
        mFilter = new IntentFilter();
        mFilter.addAction(ACTION_SDSCAN_FINISHED);
        return contentView;
    }

    /**
     * Called from worker threads. It copies the current songs into a new adapter and posts the
     * install to songsList, so the view changes run on the UI thread.
     */
    private void loadPage() {

        List<MusicItem> items = new ArrayList<>();
        // Read once: another load may swap mSearchedSongs meanwhile.
        List<MusicItem> searchedSongs = mSearchedSongs;

        int from = 0;
        int end = searchedSongs.size();

        for (int i = from; i < end; i++) {
            items.add(searchedSongs.get(i));
        }

        // Passing this as the IListCheckListener routes row checkbox changes to itemChecked.
        final SongSourceAdapter adapter = new SongSourceAdapter(mActivity, items, this);
        mAdapter = adapter;
        songsList.post(new Runnable() {
            @Override
            public void run() {
                songsList.setAdapter(mAdapter);
                mProgress.stop();
                // Scan is re-enabled only on the local tab, undoing the disable done in scanMedia.
                if (songSource == SONG_SOURCE.SOURCE_LOCAL){
                    scanSong.setEnabled(true);
                }

                addButton.setEnabled(getSelectedSongs() > 0);
            }
        });
    }

    /**
     * Counts items whose select flag is set; returns 0 for a null or empty list.
     */
    private int getSelectedSongs() {
        int count = 0;

        if (mSearchedSongs != null) {
            for (MusicItem item: mSearchedSongs) {
                if (item.getSelectFlag()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Runs on a worker thread, and exceptions reach GetSongsThread. Local source: all device songs
     * minus those already in the target playlist. Web source: a keyword-less searchRemoteMusic for
     * a null or empty param, otherwise getRemoteMusic(param), then filtered against local songs
     * unless mRemoteSongs is set. Any other source returns null.
     */
    private List<MusicItem> getSongsFromSource(final int source, final String param) throws Exception {
        List<MusicItem> songs = null;

        if (source == SONG_SOURCE.SOURCE_LOCAL){
            songs = CApp.getMusicProvider().getLocalSongs();
            songs = getSongsNotInList(songs, curListId);
        } else if (source == SONG_SOURCE.SOURCE_WEB) {
            List<MusicItem> webSongs = null;

            if( param == null || param.length() <= 0) {
                webSongs = MusicProvider.searchRemoteMusic(null, null);
            } else {
                webSongs = MusicProvider.getRemoteMusic(param);
            }

            if (mRemoteSongs == null) {
                songs = getSongsNotInLocal(getContext(), webSongs);
            } else {
                songs = mRemoteSongs;
            }
        }

        return songs;
    }

    /**
     * Keeps the items of original that songExistInList reports absent from the playlist. For
     * example, original [A, B, C] with playlist [B] gives [A, C]. If the playlist's song list is
     * null, original is returned itself.
     */
    private List<MusicItem> getSongsNotInList(List<MusicItem> original, long listid) {
        MusicPlayList list = CApp.getMusicProvider().getMusicPlayList(listid);
        List<MusicItem> tmpitems = list.getSongs();
        List<MusicItem> items = null;

        if (tmpitems == null) {
            items = original;
        } else {
            items = new ArrayList<MusicItem>();

            for (MusicItem item: original) {
                if (!MusicProvider.songExistInList(tmpitems, item)) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Applies the same filter against all device songs, so web results already present locally
     * drop out.
     */
    private List<MusicItem> getSongsNotInLocal(Context context, List<MusicItem> original) {
        List<MusicItem> tmpitems = CApp.getMusicProvider().getLocalSongs();
        List<MusicItem> items = null;

        if (tmpitems == null) {
            items = original;
        } else {
            items = new ArrayList<MusicItem>();
            for (MusicItem item: original){
                if(!MusicProvider.songExistInList(tmpitems, item)) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Loads one source off the UI thread. The progress start is posted to mProgress so it runs on
     * the UI thread, while the fetch itself runs here.
     */
    private class GetSongsThread extends Thread {
        private int mSource;
        private String mKeyword;
        public GetSongsThread(int source) {
            mSource = source;
            mKeyword = null;
        }

        public GetSongsThread(int source, String keyword) {
            mSource = source;
            mKeyword = keyword;
        }

        public void run() {    
            mProgress.post(new Runnable() {
                @Override
                public void run() {
                    mSelectAll.setChecked(false);
                    String prompt;
                    // A null keyword (reload or recommendation) shows the refreshing prompt. The
                    // search button only passes non-empty text, which shows the searching prompt.
                    if(mKeyword == null) {
                        prompt = getContext().getString(R.string.song_refreshing);
                    } else {
                        prompt = getContext().getString(R.string.song_searching);
                    }
                    mProgress.start(prompt);
                }
            });

            try {
                // On an exception no assignment happens, so mSearchedSongs keeps its previous list
                // and loadPage redisplays that list after the toast.
                mSearchedSongs = getSongsFromSource(mSource, mKeyword);
            } catch(Exception e) {
                Util.showToastWithoutSpeak(R.string.download_music_exception);
                e.printStackTrace();
            }
            if(mSearchedSongs != null) {
                loadPage();
            }
         }
    }

    public class SONG_SOURCE {
        public static final int SOURCE_LOCAL = 0;
        public static final int SOURCE_WEB   = 1;
    }

    /**
     * Asks the media scanner to index one file through the scan-file broadcast.
     */
    private void scanFile(String path) {
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
    
    /**
     * Recursive walk run on the scan thread: subdirectories recurse, and any file whose absolute
     * path contains ".mp3" goes to scanFile. Only the call whose path equals the storage root,
     * ignoring case, finishes the work: it broadcasts ACTION_SDSCAN_FINISHED, rescans the media
     * store and starts a local reload. While the fragment is resumed, the receiver starts a second
     * reload.
     */
    private void scanFolder(String path) {
        File file = new File(path);
        File scanDir = Environment.getExternalStorageDirectory();

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null for an unreadable directory. If that happens at the root,
            // none of the finishing steps run.
            if (files == null) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                File filesFile = files[i];
                if (filesFile.isFile()) {
                    String musicfile = filesFile.getAbsolutePath();
                    if (musicfile.contains(".mp3"))
                        scanFile(musicfile);
                }
                else {
                    scanFolder(filesFile.getAbsolutePath());
                }
            }
            if(path.equalsIgnoreCase(scanDir.getAbsolutePath())){
                getContext().sendBroadcast(new Intent(ACTION_SDSCAN_FINISHED));
                MusicProvider.scanMediaStore(getContext().getContentResolver(), null, null, null);
                new GetSongsThread(SONG_SOURCE.SOURCE_LOCAL).start();
            }
        }
    }
    
    /**
     * Disables scan and shows progress, then walks external storage on a new thread; loadPage
     * re-enables scan when the local reload lands.
     */
    private void scanMedia(){
        scanSong.setEnabled(false);
		String prompt = getContext().getString(R.string.song_searching);
        mProgress.start(prompt);
        final File scanDir = Environment.getExternalStorageDirectory();

        Thread scanFolderThread = new Thread(new Runnable() {
            public void run() {
                scanFolder(scanDir.getAbsolutePath());
            }
        });
        scanFolderThread.start();
    }
    
	/**
	 * Recounts all flags instead of using isChecked, so the add button matches the whole list.
	 */
	@Override
	public void itemChecked(MusicItem item, boolean isChecked) {
        addButton.setEnabled(getSelectedSongs() > 0);
	}
	
	@Override
	public void onPause() {
		super.onPause(); 
		// Paired with the registration in onResume, so scan-finished broadcasts only trigger a
		// reload while the fragment is resumed.
		mReceiver.unregister();
	}

	@Override
	public void onResume() {
		super.onResume();
		mReceiver.register(mFilter);
	}
	
	 class ScanBroadcastReceiver extends MyBroadcastReceiver {

	 	public ScanBroadcastReceiver(Context context) {
	 		super(context);
	 	}

     	@Override
     	public void onReceive(Context context, Intent intent) {
     		String action = intent.getAction();
     		// Reloads the local list; this runs alongside the reload that scanFolder starts
     		// itself.
     		if (action.equals(ACTION_SDSCAN_FINISHED)) {
     			new GetSongsThread(SONG_SOURCE.SOURCE_LOCAL).start();
     		} 
     	}
     }

    @Override
    public boolean goBackImplInFragment() {
        // Returns to the solution's playlists fragment and reports the back press as handled.
        SettingSolution ss = (SettingSolution)getSolution();
        ss.showFragment(ss.playlists);
        return true;
    }
}
