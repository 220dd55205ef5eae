/*
 * Base for navigation screens. The constructor registers spoken phrase groups for zooming,
 * overview, traffic and day or night display, each paired with a Command holding one of the
 * distinct codes 0 to 5. Subclasses supply starting, pausing and resuming navigation, and the
 * lifecycle hooks call pause and resume after the superclass handlers. The speaking helpers first
 * show the voice float window, then show and speak the message. On arrival a fixed string is
 * spoken before the window closes.
 */
package com.lenovo.carvoiceassistant.map;

import android.util.Log;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.Solution;

public abstract class BaseNaviFragment extends SolutionFragment {
	protected static final int ZOOMIN = 0;
	protected static final int ZOOMOUT = 1;
	protected static final int OVERVIEW = 2;
	protected static final int TRAFFIC = 3;
	protected static final int NIGHTMODE = 4;
	protected static final int DAYMODE = 5;
	
	public BaseNaviFragment(Solution solution) {
		super(solution);
		addCommandPair(new String[] { "放大$", "放大地图$" }, new Command(ZOOMIN));
		addCommandPair(new String[] { "缩小$", "缩小地图$" }, new Command(ZOOMOUT));
		addCommandPair(new String[] { "全图", "概览", "全部地图$" }, new Command(OVERVIEW));
		addCommandPair(new String[] { "路况", "交通路况$" }, new Command(TRAFFIC));
		addCommandPair(new String[] { "夜间模式", }, new Command(NIGHTMODE));
		addCommandPair(new String[] { "白昼模式", }, new Command(DAYMODE));
	}
	
	protected abstract void startNavi();
	protected abstract void pauseNavi();
	protected abstract void resumeNavi();
	
	/**
	 * Resolves the string resource text through CApp and delegates to the String overload.
	 */
	protected void wakeForSpeaking(int msgID) {
		String str = CApp.getStr(msgID);
		wakeForSpeaking(str);
	}
	
	/**
	 * 唤醒语音对话窗口以及语音播报
	 * 
	 * @param msg
	 *            播报内容
	 */
	protected void wakeForSpeaking(String msg) {
		getSolution().getSolutionInterface().showFloatWindowNow();
		Util.showToastWithSpeak(msg);
	}
	
	@Override
	public boolean goBackImplInFragment() {
		getSolution().getSolutionInterface().hideFloatWindow();
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("tag1", "mapnavifragment on resume");
		resumeNavi();
    }
	
	@Override
    public void onPause() {
		super.onPause();
    	Log.i("tag1", "mapnavifragment on pause");
    	pauseNavi();
    }
	
	protected void onArrived(){
		wakeForSpeaking(R.string.map_navi_arrivedest);
		getSolution().getSolutionInterface().closeFloatWindow();
	}
}
