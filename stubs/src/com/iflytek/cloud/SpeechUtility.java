// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;
	final Context context;
	/** The wake phrase of the started wake engine, or null. */
	String wakePhrase;

	private SpeechUtility(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(context);
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}

	/** "engine_start" with "ivw_res_path=&lt;path&gt;,engine_start=ivw" loads the wake resource. */
	public boolean setParameter(String key, String value) {
		if (!"engine_start".equals(key) || value == null)
			return true;
		for (String part : value.split(",")) {
			if (part.startsWith("ivw_res_path=")) {
				wakePhrase = readResource(context, part.substring("ivw_res_path=".length()));
				return wakePhrase != null && wakePhrase.length() > 0;
			}
		}
		return false;
	}

	/** Reads a resource path made by ResourceUtil ("assets/…" or a file path); null if absent. */
	static String readResource(Context context, String path) {
		try {
			InputStream in = path.startsWith("assets/") ? context.getAssets().open(path.substring(7))
					: new java.io.FileInputStream(path);
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String text = s.hasNext() ? s.next().trim() : "";
			in.close();
			return text;
		} catch (IOException e) {
			return null;
		}
	}
}
