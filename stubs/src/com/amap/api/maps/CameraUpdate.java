// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** A camera change: a zoom step, a target with a zoom level, or bounds to show. */
public class CameraUpdate {
	final float zoomBy;
	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;

	CameraUpdate(float zoomBy, LatLng target, float zoom, LatLngBounds bounds) {
		this.zoomBy = zoomBy;
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}
}
