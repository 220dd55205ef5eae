/*
 * Feeds POI search results to a list view, numbering rows from 1 and showing each title with its
 * distance from the current position. The row at index is drawn highlighted. Results can be
 * appended and reordered nearest-first with SortByDistance.
 */
package com.lenovo.carvoiceassistant.map;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PoiResultAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PoiItem> poiItems;
	private Context context;
	/**
	 * Position of the highlighted row; it starts at 0, so the first row is highlighted until
	 * setIndex is called.
	 */
	private int index;
	private boolean sorted;

	public PoiResultAdapter(Context context, List<PoiItem> items) {
		inflater = LayoutInflater.from(context);
		// The given list is kept, not copied, so sorting or appending also changes the caller's
		// list; null becomes an empty list.
		poiItems = items;
		this.context = context;
		index = 0;
		sorted = false;
		if (poiItems == null) {
			poiItems = new ArrayList<PoiItem>();
		}
	}

	/**
	 * Sorts the held list in place with SortByDistance when sorted is false.
	 */
	public void sortPoiByDistance() {
		if (!sorted) {
			if (poiItems != null) {
				Collections.sort(poiItems, new SortByDistance());
			}
		}
	}

	public void addPoiItems(List<PoiItem> items) {
		poiItems.addAll(items);
		sorted = false; // It need to be sorted again;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiItem poi = poiItems.get(position);
		PoiResultHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poiresult_item, null);
			viewHolder = new PoiResultHolder();
			viewHolder.itemPanel = (ViewGroup) convertView.findViewById(R.id.poiresult_container);
			viewHolder.poiIndex = (TextView) convertView.findViewById(R.id.poiresult_index);
			viewHolder.poiName = (TextView) convertView.findViewById(R.id.poiresult_name);
			viewHolder.poiDistance = (TextView) convertView.findViewById(R.id.poiresult_distance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PoiResultHolder) convertView.getTag();
		}
		viewHolder.poiIndex.setText(String.valueOf(position+1));
		viewHolder.poiName.setText(poi.getTitle());
		
		// Under 1000 m the distance is shown in metres, otherwise in kilometres with decimals: 850
		// gives 850米, 2500 gives 2.5公里 and 1000 gives 1.0公里.
		int dist = SolutionUtil.distanceFromHere(poi);
		if (dist < 1000) {
			viewHolder.poiDistance.setText(dist + "米");
		} else {
			viewHolder.poiDistance.setText(dist / 1000.0 + "公里");
		}
		
		if (position == getIndex()) {
			viewHolder.itemPanel.setBackgroundColor(context.getResources().getColor(R.color.listview_pressed));
		} else {
			// A recycled row may still carry the pressed colour.
			viewHolder.itemPanel.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
};
