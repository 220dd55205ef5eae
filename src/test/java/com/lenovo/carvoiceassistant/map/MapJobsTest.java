/*
 * Drives the map jobs by voice: destination search with a spoken choice, route planning, the
 * navigation window and its commands, nearby search, paging of results, and error speech. Most
 * checks read the navigation state through SolutionExecutor's float-window flag, the spoken text
 * in heard, and the screen's text. The host fixes the location near Tian'anmen, so search results
 * and distances are stable.
 */
package com.lenovo.carvoiceassistant.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.lenovo.carvoiceassistant.AppTest;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

import host.Host;

/** The map and navigation jobs, with the host's location fix beside Tian'anmen. */
public class MapJobsTest extends AppTest {

	/**
	 * Navigation counts as running while the solution interface reports its float window as
	 * working.
	 */
	private boolean navigating() {
		return SolutionExecutor.getSolutionInterface().isFloatWindowWorking();
	}

	/** Routes to 天安门观礼台 and waits for the navigation window. */
	private void navigate() {
		// A search with several hits asks for a spoken ordinal, which the next step answers.
		assertTrue(say("导航到天安门"), heard.contains("请说第几个选择目的地"));
		// Nearest first.
		assertTrue(screen(), screen().contains("1 | 天安门 | 138米 | 2 | 天安门观礼台 | 178米"));
		// Picking the second row plans a route, and six seconds of running give the navigation
		// window time to appear.
		assertTrue(say("第二个"), heard.contains("路线规划成功"));
		run(6000);
	}

	@Test
	public void aRouteIsChosenNavigatedAndEndsOnArrival() {
		navigate();
		assertTrue(navigating());
		assertTrue(heard, heard.contains("开始导航"));
		// Moving the fix onto the destination is what ends navigation, which announces arrival and
		// closes the window.
		host.setFix(39.908911, 116.396211);
		assertTrue(settle(), heard.contains("已到达目的地"));
		assertFalse(navigating());
	}

	@Test
	public void aRepeatedDestinationRoutesToItsOwnPlace() {
		// Two full rounds of navigate and quit run first, so the third search of 天安门 follows a
		// different destination.
		for (String place : new String[] { "天安门", "故宫博物院" }) {
			say("导航到" + place);
			say("第一个");
			run(6000);
			say("退出导航");
		}
		say("导航到天安门");
		// The end point read here belongs to the third search, and its latitude must match within
		// a millionth of a degree.
		NaviLatLng end = AMapNavi.getInstance(activity).getNaviPath().getEndPoint();
		assertEquals(39.908722, end.getLatitude(), 1e-6);
	}

	@Test
	public void nearbySearchKeepsWithinAKilometre() {
		say("搜索附近的肯德基");
		assertTrue(screen(), screen().contains("肯德基(前门店)"));
		// Branches in 西单 or 王府井 must not be listed, since the search keeps within a kilometre of
		// the fix.
		assertFalse(screen(), screen().contains("西单") || screen().contains("王府井"));
	}

	@Test
	public void theEndOfTheListLoadsTheNextPage() {
		say("导航到天安门");
		ListView list = (ListView) activity.findViewById(R.id.poiresult_content);
		// The count is taken from the list's own adapter, which wraps the result adapter, before
		// more rows are loaded.
		int firstPage = list.getAdapter().getCount();
		((PoiSearchFragment) SolutionExecutor.getCurrentSolution().getFragment()).onLoadingMore();
		settle();
		// Loading more adds exactly two rows to the count seen before.
		assertEquals(firstPage + 2, list.getAdapter().getCount());
	}

	@Test
	public void onlyTheChosenRowKeepsThePressedColour() {
		say("导航到天安门");
		ListView list = (ListView) activity.findViewById(R.id.poiresult_content);
		// The list's adapter is a HeaderViewListAdapter, so the result adapter is taken from
		// inside it.
		PoiResultAdapter adapter = (PoiResultAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		adapter.setIndex(0);
		// The row is first drawn while it is the chosen index.
		android.view.View row = adapter.getView(0, null, list);
		adapter.setIndex(1);
		// Passing the same row back as the recycled view checks that a view drawn as chosen loses
		// the pressed colour when redrawn for a row that is not chosen.
		row = adapter.getView(0, row, list);
		android.graphics.drawable.Drawable background = row.findViewById(R.id.poiresult_container).getBackground();
		assertEquals(android.graphics.Color.TRANSPARENT, ((android.graphics.drawable.ColorDrawable) background).getColor());
	}

	@Test
	public void whereAmIMovesTheMapToTheFix() {
		say("我在哪");
		MapView map = (MapView) activity.findViewById(R.id.poisearch_map);
		// After asking where the car is, the map camera must sit on the host's fixed latitude.
		assertEquals(Host.LATITUDE, map.getMap().getCameraTarget().latitude, 1e-6);
	}

	@Test
	public void quitClosesTheNavigationWindow() {
		navigate();
		// A call without a fragment leaves the working window as it is.
		SolutionExecutor.getSolutionInterface().createFloatWindow(null, "");
		assertTrue(say("退出导航"), heard.contains("导航已关闭"));
		assertFalse(navigating());
	}

	@Test
	public void aSearchWithoutSlotsSearchesNothing() {
		// The understood result has an empty semantic, so no search words reach the map job; the
		// test passes as long as processing and settling throw nothing.
		SolutionExecutor.process("{\"rc\":0,\"service\":\"map\",\"operation\":\"SEARCH\",\"text\":\"搜索\",\"semantic\":{}}");
		settle();
	}

	@Test
	public void theNavigationWindowTakesItsCommands() {
		navigate();
		// The navigation view is looked up after navigate() has brought the window up.
		AMapNaviView navi = (AMapNaviView) activity.findViewById(R.id.navi_map1);
		say("路况");
		assertTrue(navi.getMap().isTrafficEnabled());
		say("夜间模式");
		assertTrue(navi.getViewOptions().isNaviNight());
		say("白昼模式");
		assertFalse(navi.getViewOptions().isNaviNight());
	}

	@Test
	public void aSearchErrorSpeaksItsText() {
		// Pointing the replacement data at a folder that doesn't exist makes the search fail, so
		// the network error string must be spoken.
		System.setProperty("stubs.data", "target/no-such-folder");
		try {
			assertTrue(say("导航到天安门"), heard.contains(activity.getString(R.string.error_map_network)));
		} finally {
			// The property is cleared in finally so the following tests get their data back even
			// when the assertion fails.
			System.clearProperty("stubs.data");
		}
	}
}
