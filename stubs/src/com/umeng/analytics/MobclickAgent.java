// Stand-in for the Umeng analytics service (com.umeng.analytics.MobclickAgent): see README. The
// served jar lacks updateOnlineConfig; this one only logs the events.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}

	public static void onEvent(Context context, String event, String label) {
		Log.d(TAG, "onEvent " + event + " " + label);
	}
}
