/*
 * Drives the settings and playlist jobs: the upload switch kept across a restart, creating
 * playlists, playing a song from a chosen list, and adding local or searched songs to a list.
 * openPlaylists and openAddSongs walk the screens by voice and taps so that each test starts from
 * the right page. Stored state is checked through new Settings or MusicProvider objects, which
 * read it back.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.lenovo.carvoiceassistant.AppTest;
import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.music.MusicPlayList;
import com.lenovo.carvoiceassistant.music.MusicProvider;
import com.lenovo.carvoiceassistant.music.MusicSolution;
import com.lenovo.carvoiceassistant.solution.SERV;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

/** The settings and playlist jobs. */
public class SettingsJobsTest extends AppTest {

	private void openPlaylists() {
		say("设置");
		// The settings screen lists 歌单 and 上传联系人, and the playlists are opened from there.
		assertTrue(screen(), screen().contains("歌单 | 上传联系人"));
		host.tap("歌单");
		settle();
	}

	@Test
	public void theUploadSwitchIsKeptAcrossARestart() {
		say("设置");
		// One click leaves the upload switch off.
		activity.findViewById(R.id.checkBox1).performClick();
		assertFalse(CApp.getSettings().isUploadContact());
		// A new Settings reads the stored values, so the switch, the serial and the default
		// playlist id must all match.
		Settings restarted = new Settings(activity);
		assertFalse(restarted.isUploadContact());
		assertEquals(CApp.getSettings().getSerial(activity), restarted.getSerial(activity));
		assertEquals(MusicPlayList.DEFAULT_LIST_ID.longValue(), restarted.getPlaylistID());
	}

	@Test
	public void theCreateButtonAddsAPlaylist() {
		openPlaylists();
		assertTrue(screen(), screen().contains("默认歌曲列表 | 0首歌曲"));
		host.tap("新建歌单");
		settle();
		// The new list is stored beside the default list, making two, and its name is numbered
		// 新建歌单2.
		assertEquals(2, CApp.getMusicProvider().getMusicPlayLists().size());
		assertTrue(screen(), screen().contains("新建歌单2"));
	}

	@Test
	public void aSongTappedInAPlaylistPlaysFromThatList() {
		MusicPlayList other = new MusicPlayList(activity);
		other.setId(null);
		other.setName("车上");
		CApp.getMusicProvider().addPlayList(other);
		// A title with a quote and a backslash, as media metadata may give.
		MusicItem song = MusicProvider.scanMediaStore(activity.getContentResolver(), "晴天", null, null).get(0);
		// The song is stored under a name with a quote and a backslash, and the tap below must
		// find that exact text.
		CApp.getMusicProvider().addSongForList(new MusicItem(song.getPath(), "晴天\"现场\\", song.getArtist()), other.getId());
		openPlaylists();
		host.tap("车上");
		settle();
		assertTrue(host.tap("晴天\"现场\\"));
		settle();
		MusicSolution music = (MusicSolution) SolutionExecutor.getSolution(SERV.MUSIC);
		assertEquals("晴天\"现场\\", music.getCurrentSong().getName());
		// Playing from a list makes that list the current one, not the default list.
		assertEquals(other.getId(), music.getCurrentPlayList().getId());
	}

	private void openAddSongs() {
		openPlaylists();
		activity.findViewById(R.id.operation_icon).performClick();
		// The playlist's operation icon opens a dialog whose neutral button leads to the add-songs
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
	}

	@Test
	public void localSongsAddedToAPlaylistAreSaved() {
		openAddSongs();
		host.tap("扫描");
		// Scanning runs in the background, so the test waits for the first song to be shown.
		waitFor("后来");
		assertTrue(screen(), screen().contains("1 | 后来 | 刘若英"));
		// Add-all checks every row, so all three scanned songs are added.
		activity.findViewById(R.id.checkbox_addall).performClick();
		host.tap("添加");
		settle();
		waitFor("本地");
		// A new provider over the same session shows what was saved: three songs, each stored with
		// an mp3 path.
		MusicProvider reopened = new MusicProvider(activity, CApp.getDaoSession());
		assertEquals(3, reopened.getMusicPlayList(MusicPlayList.DEFAULT_LIST_ID).getCount());
		for (MusicItem song : reopened.getMusicPlayList(MusicPlayList.DEFAULT_LIST_ID).getSongs())
			assertTrue(song.getPath(), song.getPath().endsWith(".mp3"));
	}

	@Test
	public void aSongFoundByATypedKeywordIsAddedToThePlaylist() {
		openAddSongs();
		host.tap("网络");
		settle();
		host.fill("歌名或歌手", "晴天");
		host.tap("搜索");
		waitFor("周杰伦");
		assertTrue(screen(), screen().contains("1 | 晴天 | 周杰伦"));
		activity.findViewById(R.id.checkbox_addall).performClick();
		host.tap("添加");
		settle();
		// Back returns to the playlists, whose row shows the count of one added song.
		host.key(KeyEvent.KEYCODE_BACK);
		settle();
		assertTrue(screen(), screen().contains("默认歌曲列表 | 1首歌曲"));
	}
}
