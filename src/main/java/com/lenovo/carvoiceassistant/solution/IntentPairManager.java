/*
 * Maps recognised speech text to a voice intent by checking regular-expression patterns registered
 * in the constructor. Each registration pairs patterns with a template VoiceCloudIntent and,
 * optionally, an IntentExtractor that clones the template and fills slots from capture groups.
 * getIntent walks the pairs in registration order and hands the text to the first pair whose
 * patterns match. Registration order is therefore priority: more specific phrases must be added
 * before broader ones that would also match.
 */
package com.lenovo.carvoiceassistant.solution;

import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;

import java.util.ArrayList;
import java.util.List;

public class IntentPairManager {
	/**
	 * Floor used for both the "minimum volume" and the "minimum brightness" phrases, which are
	 * rewritten to this number.
	 */
	public static final int MIN_VOLUME = 30;
	/**
	 * Insertion order is lookup order. For example, "下载管理" hits the download-list pair before the
	 * later "下载(.+$)" song-search pair, and "关闭导航" hits map QUIT before the generic app-close
	 * pair.
	 */
	List<IntentPair> pairs = new ArrayList<IntentPair>();

	public IntentPairManager() {
		addIntentPair(new String[] { "(打电话给|呼叫)(.+$)", "(给)(.*)打电话" },
		/* 呼叫 张三 */
		new VoiceCloudIntent(SERV.TELEPHONE, OP.CALL),
				new IntentExtractor() {
					@Override
					public VoiceCloudIntent extract(IntentPair pair, String tx) {
						VoiceCloudIntent intent = pair.cloneIntent();
						// Group 2 is the callee after "打电话给/呼叫", or after "给" in the second
						// pattern; an empty string is used when nothing is captured.
						String val = Util.find(pair.patterns, tx, 2, "");
						intent.semantic.slots.name = val;
						intent.text = tx;
						return intent;
					}
				});

		addIntentPair(
		/* 设置音量、亮度 */

		new String[] { "亮度([0-9]*)%$", "亮度([0-9]*)$", "亮度最大", "亮度最小",
				"最大亮度", "最小亮度", "亮度自动", "自动亮度" },
				new VoiceCloudIntent(SERV.GLOBAL, OP.BRIGHTNESS),
				new IntentExtractor() {
					@Override
					public VoiceCloudIntent extract(IntentPair pair, String tx) {
						// Word forms are rewritten to the numeric form "亮度N" so the same group-1
						// extraction below yields the number. For example, "最大亮度" becomes "亮度100"
						// and gives "100".
						if (tx.equals("亮度百分之百") || tx.equals("亮度最大")
								|| tx.equals("最大亮度")) {
							tx = "亮度100";
						}
						if (tx.equals("亮度最小") || tx.equals("最小亮度")) {
							tx = "亮度" + MIN_VOLUME;
						}
						if (tx.equals("亮度自动") || tx.equals("自动亮度")) {
							// Automatic brightness is encoded as -1, which is also the fallback
							// passed to Util.find.
							tx = "亮度-1";
						}

						VoiceCloudIntent intent = pair.cloneIntent();
						String val = Util.find(pair.patterns, tx, 1, "-1");
						intent.semantic.slots.number = val;
						intent.text = tx;
						return intent;
					}
				});

		addIntentPair(new String[] { "音量([0-9]*)%$", "音量([0-9]*)$", "音量最大",
				"音量最小", "最大音量", "最小音量" }, new VoiceCloudIntent(SERV.GLOBAL,
				OP.VOLUME), new IntentExtractor() {
			@Override
			public VoiceCloudIntent extract(IntentPair pair, String tx) {
				// Same rewriting as brightness, but without an automatic mode. "音量最小" becomes
				// "音量30" through MIN_VOLUME.
				if (tx.equals("音量百分之百") || tx.equals("音量最大")
						|| tx.equals("最大音量")) {
					tx = "音量100";
				}
				if (tx.equals("音量最小") || tx.equals("最小音量")) {
					tx = "音量" + MIN_VOLUME;
				}

				VoiceCloudIntent intent = pair.cloneIntent();
				String val = Util.find(pair.patterns, tx, 1, "-1");
				intent.semantic.slots.number = val;
				intent.text = tx;
				return intent;
			}
		});

		addIntentPair(
		/* 首先，查看下载列表 */
		new String[] { "下载(管理|进度)", "正在下载" }, new VoiceCloudIntent(
				SERV.MUSIC, OP.DOWNLOAD));

		addIntentPair(
		/* 附近的肯德基 */
		new String[] { "^(在附近搜索|搜索附近的)(.+$)" }, new VoiceCloudIntent(
				SERV.MAP, OP.SEARCH, false), new IntentExtractor() {
			@Override
			public VoiceCloudIntent extract(IntentPair pair, String tx) {
				String poiName = Util.find(pair.patterns, tx, 2, "");
				VoiceCloudIntent intent = pair.cloneIntent();
				intent.semantic.slots.name = poiName;
				intent.text = tx;
				return intent;
			}
		});

		addIntentPair(
		/* 首先，查找歌曲 */
		new String[] { "(我要下载|我想下载|下载)(.+$)" }, new VoiceCloudIntent(
				SERV.MUSIC, OP.SEARCH, false), new IntentExtractor() {
			@Override
			public VoiceCloudIntent extract(IntentPair pair, String tx) {
				// A bare "下载音乐" clears the song slot and leaves the template's text untouched, so
				// no specific song is searched.
				String songName = Util.find(pair.patterns, tx, 2, "");
				VoiceCloudIntent intent = pair.cloneIntent();
				if ("音乐".equals(songName))
					intent.semantic.slots.song = null;
				else {
					intent.semantic.slots.song = songName;
					intent.text = tx;
				}

				return intent;
			}
		});

		/* 首先，播放歌曲 */
		addIntentPair(new String[] { "^(我想听|我要听|)歌" }, new VoiceCloudIntent(
				SERV.MUSIC, OP.PLAY));

		// Only exact whole-text matches reach the long-task service.
		addIntentPair(new String[]{"^长任务10$", "^莫名其妙的任务$"}, new VoiceCloudIntent(SERV.LONGTASK, OP.PLAY, false));
		
		addIntentPair(
		/* 音乐 */
		new String[] { "^音乐" }, new VoiceCloudIntent(SERV.MUSIC, OP.PLAY));
		/* 新闻 */
		addIntentPair(new String[] { "^新闻" }, new VoiceCloudIntent(
				SERV.NEWS, OP.PLAY, false));
		/* 地图 */
		addIntentPair(new String[] { "^导航" }, new VoiceCloudIntent(SERV.MAP,
				OP.ROUTE));
		/* 电话 */
		addIntentPair(new String[] { "^电话" }, new VoiceCloudIntent(
				SERV.TELEPHONE, OP.CALL));
		/* 短信 */
		addIntentPair(new String[] { "^短信" }, new VoiceCloudIntent(
				SERV.MESSAGE, OP.SEND));
		/* 设置 */
		addIntentPair(new String[] { "^设置" }, new VoiceCloudIntent(
				SERV.SETTINGS, OP.UNKNOWN));
		/* 反馈 */
		addIntentPair(new String[] { "^建议" },
				new VoiceCloudIntent(SERV.FEEDBACK, OP.UNKNOWN));

		/* 退出导航 */
		addIntentPair(
				new String[] { "(结束|退出|关闭|停止)导航" },
				new VoiceCloudIntent(SERV.MAP, OP.QUIT));

		/* 暂停 */
		addIntentPair(new String[] { "^暂停$", "(暂停|停止)播放", "(暂停|停止)音乐",
				"^静音", }, new VoiceCloudIntent(SERV.GLOBAL, OP.MUTE));

		/* 继续播放 */
		addIntentPair(new String[] { "继续播放", "取消静音" }, new VoiceCloudIntent(
				SERV.GLOBAL, OP.UNMUTE));

		/* global operation */
		addIntentPair(new String[] { "^prev_solution$" }, new VoiceCloudIntent(
				SERV.GLOBAL, OP.PREV_SOLUTION));
		
		// Internal command tokens rather than speech phrases; the anchors require the whole text
		// to match.
		addIntentPair(new String[]{"^go_back$"}, new VoiceCloudIntent(SERV.GLOBAL, OP.GO_BACK));
		
		// Registered last because "(关闭|退出)(.+$)" would swallow any earlier close or exit phrase;
		// group 2 becomes the app name.
		addIntentPair(
		/* 关闭某些应用 */
		new String[] { "(关闭|退出)(.+$)" }, new VoiceCloudIntent(SERV.APP,
				OP.CLOSE), new IntentExtractor() {
			@Override
			public VoiceCloudIntent extract(IntentPair pair, String tx) {
				String name = Util.find(pair.patterns, tx, 2, "");
				VoiceCloudIntent intent = pair.cloneIntent();
				intent.semantic.slots.name = name;
				intent.text = tx;
				return intent;
			}
		});

	}

	/**
	 * Registers a pair with no extractor.
	 */
	public void addIntentPair(String[] commandPatterns, VoiceCloudIntent intent) {
		addIntentPair(commandPatterns, intent, null);
	}

	/**
	 * Returns null when no pair matches, so callers must handle unrecognised text.
	 */
	public VoiceCloudIntent getIntent(String tx) {
		for (IntentPair pair : pairs) {
			if (Util.find(pair.patterns, tx))
				return pair.extract(tx);
		}
		return null;
	}

	public void addIntentPair(String[] commandPatterns,
			VoiceCloudIntent intent,
			IntentExtractor voiceCloudIntentExtractor) {
		pairs.add(new IntentPair(commandPatterns, intent,
				voiceCloudIntentExtractor));
	}

}
