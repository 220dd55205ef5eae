// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> map;
	private LatLng position;
	private final String title;

	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void remove() {
		map.remove(this);
	}
}
