/*
 * Checks LRC parsing: tag lines, several time tags on one line, the offset tag, ordering by time,
 * each sentence's end time, and reading of GBK-encoded files. LyricParse is initialised with a
 * file first, then its sentences are read.
 */
package com.lenovo.carvoiceassistant.music;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class LyricParseTest {

	@Test
	public void severalTagsOnALineAndTheOffsetGiveSortedTimedSentences() throws Exception {
		// The two tags on the 副歌 line make two sentences, the line without a tag makes none, and
		// [ar:] and [offset:] are metadata, so three sentences come back.
		File lrc = File.createTempFile("song", ".lrc");
		Files.write(lrc.toPath(), "[ar:歌手]\n[offset:500]\n[00:10.00][00:30.50]副歌\n[00:20.5]第二句\n没有时间的行\n"
				.getBytes(StandardCharsets.UTF_8));
		LyricParse.init(lrc);
		List<Sentence> lyrics = LyricParse.getLyrics();
		assertEquals(3, lyrics.size());
		assertEquals("副歌", lyrics.get(0).getContent());
		// The offset is subtracted from each time: 10.00 s is 10000 ms, less 500, which gives
		// 9500.
		assertEquals(9500, lyrics.get(0).getFromTime());
		// A sentence ends one millisecond before the next begins: 第二句 at 20.5 s, less 500, starts
		// at 20000, so 副歌 ends at 19999.
		assertEquals(19999, lyrics.get(0).getToTime());
		assertEquals("第二句", lyrics.get(1).getContent());
		// The second 副歌 tag, 30.50 s less 500, sorts last at 30000 and, having no successor, runs
		// to Long.MAX_VALUE.
		assertEquals(30000, lyrics.get(2).getFromTime());
		assertEquals(Long.MAX_VALUE, lyrics.get(2).getToTime());
		// The artist tag lands in Sentence's static singer field, shared by every parse.
		assertEquals("歌手", Sentence.singer);
	}

	@Test
	public void gbkFilesAreRead() throws Exception {
		File lrc = File.createTempFile("song", ".lrc");
		// The file is written in GBK, so the reader must detect a non-UTF-8 encoding to get the
		// name back.
		Files.write(lrc.toPath(), "[00:01.00]稻香\n".getBytes("GBK"));
		LyricParse.init(lrc);
		assertEquals("稻香", LyricParse.getLyrics().get(0).getContent());
	}
}
