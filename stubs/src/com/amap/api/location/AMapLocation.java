// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.location;

import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.amap.api.services.poisearch.PoiSearch;

/** A fix with its city, taken from Android's Geocoder. */
public class AMapLocation extends Location {
	private String city;

	public AMapLocation(Location fix, Context context) {
		super(fix);
		try {
			List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (found != null && !found.isEmpty())
				city = found.get(0).getLocality();
		} catch (Exception e) {
			city = null;
		}
		if (city == null)
			city = nearestCity(fix);
	}

	/** The SDK's reverse geocoding server: the city of the nearest place of the POI table within 50 km. */
	private static String nearestCity(Location fix) {
		String best = null;
		float bestMetres = 50000;
		try {
			for (String[] row : PoiSearch.table()) {
				float[] metres = new float[1];
				Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), Double.parseDouble(row[4]),
						Double.parseDouble(row[5]), metres);
				if (metres[0] < bestMetres) {
					bestMetres = metres[0];
					best = row[3];
				}
			}
		} catch (java.io.IOException e) {
			return null;
		}
		return best;
	}

	public String getCity() {
		return city;
	}
}
