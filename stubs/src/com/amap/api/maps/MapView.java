// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
// The map view is a renderer: a plain placeholder view that holds an AMap and reports it loaded
// once it is laid out.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
	private final AMap map = new AMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(200, 225, 200));
		TextView label = new TextView(context);
		label.setText("地图");
		label.setTextColor(Color.DKGRAY);
		label.setGravity(Gravity.CENTER);
		addView(label);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		post(new Runnable() {
			public void run() {
				map.loaded();
			}
		});
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle state) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle state) {
	}

	public void onDestroy() {
	}
}
