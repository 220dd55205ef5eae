// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.navi;

/** Holds the options of the navigation view. */
public class AMapNaviViewOptions {
	private boolean naviNight;
	private boolean trafficLayer;

	public void setSettingMenuEnabled(boolean enabled) {
	}

	public void setNaviNight(boolean night) {
		naviNight = night;
	}

	public boolean isNaviNight() {
		return naviNight;
	}

	public void setReCalculateRouteForYaw(boolean enabled) {
	}

	public void setReCalculateRouteForTrafficJam(boolean enabled) {
	}

	public void setTrafficInfoUpdateEnabled(boolean enabled) {
	}

	public void setCameraInfoUpdateEnabled(boolean enabled) {
	}

	public void setScreenAlwaysBright(boolean enabled) {
	}

	public void setNaviViewTopic(int topic) {
	}

	public void setLeaderLineEnabled(int color) {
	}

	public void setTrafficBarEnabled(boolean enabled) {
	}

	public void setTrafficLayerEnabled(boolean enabled) {
		trafficLayer = enabled;
	}

	public boolean isTrafficLayerEnabled() {
		return trafficLayer;
	}

	public void setTrafficLine(boolean enabled) {
	}

	public void setRouteListButtonShow(boolean show) {
	}
}
