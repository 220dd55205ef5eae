// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
// Location is a device part: this proxy hands on to Android's own LocationManager ("lbs" is the
// network provider) and gives each fix to the listener as an AMapLocation.
package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Activity activity) {
		return new LocationManagerProxy(activity);
	}

	private static String provider(String name) {
		return "lbs".equals(name) ? LocationManager.NETWORK_PROVIDER : name;
	}

	public boolean isProviderEnabled(String name) {
		return manager.isProviderEnabled(provider(name));
	}

	/** Registers with Android; a fix already known is given at once, as the SDK's cache does. */
	public void requestLocationUpdates(String name, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener wrapper = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location, context));
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		listeners.put(listener, wrapper);
		manager.requestLocationUpdates(provider(name), minTime, minDistance, wrapper, Looper.getMainLooper());
		final Location known = manager.getLastKnownLocation(provider(name));
		if (known != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (listeners.containsKey(listener))
						listener.onLocationChanged(new AMapLocation(known, context));
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener wrapper = listeners.remove(listener);
		if (wrapper != null)
			manager.removeUpdates(wrapper);
	}
}
