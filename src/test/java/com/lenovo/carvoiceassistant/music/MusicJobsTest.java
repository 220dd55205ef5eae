/*
 * Drives the local music jobs: filling the default list from the media store, choosing songs by
 * voice, key and tap, lyrics and cover art stored beside each song, the player's reports and
 * seeks, and the row menu that moves songs between lists. The music solution's current song is the
 * main thing checked, and the commands the app broadcasts to MusicService are read back from the
 * shadow application's sent broadcasts. Songs, lyrics and images live under
 * carvoiceassistant/<artist>/ on external storage.
 */
package com.lenovo.carvoiceassistant.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lenovo.carvoiceassistant.AppTest;
import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.SERV;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

/** The local music and lyrics jobs, with the host's songs. */
public class MusicJobsTest extends AppTest {

	/** Puts the device's songs (后来, 晴天, 稻香) into the default list, as the add-songs screen does. */
	private void fillList() {
		// With every filter null the scan returns all of the host's songs, which go into the
		// default list in scan order.
		for (MusicItem song : MusicProvider.scanMediaStore(activity.getContentResolver(), null, null, null))
			CApp.getMusicProvider().addSongForList(song, MusicPlayList.DEFAULT_LIST_ID);
	}

	private static File stored(String artist, String file) {
		// Downloaded songs, lyrics and artist images are stored in one folder per artist under
		// external storage.
		return new File(Environment.getExternalStorageDirectory(), "carvoiceassistant/" + artist + "/" + file);
	}

	private MusicItem current() {
		return ((MusicSolution) SolutionExecutor.getSolution(SERV.MUSIC)).getCurrentSong();
	}

	/** The parameters of the commands of this number sent to MusicService, oldest first. */
	private List<String> serviceCommands(int cmd) {
		List<String> params = new ArrayList<String>();
		// Only broadcasts with the service action and a matching cmd extra count; a missing cmd
		// reads as 0, which no caller asks for.
		for (Intent i : shadowOf(host.app).getBroadcastIntents())
			if (i.getExtras() != null && i.getExtras().getInt("cmd") == cmd && "com.lenovo.carvoiceassistant.SERVICE_ACTION".equals(i.getAction()))
				params.add(i.getStringExtra("param"));
		return params;
	}

	@Test
	public void anEmptyListPlaysARecommendedSongAndKeepsIt() {
		// With an empty list the request falls back to a song found online, which is then
		// downloaded and kept.
		assertTrue(say("音乐"), heard.contains("从网上为您找到 周杰伦 的 稻香"));
		run(8000);
		// The file appears on a background download, so the test polls for it before looking at
		// the screen.
		assertTrue(waitUntil(() -> stored("周杰伦", "稻香.mp3").exists()));
		waitFor("稻香 | 周杰伦");
		assertTrue(screen(), screen().contains("稻香 | 周杰伦"));
	}

	@Test
	public void aSongIsPlayedByName() {
		fillList();
		say("我想听周杰伦的晴天");
		assertEquals("晴天", current().getName());
		// The path sent with the last play command must be the chosen song's file.
		List<String> played = serviceCommands(256);
		assertTrue(played.toString(), played.get(played.size() - 1).endsWith("晴天.mp3"));
	}

	@Test
	public void songsAreChangedByVoice() {
		fillList();
		say("音乐");
		// The list runs 后来, 晴天, 稻香, so the first song played is 后来, next gives 晴天 and the third is
		// 稻香.
		assertEquals("后来", current().getName());
		say("下一首");
		assertEquals("晴天", current().getName());
		say("第三首");
		assertEquals("稻香", current().getName());
		say("上一首");
		assertEquals("晴天", current().getName());
		// Deleting the current song leaves two of the three songs in the default list.
		say("删除");
		assertEquals(2, CApp.getMusicProvider().getMusicPlayList(MusicPlayList.DEFAULT_LIST_ID).getCount());
	}

	@Test
	public void theLyricScreensKeysChangeTheSong() {
		fillList();
		say("音乐");
		// Tapping a row opens the lyric screen, where the down and up keys move to the next and
		// previous song.
		host.tap("晴天");
		settle();
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		settle();
		assertEquals("稻香", current().getName());
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		settle();
		assertEquals("晴天", current().getName());
	}

