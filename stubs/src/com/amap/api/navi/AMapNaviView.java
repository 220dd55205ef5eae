// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
// The navigation view is a renderer: a plain placeholder view with an AMap and its options.
package com.amap.api.navi;

import com.amap.api.maps.MapView;

import android.content.Context;
import android.util.AttributeSet;

public class AMapNaviView extends MapView {
	private AMapNaviViewOptions options = new AMapNaviViewOptions();
	private AMapNaviViewListener listener;

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		this.listener = listener;
	}

	public AMapNaviViewOptions getViewOptions() {
		return options;
	}

	public void setViewOptions(AMapNaviViewOptions options) {
		this.options = options;
	}
}
