// Stand-in for the device speaker behind the iFlytek speech SDK (see README): what is spoken is
// printed as a line and logged, and kept here for the start runner and the tests.
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

public final class Speaker {
	private static final List<String> spoken = new ArrayList<String>();

	private Speaker() {
	}

	static synchronized void speak(String text) {
		spoken.add(text);
		Log.i("Speaker", text);
		System.out.println("[说] " + text);
	}

	/** Everything spoken since the last call. */
	public static synchronized List<String> takeSpoken() {
		List<String> all = new ArrayList<String>(spoken);
		spoken.clear();
		return all;
	}
}
