/*
 * Drives the online music jobs against the replacement music server: catalogue search, choosing
 * and downloading a hit into the default list, single and missing hits, and the download manager's
 * list. Downloads run in the background, so files are polled for on external storage under
 * carvoiceassistant/<artist>/. The download service's queue and its lock are used to check a
 * failed download leaving the queue and a tapped download being cancelled.
 */
package com.lenovo.carvoiceassistant.onlinemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import android.os.Environment;
import android.widget.ListView;

import com.lenovo.carvoiceassistant.AppTest;
import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.music.MusicPlayList;
import com.lenovo.carvoiceassistant.music.MusicProvider;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;

/** The online music and download jobs, against the replacement music server. */
public class OnlineMusicJobsTest extends AppTest {

	private static File stored(String artist, String file) {
		return new File(Environment.getExternalStorageDirectory(), "carvoiceassistant/" + artist + "/" + file);
	}

	@Test
	public void theServerFindsTheCataloguesMatchingSongs() throws Exception {
		// The empty second argument searches by song name alone; two hits come back, the piano
		// version second, by 群星.
		java.util.List<MusicItem> found = MusicProvider.searchRemoteMusic("稻香", "");
		assertEquals(2, found.size());
		assertEquals("稻香(钢琴版)", found.get(1).getName());
		assertEquals("群星", found.get(1).getArtist());
		// Words with a space reach the server whole.
		assertEquals("Hey Jude", MusicProvider.searchRemoteMusic("Hey Jude", "The Beatles").get(0).getName());
	}

	@Test
	public void severalHitsAreListedAndTheChosenOneIsDownloadedIntoTheList() {
		say("下载稻香");
		// Several hits are shown as a numbered list, and the spoken ordinal picks the second row.
		assertTrue(screen(), screen().contains("稻香 | 周杰伦 |   2 | 稻香(钢琴版) | 群星"));
		say("第二首");
		run(6000);
		assertTrue(waitUntil(() -> stored("群星", "稻香(钢琴版).mp3").exists()));
		waitFor("已下载");
		assertTrue(screen(), screen().contains("已下载"));
		// The downloaded song is added at the head of the default list.
		assertEquals("稻香(钢琴版)",
				CApp.getMusicProvider().getMusicPlayList(MusicPlayList.DEFAULT_LIST_ID).getSongByIndex(0).getName());
	}

	@Test
	public void oneHitIsConfirmedAndDownloaded() {
		// A single hit skips the choice and downloads at once.
		assertTrue(say("下载七里香"), heard.contains("为您下载 七里香"));
		run(6000);
		assertTrue(waitUntil(() -> stored("周杰伦", "七里香.mp3").exists()));
	}

	@Test
	public void noHitOffersRecommendations() {
		// No hit is spoken, and recommendations are shown in its place.
		assertTrue(say("下载一首不存在的歌"), heard.contains("没有找到一首不存在的歌"));
		run(6000);
		assertTrue(screen(), screen().contains("稻香 | 周杰伦"));
	}

	@Test
	public void downloadManagerPhrasesShowTheDownloadingList() {
		say("下载进度");
		assertTrue(screen(), screen().contains("下载的音乐"));
	}

	@Test
	public void aDownloadThatFailsLeavesTheQueue() {
		// The server lacks this song.
		SolutionUtil.downloadSong(activity, new MusicItem("http://music-server.example/none.mp3", "没有的歌", "无名"), true, 0);
		assertTrue(hear("开始下载 没有的歌"));
		// A failed download must leave the service's queue empty by itself; the queue is polled
		// since the download runs in the background.
		assertTrue(waitUntil(() -> CApp.getDownloadMusicService().getDownloadItems().isEmpty()));
	}

	@Test
	public void aTappedDownloadIsCancelledAndItsRowGoes() {
		// The server lacks this song. While the test holds the service's lock, the failed download
		// can't leave the queue by itself.
		DownloadServiceMusic service = CApp.getDownloadMusicService();
		// Holding the service's monitor keeps the failing download in the queue until the tap
		// removes it.
		synchronized (service) {
			SolutionUtil.downloadSong(activity, new MusicItem("http://music-server.example/none.mp3", "没有的歌", "无名"), true, 0);
			run(2000);
			say("下载管理");
			run(1500);
			assertTrue(screen(), host.tap("没有的歌"));
			// The tap cancels the download, so the queue is empty straight away, before the lock
			// is released.
			assertTrue(service.getDownloadItems().isEmpty());
			run(1500);
			assertTrue(screen(), screen().contains("没有正在下载的音乐"));
			assertFalse(screen(), screen().contains("没有的歌"));
			// A tap where the row was reads nothing.
			((ListView) activity.findViewById(R.id.list_songs)).performItemClick(null, 0, 0);
		}
	}
}
