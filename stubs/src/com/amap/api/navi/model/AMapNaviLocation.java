// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.navi.model;

public class AMapNaviLocation {
	private final NaviLatLng coord;

	public AMapNaviLocation(NaviLatLng coord) {
		this.coord = coord;
	}

	public NaviLatLng getCoord() {
		return coord;
	}
}
