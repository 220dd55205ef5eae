/*
 * init strictly decodes the whole file and splits it into lines. Each line with leading time tags
 * becomes Sentence objects, and the offset is applied once all lines are read, before sorting and
 * end times. The list sits in a static field, so each init that completes replaces what getLyrics
 * returns for every caller.
 */
package com.lenovo.carvoiceassistant.music;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LRC parser. init reads a file: each line with one or more [mm:ss.xx] tags gives one sentence per
 * tag, [ar:] sets the singer and [offset:ms] moves every time earlier by ms. getLyrics returns the
 * sentences sorted by time, each ending 1 ms before the next begins.
 */
public class LyricParse {

	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
	private static final Pattern TAG = Pattern.compile("^\\[(ar|offset):([^\\]]*)\\]");
	private static List<Sentence> lyrics = new ArrayList<Sentence>();

	public static boolean init(File file) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		String text;
		try {
			// The strict decoder throws on malformed UTF-8 instead of substituting characters,
			// which is what makes the GBK fallback run.
			text = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			text = new String(bytes, "GBK");
		}
		if (text.startsWith("\uFEFF"))
			text = text.substring(1);

		List<Sentence> list = new ArrayList<Sentence>();
		long offset = 0;
		for (String line : text.split("\r?\n")) {
			line = line.trim();
			Matcher tag = TAG.matcher(line);
			if (tag.find()) {
				if (tag.group(1).equals("ar"))
					Sentence.singer = tag.group(2).trim();
				else
					offset = Long.parseLong(tag.group(2).trim().replace("+", ""));
				continue;
			}
			List<Long> times = new ArrayList<Long>();
			Matcher m = TIME.matcher(line);
			int end = 0;
			// Only tags packed at the very start count: [00:01.00][00:05.00]text yields two times
			// and end stops after the second tag, while a tag later in the line stops the loop.
			while (m.find() && m.start() == end) {
				long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
				if (m.group(3) != null)
					ms += Long.parseLong((m.group(3) + "00").substring(0, 3));
				times.add(ms);
				end = m.end();
			}
			for (long t : times)
				list.add(new Sentence(line.substring(end).trim(), t));
		}
		for (Sentence s : list)
			s.setFromTime(Math.max(0, s.getFromTime() - offset));
		Collections.sort(list, new Comparator<Sentence>() {
			@Override
			public int compare(Sentence a, Sentence b) {
				return Long.compare(a.getFromTime(), b.getFromTime());
			}
		});
		for (int i = 0; i < list.size(); i++)
			list.get(i).setToTime(i + 1 < list.size() ? list.get(i + 1).getFromTime() - 1 : Long.MAX_VALUE);
		lyrics = list;
		return !list.isEmpty();
	}

	public static List<Sentence> getLyrics() {
		return lyrics;
	}
}
