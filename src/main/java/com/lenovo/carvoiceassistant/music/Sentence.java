/*
 * Holds one timed line of lyrics: its text, a start and end time in milliseconds, and an offset
 * and line count that callers set and read back. It answers whether a playback time falls inside
 * its span and formats a time as minutes, seconds and hundredths.
 */
package com.lenovo.carvoiceassistant.music;

public class Sentence {
	private String content;
	/**
	 * This field is static, so every Sentence shares one value rather than holding it per line.
	 */
	public static String singer;
	// in ms
	private long fromTime;
	// in ms
	private long toTime;
	private int offset;
	private int lineCount;

	public Sentence(String sentenceContent, long fromTime, long toTime) {
		this.content = sentenceContent;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.offset = 0;
	}

	public Sentence(String sentenceContent, long fromTime) {
		// With toTime at 0, isInTime holds for no positive time until setToTime sets the end.
		this(sentenceContent, fromTime, 0);
	}

	public Sentence(String sentenceContent) {
		this(sentenceContent, 0, 0);
	}

	public long getFromTime() {
		return fromTime;
	}

	public void setFromTime(long fromTime) {
		this.fromTime = fromTime;
	}

	public long getToTime() {
		return toTime;
	}

	public void setToTime(long toTime) {
		this.toTime = toTime;
	}

	public void setOffset(int off) {
		this.offset = off;
	}

	public int getOffset() {
		return this.offset;
	}

	public void setLineCount(int toalLineCount) {
		this.lineCount = toalLineCount;
	}

	public int getLineCount() {
		return lineCount;
	}

	public String getContent() {
		return content;
	}

	public boolean isInTime(long millisinsec) {
		// Both ends are inclusive: with a span of 1000 to 2000, both 1000 and 2000 are in time.
		return fromTime <= millisinsec && millisinsec <= toTime;
	}

	public long getDuration() {
		return toTime - fromTime;
	}

	public String getTimeString(long millisec) {
		// For example, 83456 ms gives 1, 23 and 45, formatted as 01:23.45; minutes are not wrapped
		// into hours.
		int min = (int) millisec / 1000 / 60;
		int sec = (int) millisec / 1000 % 60;
		int mili = (int) millisec % 1000 / 10;
		String sentenceTimeFormat = "%02d:%02d.%02d";
		return String.format(sentenceTimeFormat, min, sec, mili);
	}
}
