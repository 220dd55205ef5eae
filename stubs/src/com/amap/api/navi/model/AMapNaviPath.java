// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
// A route as the straight segments between its points, with its length and driving time.
package com.amap.api.navi.model;

import java.util.List;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class AMapNaviPath {
	/** Metres per second at the driving speed assumed for the time (40 km/h). */
	private static final double SPEED = 40 / 3.6;
	private final List<NaviLatLng> points;
	private final int length;

	public AMapNaviPath(List<NaviLatLng> points) {
		this.points = points;
		double metres = 0;
		for (int i = 1; i < points.size(); i++)
			metres += AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i)));
		length = (int) Math.round(metres);
	}

	static LatLng latLng(NaviLatLng p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	public List<NaviLatLng> getCoordList() {
		return points;
	}

	public NaviLatLng getEndPoint() {
		return points.get(points.size() - 1);
	}

	public int getAllLength() {
		return length;
	}

	public int getAllTime() {
		return (int) Math.round(length / SPEED);
	}

	public LatLngBounds getBoundsForPath() {
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (NaviLatLng p : points)
			b.include(latLng(p));
		return b.build();
	}
}