	@Test
	public void aLyricFileWithoutSentencesCountsAsNoLyricAndATapStaysHarmless() throws Exception {
		fillList();
		stored("周杰伦", "晴天.lrc").getParentFile().mkdirs();
		// An empty lyric file exists but holds no sentences, so lyrics count as unavailable.
		stored("周杰伦", "晴天.lrc").createNewFile();
		say("音乐");
		host.tap("晴天");
		settle();
		assertFalse(LyricView.isLyricAvail());
		android.view.View lyric = activity.findViewById(R.id.lyric_view);
		long now = SystemClock.uptimeMillis();
		// A touch on the lyric view with no lyrics must throw nothing; the test makes no assertion
		// after it.
		lyric.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lyric.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void theSecondLyricViewFollowsThePositionItIsGiven() throws Exception {
		File lrc = File.createTempFile("song", ".lrc");
		java.nio.file.Files.write(lrc.toPath(), "[00:01.00]一\n[00:05.00]二\n[00:09.00]三\n".getBytes("UTF-8"));
		LyricView1 view = new LyricView1(activity);
		assertTrue(view.read(lrc.getPath()));
		// The sentences start at 1000, 5000 and 9000 ms, so position 6000 falls within the second,
		// index 1.
		assertEquals(1, view.selectIndex(6000));
	}

	@Test
	public void aNamelessSongIsNamedAfterItsFileEvenInADottedFolder() {
		// With an empty name the file's name is used; the dot belongs to the folder, so nothing is
		// cut from "song".
		assertEquals("song", new MusicItem("/sdcard/my.music/song", "", "群星").getName());
	}

	@Test
	public void aSourceThatCantBeOpenedLeavesVolumeCommandsHarmless() {
		fillList();
		say("音乐");
		// Opening this path now throws an IOException, so the play command that follows fails to
		// set its source.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/bad.mp3"), new java.io.IOException("bad"));
		activity.sendBroadcast(new Intent("com.lenovo.carvoiceassistant.SERVICE_ACTION").putExtra("cmd", 256).putExtra("param", "/sdcard/bad.mp3"));
		activity.sendBroadcast(new Intent("com.lenovo.carvoiceassistant.SERVICE_ACTION").putExtra("cmd", 1031));
		// The test passes if handling both broadcasts on the main looper throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSongsEndPlaysTheNext() {
		fillList();
		say("音乐");
		// After 31 s of running, the test expects the first song to have ended and the next in
		// list order, 晴天, to be current.
		run(31000);
		assertEquals("晴天", current().getName());
	}

	@Test
	public void aTappedRowOpensTheLyricsAndFastForwardMovesTenSeconds() {
		fillList();
		say("音乐");
		assertTrue(host.tap("晴天"));
		run(12000);
		assertEquals("晴天", current().getName());
		// The artist image is fetched in the background, so its file is waited for before the
		// three checks.
		waitUntil(() -> stored("周杰伦", "周杰伦1.png").exists());
		assertTrue(stored("周杰伦", "晴天.lrc").exists());
		assertTrue(LyricView.isLyricAvail());
		assertTrue(stored("周杰伦", "周杰伦1.png").exists());
		// MusicService's report of the time, 12 s of 30 s, sent until the song holds it: the service's
		// own reports come from a timer of real time and may land in the same idle. 快进 then follows
		// with no idle between, so no later report can come first.
		MusicItem song = current();
		do {
			activity.sendBroadcast(new Intent(MusicConstant.PLAYER_ACTION).putExtra("cmd", MusicConstant.RESULT_UPDATE)
					.putExtra("param", "12000,30000"));
			shadowOf(Looper.getMainLooper()).idle();
		} while (song.getCurrentSecond() != 12000 || song.getTotalSeconds() != 30000);
		// The count of seek commands before fast-forward is the index of the first seek sent by
		// it.
		int seeks = serviceCommands(262).size();
		assertTrue(SolutionExecutor.getCurrentSolution().getFragment().performOnCommand(new Command(5)));
		// Fast-forward adds ten seconds to the reported 12000 ms, so the seek asks for 22000.
		assertEquals("22000", serviceCommands(262).get(seeks));
	}

	@Test
	public void theRowMenuAddsASongToAnotherListAndRemovesIt() {
		MusicPlayList other = new MusicPlayList(activity);
		// A null id leaves the new list's id to be assigned when it is added, and other.getId() is
		// read afterwards.
		other.setId(null);
		other.setName("车上");
		CApp.getMusicProvider().addPlayList(other);
		fillList();
		say("音乐");
		activity.findViewById(R.id.music_operation).performClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The menu item is found by its text, so the test keeps working if the menu's order
		// changes.
		menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(activity.getString(R.string.music_add)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A new provider over the same session shows what was stored, not what the first provider
		// holds in memory.
		MusicProvider reopened = new MusicProvider(activity, CApp.getDaoSession());
		assertEquals("后来", reopened.getMusicPlayList(other.getId()).getSongs().get(0).getName());

		activity.findViewById(R.id.music_operation).performClick();
		menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(activity.getString(R.string.music_remove)));
		settle();
		// Removing the current song from the default list leaves two of the three.
		assertEquals(2, CApp.getMusicProvider().getMusicPlayList(MusicPlayList.DEFAULT_LIST_ID).getCount());
	}
}
