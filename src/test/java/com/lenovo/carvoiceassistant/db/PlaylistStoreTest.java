/*
 * Checks that a playlist changed through the music provider is written to the database and can be
 * read back, with its play index and its songs in list order. The playlist is set up through the
 * app's own objects, and the assertions read the rows through the generated DAOs.
 */
package com.lenovo.carvoiceassistant.db;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.lenovo.carvoiceassistant.AppTest;
import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.music.MusicPlayList;

import android.os.Environment;

/** A playlist saved and loaded back through the DAOs. */
public class PlaylistStoreTest extends AppTest {

	@Test
	public void aSavedPlaylistComesBackWithItsSongsInOrder() {
		MusicPlayList list = CApp.getMusicProvider().getMusicPlayList(MusicPlayList.DEFAULT_LIST_ID);
		List<MusicItem> songs = new ArrayList<MusicItem>();
		// Each row is a name and an artist, and the file path is built from the name under the
		// external storage's Music folder.
		for (String[] s : new String[][] { { "晴天", "周杰伦" }, { "后来", "刘若英" }, { "稻香", "周杰伦" } })
			songs.add(new MusicItem(new File(Environment.getExternalStorageDirectory(), "Music/" + s[0] + ".mp3").getPath(),
					s[0], s[1]));
		// The index is set before the songs, and both must be saved, as the assertion on a play
		// index of 2 shows.
		list.setPlayIndex(2);
		list.setSongs(songs);

		// A new session over the same database reads the rows from the database itself rather than
		// from objects the app's session already holds in memory.
		DaoSession session = new DaoMaster(CApp.getDaoSession().getDatabase()).newSession();
		PlaylistTB stored = session.getPlaylistTBDao().load(MusicPlayList.DEFAULT_LIST_ID);
		assertEquals(Integer.valueOf(2), stored.getPlayIndex());
		// The relation rows are filtered by list id only, with no explicit ordering, so the index
		// checks below also check the stored order: 晴天, 后来, then 稻香 by 周杰伦.
		List<PlaylistMusicItemRel> rels = session.getPlaylistMusicItemRelDao().queryBuilder()
				.where(PlaylistMusicItemRelDao.Properties.PlaylistID.eq(MusicPlayList.DEFAULT_LIST_ID)).list();
		assertEquals(3, rels.size());
		assertEquals("晴天", rels.get(0).getMusicItemTB().getName());
		assertEquals("后来", rels.get(1).getMusicItemTB().getName());
		assertEquals("周杰伦", rels.get(2).getMusicItemTB().getArtist());
	}
}
