/*
 * Drives offline iFlytek command recognition through static state. initInstance creates the
 * recognizer, starts an async contact query, scans the media store for songs and builds the
 * simpleCmd BNF grammar. When the build succeeds, setParam configures local recognition and
 * uploads contacts and song names as lexicons. A successful musicName upload opens the caller's
 * ConditionVariable, which signals that recognition is ready. start and stop then begin and end
 * listening with mRecognizerListener.
 */
package com.lenovo.carvoiceassistant;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ContactManager;
import com.iflytek.cloud.util.ResourceUtil;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.music.MusicProvider;

import java.util.List;

public class LocalRecognizer {
	static boolean isRunning=false;
	private static RecognizerListener mRecognizerListener;
	private static SpeechRecognizer mSpeechRecognizer;
	private static Context mContext;
	private static ConditionVariable mVariable;
	private static String mContactLexicon = null;
	private static List<MusicItem> songs = null;
	/**
	 * Directory where the built grammar is stored and where setParam looks for it later.
	 */
	private static String grmPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/msc/test";

	private static String mResultType = "json";

	private static String getResourcePath(Context context) {
		StringBuffer tempBuffer = new StringBuffer();
		// 识别通用资源
		tempBuffer.append(ResourceUtil.generateResourcePath(context,
				ResourceUtil.RESOURCE_TYPE.assets, "asr/common.jet"));
		return tempBuffer.toString();
	}

	/**
	 * Called from the grammar-build callback, so it must not run before initInstance has set
	 * mContext and songs.
	 */
	static public void setParam() {

		mSpeechRecognizer.setParameter(SpeechConstant.PARAMS, null);
		mSpeechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, "local");
		// 设置资源路径及语法构建路径
		mSpeechRecognizer.setParameter(ResourceUtil.ASR_RES_PATH,
				getResourcePath(mContext));
		mSpeechRecognizer.setParameter(ResourceUtil.GRM_BUILD_PATH, grmPath);
		// 设置返回结果格式
		mSpeechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, mResultType);
		// 设置本地识别使用语法id
		mSpeechRecognizer.setParameter(SpeechConstant.LOCAL_GRAMMAR, "simpleCmd");
		// 设置识别的门限值
		mSpeechRecognizer.setParameter(SpeechConstant.MIXED_THRESHOLD, "30");
		mSpeechRecognizer.setParameter(SpeechConstant.GRAMMAR_LIST, "simpleCmd");
		// 设置联系人、歌曲词典

		// The contact query may not have answered yet; the lexicon is then empty.
		String content = new String(mContactLexicon == null ? "" : mContactLexicon);
		mSpeechRecognizer.updateLexicon("contact", content,
				mLexiconListener);

		content = "";
		// Builds one song name per line; for songs A and B the content becomes "A\nB\n".
		for (int i = 0; i < songs.size(); ++i) {
			content += songs.get(i).getName().toString() + "\n";
		}
		mSpeechRecognizer.updateLexicon("musicName", content,
				mLexiconListener);
	}

	/**
	 * 联系人、词典上传监听器。
	 */
	private static LexiconListener mLexiconListener = new LexiconListener() {

		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {
			// Only a successful musicName upload opens the variable, so a waiting caller is
			// released after both uploads have been sent. Errors leave it closed.
			if (error == null) {
				if (lexiconId.equalsIgnoreCase("musicName")) {
					mVariable.open();
				}
			}
		}

	};

	private static GrammarListener mGrammarListener = new GrammarListener() {
		@Override
		public void onBuildFinish(String grammarId, SpeechError error) {
			// A failed build skips setParam, so no lexicons are uploaded and mVariable is never
			// opened.
			if (error == null) {
				setParam();
			}
		}
	};

	private static ContactManager.ContactListener mContactListener = new ContactManager.ContactListener() {
		@Override
		public void onContactQueryFinish(String contactInfos, boolean changeFlag) {
			// This may arrive after setParam has run, and then the contact lexicon already
			// uploaded stays empty.
			mContactLexicon = contactInfos;
		}
	};

	/**
	 * 初始化监听器。
	 */
	private static InitListener initListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d("MainActivity", "textUnderstanderListener init() code = "
					+ code);
		}
	};

	public static void setListener(RecognizerListener listener) {
		mRecognizerListener = listener;
	}

	/**
	 * Returns true if the recognizer already exists. Returns false after starting a new grammar
	 * build, in which case readiness is signalled later through conditionVariable.
	 */
	static public boolean initInstance(Context ctx,ConditionVariable conditionVariable) {
		// Both are replaced on every call, so the lexicon callback opens the ConditionVariable
		// from the most recent caller.
		mContext = ctx;
		mVariable = conditionVariable;
		if (mSpeechRecognizer != null) {
			return true;
		}

		// 初始化识别对象
		mSpeechRecognizer = SpeechRecognizer.createRecognizer(ctx, initListener);

		// 获取联系人，本地更新词典时使用
		ContactManager mgr = ContactManager.createManager(ctx, mContactListener);
		mgr.asyncQueryAllContactsName();
		// Songs are loaded before the build starts, so setParam finds them set when the build
		// callback fires.
		songs = MusicProvider.scanMediaStore(
				mContext.getContentResolver(), null, null, null);

		String cmd = Util.readFile(ctx, "simpleCmd.bnf", "utf-8");
		mSpeechRecognizer.setParameter(SpeechConstant.PARAMS, null);
		mSpeechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, "local");
		mSpeechRecognizer.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
		// 设置语法构建路径
		mSpeechRecognizer.setParameter(ResourceUtil.GRM_BUILD_PATH, grmPath);
		// 设置资源路径
		mSpeechRecognizer.setParameter(ResourceUtil.ASR_RES_PATH,
				getResourcePath(mContext));

		mSpeechRecognizer.buildGrammar("bnf", cmd,
				mGrammarListener);
		return false;
	}

	static public void start() {
		// The flag lets stop call stopListening only after start has been called.
		isRunning=true;
		mSpeechRecognizer.startListening(mRecognizerListener);
	}

	public static void stop() {
		if(isRunning){
			mSpeechRecognizer.stopListening();
			isRunning=false;
		}
	}

}
