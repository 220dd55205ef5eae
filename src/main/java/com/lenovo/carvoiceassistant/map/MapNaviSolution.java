/*
 * Handles map-related voice intents. Route and search requests become POI searches on one
 * PoiSearchFragment, which is also the initial fragment. Quit requests close the float window, and
 * position requests start a locate. The isNavigating flag is set by MapNaviFragment's listener
 * when guidance starts, and lets stop end guidance on the shared AMapNavi unless it runs in the
 * float window.
 */
package com.lenovo.carvoiceassistant.map;

import com.amap.api.navi.AMapNavi;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.iflytek.PoiLocation;
import com.lenovo.carvoiceassistant.iflytek.Slots;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.OP;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public class MapNaviSolution extends Solution {
	protected boolean isNavigating;
	private PoiSearchFragment poiSearchFragment = new PoiSearchFragment(this);

	public MapNaviSolution(ISolutionInterface solutionInterface) {
		super(solutionInterface);
		mFragment = poiSearchFragment;
	}

	@Override
	public boolean processLogic(VoiceCloudIntent intent) {
		boolean ret = true;

		String operation = intent.getOperation();
		OP op = OP.myValueOf(operation);
		switch (op) {
		case ROUTE: {
			Slots slots = intent.getSemantic().getSlots();
			if (slots != null) {
				PoiLocation loc = slots.getEndLoc();
				if (loc != null) {
					String name = loc.getCity();
					if (name != null) {
						String keyword = loc.getPoi();
						String cityname = name;
						// The literal city CURRENT_CITY is replaced by MyLocation's city, which is
						// null until a fix arrives; for example end city CURRENT_CITY with POI X
						// searches X in the located city.
						if ((name != null) && name.equalsIgnoreCase("CURRENT_CITY")) {
							cityname = MyLocation.getCityName();
						}
						// The POI goes in the first argument and the second is empty; SEARCH below
						// uses the opposite order.
						poiSearchFragment.doPoiSearchWhenVisible(keyword, "", cityname);
					}
				}
			} else {
				poiSearchFragment.setParameter(null, null);
			}
			mFragment = poiSearchFragment;
		}
			// no break: ROUTE is reported as not processed
		default:
			ret = false;
			break;
		case SEARCH: {
			Slots slots = intent.getSemantic().getSlots();
			// As for ROUTE, an intent without slots searches nothing.
			if (slots != null) {
				String keyword = slots.name;
				String cityname = MyLocation.getCityName();
				poiSearchFragment.doPoiSearchWhenVisible("", keyword, cityname);
			}
		}
			break;
		case QUIT: {
			if (SolutionExecutor.getSolutionInterface().isFloatWindowWorking()) {
				SolutionExecutor.getSolutionInterface().closeFloatWindow();
				SolutionExecutor.setTips("导航已关闭");
			}
			SolutionExecutor.getInstance().prevSolutionImpl();
		}
			break;
		case POSITION: {
			poiSearchFragment.locateWhenVisible();
		}
			break;
		}

		return ret;
	}

	@Override
	public String getHelp() {
		String help = "";
		help += getString(R.string.help_map_navigation);
		return help;
	}

	public boolean shouldShownAsSubWindow() {
		return true;
	}

	@Override
	public void destroy() {
		// The navigator singleton is destroyed after the base cleanup, also in the float-window
		// case where stop skipped stopNavi.
		super.destroy();
		AMapNavi.getInstance(getContext()).destroy();
	}

	@Override
	public void stop() {
		super.stop();
		// A navigation running in the float window goes on when another solution takes over.
		if (SolutionExecutor.getSolutionInterface().isFloatWindowWorking())
			return;
		// Reached only when no float window is working; stopNavi runs only if onStartNavi has
		// fired since the last stop.
		if (isNavigating) {
			AMapNavi navi = AMapNavi.getInstance(getContext());
			navi.stopNavi();
		}
		isNavigating = false;
	}
}
