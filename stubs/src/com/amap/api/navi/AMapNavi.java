// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
// Navigation is an engine: a route is the straight segments between its points, calculated as a
// task of the process-wide pool com.autonavi.tbt.ad; guidance speaks the distance left, and a fix
// within ARRIVED_METRES of the end is the arrival. Callbacks run on the main thread.
package com.amap.api.navi;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.ad;
import com.autonavi.tbt.af;
import com.autonavi.tbt.k;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapNavi {
	public static final int DrivingDefault = 0;
	public static final int GPSNaviMode = 1;
	public static final int EmulatorNaviMode = 2;
	public static final int ARRIVED_METRES = 50;
	/** Error code of a route with a missing point. */
	public static final int ERROR_POINT = 3;

	private static AMapNavi instance;
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Set<AMapNaviListener> listeners = new LinkedHashSet<AMapNaviListener>();
	private AMapNaviPath path;
	private int emulatorSpeed = 60;
	private boolean navigating;
	private boolean paused;
	private Runnable emulation;
	private final LocationListener fixes = new LocationListener() {
		public void onLocationChanged(Location fix) {
			onFix(fix);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private AMapNavi(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The stub never reports onInitNaviSuccess, which the SDK sends once its engine is ready.
	 */
	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null)
			instance = new AMapNavi(context);
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private interface Event {
		void to(AMapNaviListener l);
	}

	private void report(final Event e) {
		main.post(new Runnable() {
			public void run() {
				List<AMapNaviListener> all;
				synchronized (listeners) {
					all = new ArrayList<AMapNaviListener>(listeners);
				}
				for (AMapNaviListener l : all)
					e.to(l);
			}
		});
	}

	/**
	 * The strategy is ignored and the points are joined in order, whereas the SDK plans a road
	 * route by the strategy.
	 */
	public boolean calculateDriveRoute(final List<NaviLatLng> from, final List<NaviLatLng> to,
			final List<NaviLatLng> ways, int strategy) {
		try {
			ad.a(1).a(new af() {
				@Override
				protected void a() {
					if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
						report(new Event() {
							public void to(AMapNaviListener l) {
								l.onCalculateRouteFailure(ERROR_POINT);
							}
						});
						return;
					}
					List<NaviLatLng> points = new ArrayList<NaviLatLng>(from);
					if (ways != null)
						points.addAll(ways);
					points.addAll(to);
					path = new AMapNaviPath(points);
					report(new Event() {
						public void to(AMapNaviListener l) {
							l.onCalculateRouteSuccess();
						}
					});
				}
			});
			return true;
		} catch (k e) {
			return false;
		}
	}

	public AMapNaviPath getNaviPath() {
		return path;
	}

	public void setEmulatorNaviSpeed(int kmh) {
		emulatorSpeed = kmh;
	}

	public boolean startNavi(final int mode) {
		if (path == null)
			return false;
		stopNavi();
		navigating = true;
		paused = false;
		report(new Event() {
			public void to(AMapNaviListener l) {
				l.onStartNavi(mode);
			}
		});
		speak("开始导航，全程" + path.getAllLength() + "米");
		if (mode == EmulatorNaviMode) {
			emulation = new Runnable() {
				public void run() {
					navigating = false;
					report(new Event() {
						public void to(AMapNaviListener l) {
							l.onEndEmulatorNavi();
						}
					});
				}
			};
			// Unlike the SDK, emulation reports no locations; it only ends after the route's time
			// at emulatorSpeed, capped at 10 s. For example, 5000 m at 60 km/h gives 5000 * 3600 /
			// 60 = 300000 ms, so the end comes after 10000 ms.
			main.postDelayed(emulation, Math.min(10000, path.getAllLength() * 3600L / Math.max(1, emulatorSpeed)));
		} else {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true))
				lm.requestLocationUpdates(provider, 1000, 0, fixes, Looper.getMainLooper());
		}
		return true;
	}

	private void speak(final String text) {
		report(new Event() {
			public void to(AMapNaviListener l) {
				l.onGetNavigationText(1, text);
			}
		});
	}

	private void onFix(Location fix) {
		if (!navigating || paused || path == null)
			return;
		final NaviLatLng here = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
		report(new Event() {
			public void to(AMapNaviListener l) {
				l.onLocationChange(new AMapNaviLocation(here));
			}
		});
		NaviLatLng end = path.getEndPoint();
		int left = Math.round(AMapUtils.calculateLineDistance(new LatLng(here.getLatitude(), here.getLongitude()),
				new LatLng(end.getLatitude(), end.getLongitude())));
		// No waypoint is ever reported through onArrivedWayPoint; only the end point counts.
		if (left <= ARRIVED_METRES) {
			stopNavi();
			report(new Event() {
				public void to(AMapNaviListener l) {
					l.onArriveDestination();
				}
			});
		} else {
			speak("距离目的地还有" + left + "米");
		}
	}

	/**
	 * Pausing only drops GPS fixes, so a running emulation still ends on time, unlike the SDK's
	 * pause.
	 */
	public void pauseNavi() {
		paused = true;
	}

	public void resumeNavi() {
		paused = false;
	}

	public void stopNavi() {
		navigating = false;
		if (emulation != null)
			main.removeCallbacks(emulation);
		emulation = null;
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(fixes);
	}

	public void destroy() {
		stopNavi();
		synchronized (listeners) {
			listeners.clear();
		}
		instance = null;
	}
}
