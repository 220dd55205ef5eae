/*
 * Row views cached in each convertView's tag by PoiResultAdapter.getView.
 */
package com.lenovo.carvoiceassistant.map;

import android.view.ViewGroup;
import android.widget.TextView;

public class PoiResultHolder {
	public ViewGroup itemPanel;
	public TextView poiIndex;
	public TextView poiName;
	public TextView poiDistance;
}
