/*
 * Puts one AMap marker on the map for each POI and keeps the returned markers, so removeFromMap
 * takes off exactly those markers. zoomToSpan moves the camera to frame every POI. The list given
 * to the constructor is read when addToMap or zoomToSpan is called, while removeFromMap only uses
 * the markers it recorded.
 */
package com.lenovo.carvoiceassistant.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;

/**
 * Markers for a page of POIs, lettered a to j in list order.
 */
class MyPoiOverlay {

	private static final int[] MARKS = { R.drawable.icon_marka, R.drawable.icon_markb, R.drawable.icon_markc,
			R.drawable.icon_markd, R.drawable.icon_marke, R.drawable.icon_markf, R.drawable.icon_markg,
			R.drawable.icon_markh, R.drawable.icon_marki, R.drawable.icon_markj };

	private final AMap mAMap;
	private final List<PoiItem> mPois;
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	public MyPoiOverlay(AMap amap, List<PoiItem> pois) {
		mAMap = amap;
		mPois = pois;
	}

	public void addToMap() {
		for (int i = 0; i < mPois.size(); i++) {
			PoiItem poi = mPois.get(i);
			MarkerOptions options = new MarkerOptions()
					.position(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()))
					.title(poi.getTitle());
			// POIs past the tenth (index 10 and up) get no icon set, so their markers keep the
			// map's default marker.
			if (i < MARKS.length)
				options.icon(BitmapDescriptorFactory.fromBitmap(
						BitmapFactory.decodeResource(CApp.getInstance().getResources(), MARKS[i])));
			mMarkers.add(mAMap.addMarker(options));
		}
	}

	public void removeFromMap() {
		for (Marker marker : mMarkers)
			marker.remove();
		// Clearing the list lets a later addToMap start a fresh set, and a second removeFromMap
		// does nothing.
		mMarkers.clear();
	}

	public void zoomToSpan() {
		if (mPois.isEmpty())
			return;
		LatLngBounds.Builder bounds = LatLngBounds.builder();
		for (PoiItem poi : mPois)
			bounds.include(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()));
		// The 100 is padding in pixels between the bounds and the map edge; an empty list has
		// already returned and leaves the camera where it is.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
	}
}
