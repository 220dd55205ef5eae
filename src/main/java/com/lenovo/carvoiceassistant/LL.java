/*
 * Debug logger that writes timestamped lines at info level under tag_eng.
 */
package com.lenovo.carvoiceassistant;

import android.util.Log;

public class LL {
	public static final String TAG_ENG="tag_eng";
	static LL me;

	public static void init() {
		me = new LL();
	}

	public static void release() {
	}

	/**
	 * Logs only when Util.isDEBUG is set, and init must have run first because output goes through
	 * me.
	 */
	public static void vl(String s) {
		if (Util.isDEBUG) {
			String ts = System.currentTimeMillis() + ":" + s;
			me.ivl(ts);
		}
	}

	private void ivl(String s) {
		Log.i(TAG_ENG, s);
	}
	public static void vlt(String string) {
		vl(string);
	}
}
