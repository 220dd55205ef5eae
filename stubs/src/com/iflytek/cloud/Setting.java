// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

public class Setting {
	static boolean logcat = true;

	public static void showLogcat(boolean show) {
		logcat = show;
	}
}
