// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.location;

import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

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
	}

	public String getCity() {
		return city;
	}
}
