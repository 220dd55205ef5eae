// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
// The map is a renderer: this one keeps the markers, camera and listeners it is given.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng target = new LatLng(39.9087, 116.3975);
	private float zoom = 10;
	private LatLngBounds bounds;
	private boolean traffic;
	OnMapLoadedListener loadedListener;
	boolean loaded;

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		loadedListener = listener;
		if (loaded && listener != null)
			listener.onMapLoaded();
	}

	void loaded() {
		if (!loaded) {
			loaded = true;
			if (loadedListener != null)
				loadedListener.onMapLoaded();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(markers, options);
		markers.add(m);
		return m;
	}

	/**
	 * Returns all added markers, not only those in view as the SDK does.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
			zoom = update.zoom;
		} else if (update.bounds != null) {
			// Bounds only recentre the camera here; the SDK also fits the zoom to them.
			bounds = update.bounds;
			target = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
					(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		}
		zoom = Math.max(3, Math.min(20, zoom + update.zoomBy));
	}

	/**
	 * Jumps at once, unlike the SDK, which animates the move.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public LatLng getCameraTarget() {
		return target;
	}

	public float getCameraZoom() {
		return zoom;
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public boolean isTrafficEnabled() {
		return traffic;
	}
}
