// Stand-in for the device speaker behind the iFlytek speech SDK (see README): what is spoken is
// logged, and kept here for the start runner (which prints it) and the tests.
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

public final class Speaker {
	private static final List<String> spoken = new ArrayList<String>();
	private static int speaking;

	private Speaker() {
	}

	static synchronized void speak(String text) {
		spoken.add(text);
		Log.i("Speaker", text);
	}

	static synchronized void speaking(boolean on) {
		speaking += on ? 1 : -1;
	}

	/** True while a phrase is being spoken. */
	public static synchronized boolean isSpeaking() {
		return speaking > 0;
	}

	/** Forgets what was spoken and what is being spoken. */
	public static synchronized void clear() {
		spoken.clear();
		speaking = 0;
	}

	/** Everything spoken since the last call. */
	public static synchronized List<String> takeSpoken() {
		List<String> all = new ArrayList<String>(spoken);
		spoken.clear();
		return all;
	}
}
