/*
 * Downloads songs, lyrics and artist pictures to local files and reports progress by broadcast and
 * an ongoing notification. A start request adds the item to a shared queue, skipping one with the
 * same type and music item, then submits each queued item not yet running to the pool. A worker
 * resolves URLs through LyricSearch, tries each file up to three times, streams it to a .tmp file
 * and renames it once the byte count matches the content length. Items leave the queue on finish
 * or cancel, and a running read checks the queue after each block, so removal from the queue is
 * what stops a download.
 */
package com.lenovo.carvoiceassistant.onlinemusic;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lenovo.carvoiceassistant.MainActivity;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.music.LyricSearch;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Started with a DownloadItem extra to queue it, and bound to read a copy of the request list. Up to
 * five downloads run at once.
 */
public class DownloadServiceMusic extends Service {

	public static final String DOWNLOAD_ITEM = "downloadItem";

	public static final String MUSIC_DOWNLOAD_FINISH_BROADCAST = "com.lenovo.carvoiceassistant.MUSIC_DOWNLOAD_FINISHED";
	public static final String MUSIC_DOWNLOAD_START_BROADCAST = "com.lenovo.carvoiceassistant.MUSIC_DOWNLOAD_STARTED";
	public static final String MUSIC_DOWNLOAD_STATUS_BROADCAST = "com.lenovo.carvoiceassistant.MUSIC_DOWNLOAD_BROADCAST";
	private static final String REQUEST_LIST = "downloadList";
	public static int DOWNLOAD_LIST_ID = -1;
	/**
	 * The progress notification is posted and cancelled under this one id.
	 */
	private static int id = -1;

	/**
	 * The queue of pending and running requests, in arrival order; it is created anew in onCreate.
	 */
	private static ArrayList<DownloadItem> requestItems;

	
	private NotificationManager notifyManager;
	
	/**
	 * Counts bytes since the last timed broadcast; only a timed broadcast resets it, a forced one
	 * does not.
	 */
	int byteDownloadedInThisSecond = 0;
	long lastBroadCastTime = 0;

	private ExecutorService mExecutor;

