// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

/** Shows a route on a map as markers at its points. */
public class RouteOverLay {
	private final AMap map;
	private final AMapNaviPath path;
	private final java.util.List<Marker> markers = new java.util.ArrayList<Marker>();

	public RouteOverLay(AMap map, AMapNaviPath path) {
		this.map = map;
		this.path = path;
	}

	public void addToMap() {
		removeFromMap();
		for (NaviLatLng p : path.getCoordList())
			markers.add(map.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude()))));
	}

	public void zoomToSpan() {
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(path.getBoundsForPath(), 100));
	}

	public void removeFromMap() {
		for (Marker m : markers)
			m.remove();
		markers.clear();
	}
}
