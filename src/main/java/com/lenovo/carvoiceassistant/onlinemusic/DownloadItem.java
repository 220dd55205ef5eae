/*
 * Describes one download request: which music item, whether the file is the song, the artist
 * pictures or the lyric, and the byte counts the download service fills in as it reads. It is
 * serialized into intents, so the running flag and the worker handle are transient and arrive as
 * false and null on the receiving side.
 */
package com.lenovo.carvoiceassistant.onlinemusic;

import com.lenovo.carvoiceassistant.music.MusicItem;

import java.io.Serializable;
import java.util.concurrent.Future;

public class DownloadItem implements Serializable{
	
	/**
	 * These are the download kinds; the service picks the file name and the URL lookup by this
	 * value.
	 */
	public static final int DOWNLOAD_MUSIC = 0;
	public static final int DOWNLOAD_ARTIST_PIC = 1;
	public static final int DOWNLOAD_LYRIC = 2;
	private static final long serialVersionUID = 2304476868195672794L;
	MusicItem item;
	public long totalLength;
	public long downloadedLength;
	public int downloadType;
	public long playListID = 0;
	public transient boolean isDownloadRunning = false;
	public boolean showDownloadTips = true;
	long startTime;
	transient Future downloaderThread;

	public DownloadItem() {
	}

	public DownloadItem(MusicItem item, int downloadType) {
		this.item = item;
		this.downloadType = downloadType;
	}

	long getTimeUsed() {
		return System.currentTimeMillis() - startTime;
	}

	public MusicItem getMusicItem() {
		return this.item;
	}

	public int getDownloadType() {
		return downloadType;
	}

	/**
	 * The same task means an equal music item; the download type is not compared here.
	 */
	boolean isTheSameDownloadTask(DownloadItem d) {
		return (item != null && item.equals(d.getMusicItem()));
	}

	/**
	 * Gives a whole percent, truncated: 512 of 2048 bytes gives 25. It is 0 while totalLength is 0.
	 */
	public int getProgress() {
		return totalLength == 0 ? 0 : (int) ((double) downloadedLength
				/ (double) totalLength * 100);
	}

}
