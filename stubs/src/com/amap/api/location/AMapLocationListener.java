// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