	Binder binder = new DownloadServiceMusicBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is not called on later binds.
		return false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Returning here queues nothing and also skips submitting items already queued.
		if (intent == null)
			return;
		DownloadItem newDownloadItem = (DownloadItem) intent
				.getSerializableExtra(DOWNLOAD_ITEM);
		if (newDownloadItem != null) {
			addNewDownloadItem(newDownloadItem);
		}
		revokeDownloadTasks();
	}

	private synchronized void addNewDownloadItem(final DownloadItem newDownloadItem) {
		if (newDownloadItem == null ||  newDownloadItem.getMusicItem() == null)
			return;
		// Two entries are duplicates when they have the same download type and equal music items,
		// so the same song as both MP3 and lyric gives two entries.
		for (DownloadItem di : requestItems) {
			if (di.getDownloadType() == newDownloadItem.getDownloadType()
					&& (di.getMusicItem()).equals(newDownloadItem
							.getMusicItem())) {
				return;
			}
		}
		requestItems.add(newDownloadItem);
	}

	/**
	 * A copy: pool threads remove finished items from the queue meanwhile.
	 */
	public synchronized ArrayList<DownloadItem> getDownloadItems() {
		return new ArrayList<DownloadItem>(requestItems);
	}

	private synchronized void revokeDownloadTasks() {
		if (requestItems != null)
			for (final DownloadItem item : requestItems) {
				// The flag is set here, so a second start request does not submit the item again.
				if (!item.isDownloadRunning) {
					item.isDownloadRunning = true;
					// Items beyond the pool's threads wait inside the executor, already flagged as
					// running.
					mExecutor.submit(new Runnable() {
						@Override
						public void run() {
							try {
								downloadMusicItem(item);
							} catch (Exception e) {
								Util.showToastWithoutSpeak(R.string.download_music_exception);
								e.printStackTrace();
								// Removing the failed item also forces a status broadcast, so it
								// no longer shows in lists.
								cancelDownload(item);
							}
						}
					});
				}
			}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		requestItems = new ArrayList<DownloadItem>();
		notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mExecutor = Executors.newFixedThreadPool(5);
	}

	// 发送广播通知正在下载的音乐的进度
	protected synchronized void broadCastDownloadStatus(boolean forceSend) {
		// Timed sends go out at most about once a second; forced sends, on finish or cancel,
		// always go and do not restart the one-second window.
		if (forceSend
				|| System.currentTimeMillis() - lastBroadCastTime > 1000) {
			Intent i = new Intent();
			i.setAction(MUSIC_DOWNLOAD_STATUS_BROADCAST);
			i.putExtra(REQUEST_LIST, requestItems);
			sendBroadcast(i);

			// An empty queue removes the notification; otherwise it is posted again under the same
			// id, which replaces the earlier one.
			if(requestItems.size() == 0){
				notifyManager.cancel(id);
			}else{
				int icon = R.drawable.download_icon32;
				Intent notificationIntent = new Intent(this, MainActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
				Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.download_icon72);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
						.setLargeIcon(bmp)
						.setSmallIcon(icon)
						.setContentTitle("魔力语音助手")
						.setContentText("正在下载歌曲")
						.setWhen(System.currentTimeMillis())
						.setOngoing(true)
						.setAutoCancel(true)
						.setNumber(2)
						.setContentIntent(contentIntent);
						
				notifyManager.notify(id, builder.build());
			}
			if (!forceSend) {
				byteDownloadedInThisSecond = 0;
				lastBroadCastTime = System.currentTimeMillis();
			}
		}
	}

	protected synchronized void broadCastDownloadFinishEvent(DownloadItem item) {
		// The item leaves the queue before the finish broadcast goes out.
		requestItems.remove(item);
		item.isDownloadRunning = false;
		Intent i = new Intent();
		i.setAction(MUSIC_DOWNLOAD_FINISH_BROADCAST);
		i.putExtra(DOWNLOAD_ITEM, item);
		sendBroadcast(i);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		notifyManager.cancelAll();
		// shutdown lets already submitted downloads run on; it does not interrupt them.
		mExecutor.shutdown();
	}

	private int downloadMusicItem(DownloadItem ditem) throws Exception {
		MusicItem item = ditem.getMusicItem();
		List<String> urlStrings = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		
		ditem.isDownloadRunning = true;
		// download image info
		if (ditem.getDownloadType() == DownloadItem.DOWNLOAD_ARTIST_PIC) {
			// Artist pictures give one name per picture from the image info, and each name is
			// resolved to its own URL.
			String imageInfo = LyricSearch.getImageInfo(item.getArtist());
			names = LyricSearch.parseInfo(imageInfo);
			for (String name : names) {
				try {
					String picture = LyricSearch.getDownloadUrl(item.getArtist(), name);
					urlStrings.add(picture);
				} catch (Exception e) {
					// Keeps the URLs in step with the names; a null URL fails its attempts.
					urlStrings.add(null);
					e.printStackTrace();
				}
			}
		} else {
			String urlString = null;
			try {
				// A song or lyric gives one name and one URL; a failed lookup leaves the URL null,
				// and every attempt on it fails.
				if (ditem.getDownloadType() == DownloadItem.DOWNLOAD_MUSIC) {
					String fileName = item.getName() + ".mp3";
					names.add(fileName);
					urlString = LyricSearch.getDownloadUrl(item.getArtist(), fileName);
					if(ditem.showDownloadTips){
						Util.showToastWithSpeak("开始下载 " + item.getName() + "。");
					}
				} else if (ditem.getDownloadType() == DownloadItem.DOWNLOAD_LYRIC) {
					String fileName = item.getName()
							+ ".lrc";
					names.add(fileName);
					
					urlString = LyricSearch.getDownloadUrl(
							item.getArtist(), fileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			urlStrings.add(urlString);
		}

		String downloadDir = SolutionUtil.getBaseDir(item);

		for (int ind = 0; ind < urlStrings.size(); ind++) {
			String url = urlStrings.get(ind);
			String fileName = names.get(ind);
			// Each file gets up to three attempts, and an exception or a false result counts as a
			// failed one; four picture names give up to twelve requests.
			for (int i = 0; i < 3; i++) {
				boolean downloadSuccessed = false;
				try {
					downloadSuccessed = downloadUrl(downloadDir,
							ditem, url, fileName);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}
				if (downloadSuccessed) {
					break;
				}
			}

		}
		// An item still queued failed its attempts: it leaves the queue, so a new request tries it
		// again.
		if (getDownloadItems().contains(ditem)) {
			cancelDownload(ditem);
		}
		return 0;
	}

	boolean downloadUrl(String baseDir, DownloadItem ditem, String url, String fileName) throws Exception {
		// baseDir must end with a separator, because the join is plain text: "/a/b" and "x.mp3"
		// give "/a/bx.mp3", which fails the inside check below.
		String songPath = baseDir + fileName;
		File songFolder = new File(baseDir);
		if (!songFolder.exists()) {
			songFolder.mkdirs();
		}

		File songFile = new File(songPath);
		// A name that resolves outside the folder, such as one holding "../", is refused and
		// counts as a failed attempt.
		if (!isInsideDir(songFolder, songFile)) {
			return false;
		}
		Log.i("tag1", "---receive a download request=" + songPath);
		// An existing final file counts as done without any request; a leftover .tmp file does
		// not.
		if (songFile.exists()) {
			onMusicItemDownloadFinished(ditem, songPath);
			return true;
		} else {
			byte[] buffer = new byte[1024];

			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();

			MusicItem item = ditem.getMusicItem();
			
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Any status other than 200 is a failed attempt.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				// The completeness check below compares against this length; an unknown length,
				// given as -1, never matches.
				ditem.totalLength = httpEntity.getContentLength();
				ditem.downloadedLength = 0;
				
				songPath = songPath + ".tmp";
				File tempFile = new File(songPath);
				try (InputStream is = httpEntity.getContent();
						FileOutputStream songOutput = new FileOutputStream(tempFile)) {
				for (;;) {
					int readCount = is.read(buffer);
					// The queue is checked after each read and before the block is written.
					if (readCount == -1 || !requestItems.contains(ditem)) {
						break;
					}
					ditem.downloadedLength += readCount;
					byteDownloadedInThisSecond += readCount;
					// Only song downloads send progress; lyric and picture reads stay silent until
					// they finish.
					if(ditem.getDownloadType() == DownloadItem.DOWNLOAD_MUSIC)
						broadCastDownloadStatus(false);

					songOutput.write(buffer, 0, readCount);
				}

				songOutput.flush();
				}
				
				// A cancelled or short read leaves downloadedLength below totalLength, so the
				// partial file is deleted; 3000000 of 3000000 bytes renames x.mp3.tmp to x.mp3.
				if(ditem.downloadedLength == ditem.totalLength){
					//downloaded
					songPath = songPath.replaceAll(".tmp$", "");
					tempFile.renameTo(new File(songPath));
					
					onMusicItemDownloadFinished(ditem, songPath);
					return true;
				}else{
					//not downloaded completed
					tempFile.delete();
					return false;
				}
			} else {
				return false;
			}
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as /music2 from passing as inside /music.
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	private void onMusicItemDownloadFinished(DownloadItem d, String songPath) {
		// Only a song's path is recorded on its music item; lyric and picture files are not.
		if (d.getDownloadType() == DownloadItem.DOWNLOAD_MUSIC) {
			MusicItem item = d.getMusicItem();
			item.setPath(songPath);
		}

		// The forced status goes first, so the list it sends still holds the item; the finish
		// event then removes it.
		broadCastDownloadStatus(true);
		broadCastDownloadFinishEvent(d);
	}

	/**
	 * The item leaves the queue; a download of it that is running stops at its next block.
	 */
	public synchronized void cancelDownload(DownloadItem item) {
		requestItems.remove(item);
		broadCastDownloadStatus(true);
	}

	public class DownloadServiceMusicBinder extends Binder {
		/**
		 * Bound clients get the service itself and call its public methods directly.
		 */
		public DownloadServiceMusic getService() {
			return DownloadServiceMusic.this;
		}
	}

}
