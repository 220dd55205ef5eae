/*
 * Orders POIs by straight-line distance from MyLocation's last fix, nearest first; without a fix
 * the reference point is latitude 0, longitude 0.
 */
package com.lenovo.carvoiceassistant.map;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;

import java.util.Comparator;

class SortByDistance implements Comparator<PoiItem> {
	@Override
	public int compare(PoiItem lhs, PoiItem rhs) {
		LatLng srcLatLng = new LatLng(MyLocation.getLatitude(),
				MyLocation.getLongitude());
		LatLng lLatLng = new LatLng(lhs.getLatLonPoint().getLatitude(), lhs
				.getLatLonPoint().getLongitude());
		LatLng rLatLng = new LatLng(rhs.getLatLonPoint().getLatitude(), rhs
				.getLatLonPoint().getLongitude());
		float distance_l = AMapUtils.calculateLineDistance(srcLatLng, lLatLng);
		float distance_r = AMapUtils.calculateLineDistance(srcLatLng, rLatLng);
		// The cast truncates toward zero: distances of 12.9 m and 12.2 m give (int) 0.7 = 0, so
		// POIs under a metre apart compare equal.
		return (int) (distance_l - distance_r);
	}
}
