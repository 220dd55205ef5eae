/*
 * Turns a music voice request into a remote song search and acts on how many results come back.
 * processLogic reads the song and artist slots from the intent, shows the list fragment and hands
 * both to searchSongsInThead, which runs searchSongs on a separate thread. Spoken follow-ups
 * arrive through onCommand: an index picks a listed song, and unrecognised text (UNKNOWN) starts a
 * fresh keyword search. Several hits fill the fragment. One hit either redirects to local playback
 * or asks before downloading it. No hits asks before recommending songs instead.
 */
package com.lenovo.carvoiceassistant.onlinemusic;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.fragment.ConfirmFragment;
import com.lenovo.carvoiceassistant.iflytek.Semantic;
import com.lenovo.carvoiceassistant.iflytek.Slots;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.music.MusicProvider;
import com.lenovo.carvoiceassistant.music.MusicSolution;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.OP;
import com.lenovo.carvoiceassistant.solution.RDOptions;
import com.lenovo.carvoiceassistant.solution.SERV;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;

import java.util.List;

public class OnlineMusicSolution extends Solution {
	private static final String TAG = OnlineMusicSolution.class.getSimpleName();
	private OnlineMusicFragment onlineMusicFragment = new OnlineMusicFragment(this, null, null, null);
	public OnlineMusicSolution(ISolutionInterface solutionInterface) {
		super(solutionInterface);
		mFragment = onlineMusicFragment;
		supportUnknownCommand();
	}

	@Override
	protected boolean onCommand(Command cmd) {
		boolean processed = true;

		switch (cmd.getDEF()) {
		case Command.INDEX:
			processed = onlineMusicFragment.selectSong(cmd.getIndex());
			break;
		case Command.UNKNOWN:
			String songOrKeyword = cmd.getText();
			// The whole recognised text is searched as the song with no artist, which searchSongs
			// turns into an empty string.
			searchSongsInThead(songOrKeyword, null);
			break;
		default:
			processed = false;
			break;
		}
		return processed;
	}

	/**
	 * Nulls become empty strings so the provider, equals and message building below never see
	 * null. Returns true in every case except a single hit already in the current playlist, where
	 * it redirects and returns false.
	 */
	boolean searchSongs(String song, String artist) {
		boolean processed = true;

		if (artist == null) {
			artist = "";
		}

		if (song == null) {
			song = "";
		}
		List<MusicItem> list;
		try {
			list = MusicProvider.searchRemoteMusic(song, artist);
		} catch (Exception e) { 
			// On any exception it shows a network-error tip and returns before the fragment or any
			// dialog is touched.
			SolutionExecutor.setTips("下载音乐出现错误，请检查网络连接后重试");
			e.printStackTrace();
			return processed;
		}
		List<MusicItem> songs = list;
		if (songs.size() > 1) {
			onlineMusicFragment.setSearchedSongs(songs);
			onlineMusicFragment.setShouldSpeakOnResume(true);
			showFragment(onlineMusicFragment);
		} else if (songs.size() == 1) {

			MusicSolution ms = (MusicSolution) SolutionExecutor.getSolution(SERV.MUSIC);
			// The local check uses the requested song and artist, not the name of the remote item.
			if (ms.getCurrentPlayList().searchSongsByNameAndArtist(song, artist).size() > 0) { //本地有就播放本地的
				VoiceCloudIntent redirectIntent = new VoiceCloudIntent();
				redirectIntent.text = "播放" + song;
				redirectIntent.service = SERV.MUSIC.toString();
				redirectIntent.operation = OP.PLAY.toString();
				redirectIntent.semantic = new Semantic();
				redirectIntent.semantic.slots = new Slots();
				redirectIntent.semantic.slots.song = song;
				redirectIntent.semantic.slots.artist = artist;
				// Re-dispatches as a MUSIC PLAY intent with the same slots, e.g. song "X" gives
				// the text "播放X".
				SolutionExecutor.pushIntent(redirectIntent);
				return false;
			}


			// The %d placeholder is left unformatted in this method.
			String msg = "将在 %d 秒后为您下载 ";

			if (artist.equals("")) {
				msg += song; // 单曲
			} else {
				// With artist "A" and no song this appends "A 的歌"; with song "B" it appends "A的B".
				msg += artist + ("".equals(song) ? " 的歌" : "的") + song; // 歌手按照歌
			}

			msg += ",您是要确定还是取消？";
			final MusicItem mi = songs.get(0);
			RDOptions opt = RDOptions.getNewInstance(this);
			opt.task = msg;
			opt.responseListener = new ConfirmFragment.OnResponseListener() {
				@Override
				public boolean onConfirmed() {
					// Downloads the single remote hit mi into the playlist ID from the app
					// settings.
					SolutionUtil.downloadSong(getContext(), mi, true, CApp.getSettings().getPlaylistID());
					return false;
				}

				@Override
				public boolean onCanceled() {
					return false;
				}
			};
			SolutionExecutor.showResponseDialog(opt);

		} else { // no song found , prefer other songs
			String msg = formatMusicSearchTips(artist, song);

			msg += "将在 %d 秒后为您推荐若干歌曲，您是要确定还是取消？";
			RDOptions opt = RDOptions.getNewInstance(this);
			opt.task = msg;
			opt.responseListener = new ConfirmFragment.OnResponseListener() {
				@Override
				public boolean onConfirmed() {
					// Confirming feeds the text "下载音乐" back through SolutionExecutor.process.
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
		return true;
	}

	/**
	 * Both arguments must be non-null. ("", "") gives "没有找到音乐，", and ("", "B") gives "没有找到B,".
	 */
	public static String formatMusicSearchTips(String artist, String song) {
		String msg;
		if (artist.equals("") && song.equals("")) {
			msg = "没有找到音乐，";
		} else if (artist.equals("")) {
			msg = "没有找到" + song + ",";
		} else {
			msg = "没有找到" + artist + ("".equals(song) ? " 的歌" : "的") + song + ",";
		}
		return msg;
	}

	@Override
	public boolean processLogic(VoiceCloudIntent intent) {
		String song = null;
		String artist = null;
		// The fragment is shown before the search starts, because the search runs on another
		// thread and fills the fragment later.
		showFragment(onlineMusicFragment);

		// 提取歌曲和歌手信息

		Semantic semantic = intent.getSemantic();
		if (semantic != null) {
			Slots object = intent.getSemantic().getSlots();
			if (object != null) {
				song = object.getSong();
				artist = object.getArtist();
			}
		}

		searchSongsInThead(song, artist);
		return true;
	}

	/**
	 * Returns at once. Results appear only through the side effects of searchSongs.
	 */
	void searchSongsInThead(final String song, final String artist) {
		SolutionExecutor.processInSeparatedThread(new Runnable() {

			@Override
			public void run() {
				searchSongs(song, artist);
			}

		});
	}
}
