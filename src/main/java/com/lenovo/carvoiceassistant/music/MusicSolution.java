/*
 * Voice-assistant handler for music: it reads recognised intents and spoken commands, moves
 * through a playlist, switches between a list view and a lyric view, and drives MusicService
 * through broadcasts. The constructor starts the service, loads the playlist whose ID is in
 * settings and registers phrase-to-command pairs. processLogic looks for the requested song or
 * artist in the current playlist, and when that fails it starts a remote search on another thread.
 * playSong asks for confirmation before playing a song from an http path and otherwise sends a
 * play command. The receivers are registered in onResume and unregistered in onPause; a completion
 * broadcast advances to the next song and progress broadcasts can switch the view to lyrics.
 */
package com.lenovo.carvoiceassistant.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.fragment.ConfirmFragment;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.iflytek.Semantic;
import com.lenovo.carvoiceassistant.iflytek.Slots;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.onlinemusic.DownloadingList;
import com.lenovo.carvoiceassistant.onlinemusic.OnlineMusicFragment;
import com.lenovo.carvoiceassistant.onlinemusic.OnlineMusicSolution;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.MyBroadcastReceiver;
import com.lenovo.carvoiceassistant.solution.OP;
import com.lenovo.carvoiceassistant.solution.PlayableSolution;
import com.lenovo.carvoiceassistant.solution.RDOptions;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicSolution extends PlayableSolution implements
        MusicAdapterListener {

    public static final String SERVICE = "music";

    public static final String OPERATION_SEARCH = "search";
    public static final String OPERATION_PLAY = "play";
    public static final String PLAYLIST_ID = "playlistID";
    public static final String PLAYLIST_UPDATED_BROADCAST = "com.lenovo.carvoiceassistant.broadcast.action.playlistUpdated";
    /**
     * Remote searches ask for at most this many songs.
     */
    private static final int MAX_SONG_COUNT = 1;



    private int oldVolume = -1;
    private MusicPlayList mCurPlayList;
    public MusicListFragement mListFragement;
    public MusicLyricFragment mLyricFragment;
    private MusicReceiver mReceiver;
    private MyBroadcastReceiver songDownloadStartFinishReceiver;
    /**
     * Set whenever a request hands off to another view or to a remote search, so process() keeps
     * that view instead of going back to the list.
     */
    private boolean redirected = false;
    boolean autoResume = true;

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean result = false;
        // Arrow keys change songs only while the list or lyric view is shown and the playlist has
        // songs; any other case returns false so the key event goes on to other handlers.
        if (MusicLyricFragment.class.isInstance(mFragment)
                || MusicListFragement.class.isInstance(mFragment)) {
            if (mCurPlayList != null && mCurPlayList.getCount() > 0) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mCurPlayList.prev();
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mCurPlayList.next();
                    result = true;
                }
                if (result) {
                    gotoList();
                    // play music
                    SolutionExecutor.unmute();
                    // Playback is unmuted first because sendCmdToMusicService drops play commands
                    // while muted.
                    playSong();
                }
            }

        }
        if (result)
            return true;
        else
            return false;
    }

    static final int CMD_PREV_SONG = 1;
    static final int CMD_NEXT_SONG = 2;
    static final int CMD_REMOVE_SONG = 3;
    static final int CMD_FB = 4;
    static final int CMD_FF = 5;
    public static final String CMD_INDEX = "index";

    public MusicSolution(ISolutionInterface si) {
        super(si);
        Context ctx = getContext();
        Intent intent = new Intent(ctx, MusicService.class);
        // Starting the service runs its onStart, which registers the receiver that takes the
        // commands this class broadcasts.
        ctx.startService(intent);
        mCurPlayList = CApp.getMusicProvider().getMusicPlayList(
                CApp.getSettings().getPlaylistID());
        mListFragement = new MusicListFragement(this);
        mLyricFragment = new MusicLyricFragment(this);
        mFragment = mListFragement;
        mReceiver = new MusicReceiver(ctx);
        songDownloadStartFinishReceiver = new SongDownloadStartFinishReceiver(
                getContext());
        addCommandPair(new String[] { "(前|上)一(个|首)" }, new Command(CMD_PREV_SONG));
        addCommandPair(new String[] { "(后|下)一(个|首)" }, new Command(CMD_NEXT_SONG));
        addCommandPair(new String[] { "删(除|掉)", "拿掉", "移除" }, new Command(
                CMD_REMOVE_SONG));
        // onCommand handles Command.UNKNOWN by searching the spoken text as a song name or an
        // artist.
        supportUnknownCommand();
    }

    public MusicPlayList getCurrentPlayList() {
        return mCurPlayList;
    }

    @Override
    public boolean process(VoiceCloudIntent intent) {
        // Both flags are reset for every request. When the request is handled and nothing
        // redirected it, the list view becomes the current view.
        autoResume = true;
        redirected = false;
        boolean result = super.process(intent);
        if (result) {
            if (!redirected) {
                mFragment = mListFragement;
            }
        }
        return result;
    }

    @Override
    public boolean processLogic(VoiceCloudIntent intent) {
        // The playlist is reloaded from settings on every request, so a change to the stored
        // playlist ID takes effect here.
        mCurPlayList = CApp.getMusicProvider().getMusicPlayList(
                CApp.getSettings().getPlaylistID());
        boolean result = false;
        String song = null;
        String artist = null;
        String playlist = null;
        String service = intent.getService();
        String operation = intent.getOperation();
        String text = intent.getText();
        Semantic semantic = intent.getSemantic();
        if (semantic != null) {
            Slots slots = intent.getSemantic().getSlots();
            if (slots != null) {
                song = slots.getSong();
                artist = slots.getArtist();
                playlist = slots.getPlaylist();
            }
        }

        if (OP.DOWNLOAD.toString().equalsIgnoreCase(operation)) {
            // "下载管理", "下载进度" and "正在下载" show the downloading list.
            showFragment(new DownloadingList(this, mListFragement));
            // Marked as redirected so process() leaves the downloading list on screen.
            redirected = true;
            return true;
        }

        if (playlist != null) {
            // The playlist slot is parsed as a numeric ID; text that is not a number makes
            // Integer.parseInt throw out of this method.
            int id = Integer.parseInt(playlist);
            mCurPlayList = CApp.getMusicProvider().getMusicPlayList((long) id);
        }

        // When no song or artist is given, an empty playlist or a search operation goes to a
        // remote search with empty names; anything else is counted as handled and keeps the
        // current playlist.
        if (song == null && artist == null) {
            if (mCurPlayList.getCount() == 0) {
                redirectIntent(intent, "", "");
                result = true;
            } else if (intent.getOperation().equalsIgnoreCase(OPERATION_SEARCH)) {
                redirectIntent(intent, "", "");
                result = true;
            } else {
                result = true;
            }
        }
        if (!result) {
            List<MusicItem> items = new ArrayList<MusicItem>();
            // Local search runs only for service "music" with operation "play"; any other pair
            // leaves the list empty and leads to a remote search. Example: song "X" that is not in
            // the playlist is redirected as ("X", "").
            if (intent.getService().equalsIgnoreCase(SERVICE)) {
                if (intent.getOperation().equalsIgnoreCase(OPERATION_PLAY)) {
                    items = mCurPlayList.searchSongsByNameAndArtist(song,
                            artist);
                }
            }

            if (items.size() <= 0) {
                redirectIntent(intent, //
                        song != null ? song : "", //
                        artist != null ? artist : "");
                result = true;
            } else {
                result = true;
            }
        }
        return result;
    }

    void redirectIntent(final VoiceCloudIntent intent, final String song,
            final String artist) {
        // Set before the thread starts, so process() sees it when it checks.
        redirected = true;
        SolutionExecutor.processInSeparatedThread(new Runnable() {
            @Override
            public void run() {
                redirectIntentInternal(intent, song, artist);
            }

        });
    }

    /**
     * A network failure shows a tip and leaves items null, which ends the work. One or more
     * results are inserted and the playlist advances. No results bring up a confirmation dialog
     * whose confirm path sends the "下载音乐" (download music) request.
     */
    void redirectIntentInternal(final VoiceCloudIntent intent, String song,
            String artist) {
        boolean result = false;
        List<MusicItem> items = null;
        try {
            items = MusicProvider.searchRemoteMusic(song, artist,
                    MAX_SONG_COUNT);
        } catch (Exception ex) {
            SolutionExecutor.setTips("下载音乐出现错误，请检查网络连接后重试");
            ex.printStackTrace();
        }
        if (items == null) {
            result = true;
        }
        if (!result) {
            if (items.size() >= 1) {
                getCurrentPlayList().insertSongs(items);
                getCurrentPlayList().next();
            } else {
                String task = OnlineMusicSolution.formatMusicSearchTips(artist,
                        song)
                        + "将在 %d 秒后为您推荐若干歌曲，您是要确定还是取消？";
                RDOptions opt = RDOptions.getNewInstance(this);
                opt.task = task;
                opt.responseListener = new ConfirmFragment.OnResponseListener() {

                    @Override
                    public boolean onConfirmed() {
                        SolutionExecutor.process("下载音乐");
                        return true;
                    }

                    @Override
                    public boolean onCanceled() {
                        return false;
                    }

                };
                SolutionExecutor.showResponseDialog(opt);
            }
        }

    };

    @Override
    protected boolean onCommand(Command cmd) {
        // Returns whether the command was handled. A default case or an unknown phrase with no
        // local match returns false, while an index out of range is ignored but still counts as
        // handled.
        boolean result = true;
        switch (cmd.getDEF()) {
        case CMD_PREV_SONG:
            mCurPlayList.prev();
            break;
        case CMD_NEXT_SONG:
            mCurPlayList.next();
            break;
        case CMD_REMOVE_SONG:
            mCurPlayList.removeCurrentSong();
            break;
        case Command.INDEX:
            int index = cmd.getIndex();
            // Example: with 3 songs, indexes 0 to 2 are accepted and index 3 is ignored.
            if (index >= 0 && index < mCurPlayList.getCount()) {
                mCurPlayList.setPlayIndex(index);
            }
            break;
        case Command.UNKNOWN:
            List<MusicItem> items = mCurPlayList.searchSongsByNameOrArtist(cmd
                    .getText());
            if (items.size() <= 0) {
                result = false;
            }
            break;
        default:
            result = false;
        }
        return result;
    }

    void showOnlineMusic(String song, String artist, SolutionFragment pf) {
        // With no parent view given, the online music view returns to the current one.
        if (pf == null) {
            pf = mFragment;
        }
        OnlineMusicFragment omf = new OnlineMusicFragment(this, pf, song,
                artist);
        showFragment(omf);
    }

    /**
     * Milliseconds the list view must stay on screen before gotoLyricAuto may switch to lyrics.
     */
    private static final long LYRIC_WAIT_TIME = 5000;

    /**
     * Called on each progress broadcast. Example: if the list was shown at time t, an update at
     * t+3000 leaves it in place, and one at t+5000 or later shows the lyrics. With updates every
     * second, the switch comes within about a second of that mark.
     */
    public void gotoLyricAuto() {
        if (mFragment != mLyricFragment) {
            long curTime = System.currentTimeMillis();
            if (curTime - mListFragement.getLastShownTime() >= LYRIC_WAIT_TIME) {
                showFragment(mLyricFragment);
            }
        }
    }

    public void gotoLyric() {
        showFragmentNow(mLyricFragment);
    }

    public MusicItem getCurrentSong() {
        return getCurrentPlayList().getCurrentSong();
    }

    public void gotoList() {
        showFragment(mListFragement);
        // The index is refreshed so that the list view highlights the song now selected.
        mListFragement.updateIndex();
    }

    @Override
    protected void resumePlay() {
        LL.vlt("music solution.play song");
        playSong();
    }

    @Override
    public void onResume() {
        super.onResume();
        LL.vlt("music solution.on resume");
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused and the playlist saved before the receivers go, so completion and
        // progress broadcasts sent while paused are not acted on here.
        pauseWork();
        if (mCurPlayList != null)
            mCurPlayList.save();
        unRegisterReceiver();
    }

    @Override
    public void stop() {
        super.stop();
    }

    private void pauseWork() {
        sendCmdToMusicService(MusicConstant.ACTION_PAUSE, "");
        mLyricFragment.pauseLyric();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Local entries of the playlist are saved before the service is stopped; its onDestroy
        // then frees the player.
        getCurrentPlayList().saveLocalsOnly();
        Intent intent = new Intent(getContext(), MusicService.class);
        getContext().stopService(intent);
    }

    @Override
    public String getHelp() {
        String result = "";
        result += getString(R.string.help_change_song);
        return result;
    }

    @Override
    public void itemRemove(int removeIndex) {
        mCurPlayList.removeSong(removeIndex);
    }

    /**
     * Play commands are dropped while muted and no broadcast is sent. After a play command, a
     * current song marked as an internet song is set to ONLINE and its download into the current
     * playlist is started.
     */
    public void sendCmdToMusicService(int cmd, String parameter) {
        if (cmd == MusicConstant.ACTION_PLAY) {
            if (SolutionExecutor.isMuted()) {
                return;
            }
        }
        Intent intent = new Intent(MusicConstant.SERVICE_ACTION);
        intent.putExtra(MusicConstant.KEY_COMMAND, cmd);
        intent.putExtra(MusicConstant.KEY_PARAMETER, parameter);
        getContext().sendBroadcast(intent);
        if (cmd == MusicConstant.ACTION_PLAY) {
            MusicItem song = getCurrentSong();
            if (song.isInternetSong()) {
                song.setLocationSource(MusicItem.ONLINE);
                long playlistID = getCurrentPlayList().getId();
                SolutionUtil.downloadSong(getContext(), song, true,
                        playlistID, false);
            }
        }
    }

    public void playSong() {
        // With no current song nothing happens. A song on an http path is played without a prompt
        // only after it has been confirmed once; otherwise a five-second dialog opens and playback
        // is paused until the user answers.
        final MusicItem song = getCurrentSong();
        LL.vlt("play song:" + (song != null ? song.getName() : null));
        if (song != null) {
            boolean needPlay = false;
            if (song.getPath().startsWith("http")) {
                if (!song.isHttpWarned()) {
                    RDOptions opt = RDOptions.getNewInstance(this);
                    opt.curSolution = this;
                    opt.waitTime = 5;
                    opt.defaultIsConfirm = true;
                    opt.prevFragment = mListFragement;
                    opt.task = "从网上为您找到 " + song.getArtist() + " 的 "
                            + song.getName() + " ,将在%d秒后自动播放...";
                    opt.talk = false;
                    opt.responseListener = new ConfirmFragment.OnResponseListener() {
                        @Override
                        public boolean onConfirmed() {
                            // Marking the song as warned lets the next playSong call play it
                            // directly. Resetting the list's shown time postpones the automatic
                            // switch to lyrics by another five seconds.
                            song.setHttpWarned(true);
                            mListFragement.lastShownTime = System
                                    .currentTimeMillis();
                            LL.vlt("http song confirmed");
                            return false;
                        }

                        @Override
                        public boolean onCanceled() {
                            // Cancelling the only song in the playlist leaves this handler for the
                            // previous one; otherwise the playlist just advances to the next song.
                            if (getCurrentPlayList().getCount() == 1) {
                                SolutionExecutor.prevSolution();
                            } else {
                                getCurrentPlayList().next();
                                LL.vlt("http song canceled");
                            }
                            return false;
                        }
                    };
                    SolutionExecutor.showResponseDialog(opt);
                    pause();
                } else {
                    needPlay = true;
                }
            } else {
                needPlay = true;
            }
            if (needPlay) {
                sendCmdToMusicService(MusicConstant.ACTION_PLAY,
                        song.getPath());
            }
        }
    }

    private class MusicReceiver extends MyBroadcastReceiver {

        public MusicReceiver(Context context) {
            super(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            MusicSolution musicManager = MusicSolution.this;
            if (bundle != null) {
                int command = bundle.getInt(MusicConstant.KEY_COMMAND);
                switch (command) {
                // The service sends this only when it saw the song's final ten seconds, so an
                // early stop does not skip a song.
                case MusicConstant.RESULT_COMPLETED:
                    musicManager.getCurrentPlayList().next();
                    musicManager.playSong();
                    break;
                case MusicConstant.RESULT_UPDATE:
                case MusicConstant.SWITCH_TO_LYRIC:
                    musicManager.gotoLyricAuto();
                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * Player states kept by MusicService in its _state field.
     */
    public enum PLAYERSTATE {
        Idle, Initialized, Preparing, Prepared, Started, Paused, Stoped, Completed, End, Error,
    }

    class SongDownloadStartFinishReceiver extends MyBroadcastReceiver {
        public SongDownloadStartFinishReceiver(Context context) {
            super(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PLAYLIST_UPDATED_BROADCAST.equals(action)) {
                // A missing ID reads as -1. Refreshes for other playlists are ignored, and the
                // list refresh runs on the main thread only while the list view is shown.
                long playlistID = intent.getLongExtra(PLAYLIST_ID, -1);
                if (playlistID == getCurrentPlayList().getId()) {
                    SolutionExecutor.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LL.vl("play list updated");
                            if (mFragment == mListFragement) {
                                mListFragement.onUIReady();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Called from onResume and paired with unRegisterReceiver in onPause.
     */
    public void registerReceiver() {
        mReceiver.register(MusicConstant.PLAYER_ACTION);
        songDownloadStartFinishReceiver
                .register(PLAYLIST_UPDATED_BROADCAST);
    }

    public void unRegisterReceiver() {
        mReceiver.unregister();
        songDownloadStartFinishReceiver.unregister();
    }
}
