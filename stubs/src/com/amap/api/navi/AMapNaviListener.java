// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

public interface AMapNaviListener {
	void onTrafficStatusUpdate();

	void onStartNavi(int type);

	void onReCalculateRouteForYaw();

	void onReCalculateRouteForTrafficJam();

	void onLocationChange(AMapNaviLocation location);

	void onInitNaviSuccess();

	void onInitNaviFailure();

	void onGetNavigationText(int type, String text);

	void onEndEmulatorNavi();

	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorInfo);

	void onArrivedWayPoint(int wayID);

	void onArriveDestination();

	void onGpsOpenStatus(boolean enabled);

	void onNaviInfoUpdated(AMapNaviInfo info);
}
