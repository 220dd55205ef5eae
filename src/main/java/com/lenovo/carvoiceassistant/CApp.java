/*
 * Application subclass that serves as a process-wide singleton for speech, database, settings and
 * music access. onCreate sets up the speech SDK with the app id from resources, binds the download
 * music service, uploads user words, starts TTS and LL, and only then publishes instance. The
 * static getters forward to instance and build the DAO session, settings and music provider lazily
 * on first use. onTerminate unbinds the service and releases these resources, and the wakeup
 * engine is switched by starting VoiceWakeupService with a boolean extra.
 */
package com.lenovo.carvoiceassistant;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.util.UserWords;
import com.lenovo.carvoiceassistant.db.DaoMaster;
import com.lenovo.carvoiceassistant.db.DaoSession;
import com.lenovo.carvoiceassistant.music.MusicProvider;
import com.lenovo.carvoiceassistant.music.MusicService;
import com.lenovo.carvoiceassistant.onlinemusic.DownloadServiceMusic;
import com.lenovo.carvoiceassistant.solution.setting.Settings;

public class CApp extends Application {
	public static final String IFLYTEK_APPID = "your_iflytek_appid";
	static CApp instance = null;
	/**
	 * Static so that onTerminate can close whichever helper getDaoSessionImpl opened last.
	 */
	static DaoMaster.OpenHelper helper = null;
	DaoSession session;
	private DownloadServiceMusic dmservice = null;
	private MusicService musicService = null;
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DownloadServiceMusic.DownloadServiceMusicBinder binder = (DownloadServiceMusic.DownloadServiceMusicBinder) service;
			// Binding completes asynchronously, so getDownloadMusicService returns null until this
			// callback has run.
			CApp.this.dmservice = binder.getService();

		}
	};
	private ServiceConnection musicConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MusicService.MusicServiceBinder binder = (MusicService.MusicServiceBinder) service;
			CApp.this.musicService = binder.getService();

		}
	};

	MusicProvider mp = null;
	Settings settings = null;
	private boolean needCommandButton = true;

	public static CApp getInstance() {
		return instance;
	}

	public static String getStr(int res) {
		return instance.getString(res);
	}

	public static DaoSession getDaoSession() {
		return instance.getDaoSessionImpl();
	}

	public static DownloadServiceMusic getDownloadMusicService() {
		return instance.getDownloadServiceMusicImpl();
	}

	/**
	 * Opens the session on first use and reopens it whenever its database is closed, for example
	 * after onTerminate has closed the helper and cleared session.
	 */
	private DaoSession getDaoSessionImpl() {
		if (session == null) {
			helper = new DaoMaster.DevOpenHelper(this, Util.DBNAME, null);
			SQLiteDatabase db = helper.getWritableDatabase();
			DaoMaster daoMaster = new DaoMaster(db);
			session = daoMaster.newSession();
		}
		if (!session.getDatabase().isOpen()) {
			helper = new DaoMaster.DevOpenHelper(this, Util.DBNAME, null);
			SQLiteDatabase db = helper.getWritableDatabase();
			DaoMaster daoMaster = new DaoMaster(db);
			session = daoMaster.newSession();
		}

		return session;
	}

	/**
	 * Uploads three fixed phrases as a user lexicon to the cloud engine; the outcome arrives later
	 * in lexiconListener and is only logged.
	 */
	void uploadUserWord() {
		// 创建识别对象
		SpeechRecognizer mIat = SpeechRecognizer
				.createRecognizer(this, null);

		// 用户词表上传监听器。
		LexiconListener lexiconListener = new LexiconListener() {
			public void onLexiconUpdated(String lexiconId, SpeechError error) {
				if (error != null) {
					Log.d("tag1", error.toString());
				} else {
					Log.d("tag1", "上传成功！");
				}
			}
		};

		UserWords uw=new UserWords();
		uw.putWord("在线音乐");
		uw.putWord("下载管理");
		uw.putWord("正在下载");
		mIat.setParameter("text_encoding", "utf-8");
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
		int ret = mIat.updateLexicon("userword", uw.toString(),
				lexiconListener);
		// A nonzero code means the request was refused at once, so the listener will not report on
		// it.
		if (ret != 0) {
			Log.d("tag1", "上传用户词表失败：" + ret);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String appid=getString(R.string.iflytek_appid);
		// Runs before uploadUserWord because that method creates a SpeechRecognizer, which relies
		// on this utility.
		SpeechUtility.createUtility(this, SpeechConstant.APPID+"="+appid);
		Setting.showLogcat(false);
		// 开启服务
		Intent intent = new Intent(this, DownloadServiceMusic.class);
		// Only the download service is bound here; musicConn is not bound in this method.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);

		uploadUserWord();
		TTS.init(this);
		LL.init();

		// The static accessors dereference instance, so they work only after this assignment at
		// the end of onCreate.
		instance = this;
	}

	@Override
	public void onTerminate() {
		unbindService(conn);
		super.onTerminate();
		TTS.release();
		LL.release();
		// Clearing session makes the next getDaoSessionImpl call open a new helper instead of
		// using the closed one.
		if (helper != null) {
			helper.close();
			helper = null;
			session = null;
		}

	}

	public static Settings getSettings() {
		return instance.getSettingsImpl();
	}

	private Settings getSettingsImpl() {
		if (settings == null) {
			settings = new Settings(this);
		}

		return settings;
	}

	public static MusicProvider getMusicProvider() {
		return instance.getMusicProviderImpl();
	}

	private MusicProvider getMusicProviderImpl() {
		if (mp == null) {
			// Passes a session checked by getDaoSessionImpl, so the provider starts with an open
			// database.
			mp = new MusicProvider(this, getDaoSessionImpl());
		}
		return mp;
	}

	public DownloadServiceMusic getDownloadServiceMusicImpl() {
		return dmservice;
	}

	public MusicService getMusicServiceImpl() {
		return musicService;
	}

	public static void startWakeupEngine() {
		LL.vl("start wake up");
		instance.controlWakeupEngine(true);
	}

	public static void stopWakeupEngine() {
		LL.vl("stop wake up");
		instance.controlWakeupEngine(false);
	}

	/**
	 * The wakeup service reads the extra: true starts wake-up listening and false stops it.
	 */
	private void controlWakeupEngine(boolean bWakeup) {
		Intent intent = new Intent(this, VoiceWakeupService.class);
		intent.putExtra("wakeup", bWakeup);
		startService(intent);
	}

	public static void setNeedCommandButton(boolean b) {
		// The flag starts as true and lasts only as long as this process.
		instance.needCommandButton = b;
	}

	public static boolean needCommandButton() {
		return instance.needCommandButton;
	}
}
