// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.navi;

public interface AMapNaviViewListener {
	void onNaviCancel();

	void onNaviMapMode(int mode);

	void onNaviSetting();

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();
}
