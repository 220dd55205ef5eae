/*
 * Contract a solution uses to reach its host: start or stop recognition, control the floating
 * window, and get the handler, context and fragment transaction. The int constants are message
 * codes and the two strings are keys that go with them.
 */
package com.lenovo.carvoiceassistant.solution;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;

import com.lenovo.carvoiceassistant.fragment.SolutionFragment;

/**
 * Solution 和外部系统交互接口
 */
public interface ISolutionInterface {

	public static final int MSG_SHOW_FLOATWINDOW = 1;
	public static final int MSG_SHOW_TOAST = 2;
	public static final int MSG_TIMER = 3;
	public static final int MSG_START_LISTEN = 4;
	public static final int UI_READY = 5;
	public static final int MSG_SHOW_PROCESSING = 6;
	public static final String MSG_TALK = "msg_talk";
	public static final String MSG_STRING = "msg_string";

	void startListen(); // 开始识别

	void startListen(String talk); // 在talk结束后开始识别

	public void stopListen(); // 结束识别

	public boolean isFloatWindowWorking();

	public boolean isFloatWindowVisible();

	public void showFloatWindowNow();

	void hideFloatWindowForAWhile();

	public void hideFloatWindow();

	public void closeFloatWindow();

	public void showFloatWindowLater();

	void createFloatWindow(SolutionFragment fragment, String fromWhere);

	public SolutionFragment getFloatSolutionFragment();

	public enum SIB {
		START_LISTEN, LISTEN_COMPLETED, UI_READY, UNKNOWN, SHOWING_PROCESSING;

		/**
		 * Matches case-insensitively, so "ui_ready" gives UI_READY. A null or unknown name falls
		 * back to UNKNOWN, because the NullPointerException or IllegalArgumentException it raises
		 * is caught.
		 */
		public static SIB myValueOf(String value) {
			SIB v = UNKNOWN;
			try {
				v = SIB.valueOf(value.toUpperCase());
			} catch (Exception e) {
				// noop
			}
			return v;
		}
	}

	Handler getHandler();

	Context getContext();

	public FragmentTransaction getFragmentTransaction();

	void finish();

}
