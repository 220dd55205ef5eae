/*
 * Holds the latest location fix in static state for the whole app. initLocation registers a
 * listener with the AMap location proxy, preferring the "lbs" provider and falling back to GPS.
 * The first non-null fix unregisters that listener, is stored and triggers the caller's callback.
 * The static getters read the stored fix and return 0 or null until it exists, or for good if
 * neither provider was enabled.
 */
package com.lenovo.carvoiceassistant.map;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.LinkedList;

public class MyLocation {
	private static LocationManagerProxy mLocationManagerProxy;
	private static AMapLocation mMapLocation;
	public static LinkedList<Runnable> transactionsList = new LinkedList<Runnable>();

	public static AMapLocation getAMapLocation() {
		return mMapLocation;
	}

	/**
	 * Latitude and longitude are 0 before the first fix, so SortByDistance then measures from that
	 * point.
	 */
	public static double getLatitude() {
		return mMapLocation != null ? mMapLocation.getLatitude() : 0;
	}

	public static double getLongitude() {
		return mMapLocation != null ? mMapLocation.getLongitude() : 0;
	}

	public static String getCityName() {
		String cityname = null;
		if (mMapLocation != null) {
			cityname = mMapLocation.getCity();
		}
		return cityname;
	}

	public static void addTransaction(Runnable run_r) {
		transactionsList.add(run_r);
	}

	public static void initLocation(Activity activity, final ILocationUpdated locationUpdated) {
		mLocationManagerProxy = LocationManagerProxy.getInstance(activity);

		AMapLocationListener mLocUpdateListener = new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation location) {
				// Only one fix is taken: the listener removes itself before storing the location,
				// so later movement is not tracked.
				if (location != null) {
					Log.d("MyLocation", "定位成功!");
					mLocationManagerProxy.removeUpdates(this);
					mMapLocation = location;
					locationUpdated.location_Updated();
				}
			}

			@Override
			public void onProviderDisabled(String provider) {}

			@Override
			public void onProviderEnabled(String provider) {}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}

			@Override
			public void onLocationChanged(Location location) {}
		};

		// Register with the Location Manager to receive location updates
		if (mLocationManagerProxy.isProviderEnabled("lbs")) {
			// Asks for updates at most every 2000 ms or every 10 m.
			mLocationManagerProxy.requestLocationUpdates("lbs", 2000, 10, mLocUpdateListener);
		} else if (mLocationManagerProxy.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationManagerProxy.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, mLocUpdateListener);
		}
	}
}
