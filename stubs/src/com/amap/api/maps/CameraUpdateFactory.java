// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
	public static CameraUpdate zoomIn() {
		return new CameraUpdate(1, null, 0, null);
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate(-1, null, 0, null);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(0, target, zoom, null);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(0, null, 0, bounds);
	}
}
