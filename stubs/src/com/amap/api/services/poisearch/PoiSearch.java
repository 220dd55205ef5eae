// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
// POI search is a server: this one searches the table stubs/data/poi.txt by keyword (name or
// address), type, city ("" = any) and distance from the bound's centre, pages the hits and
// answers on the main thread.
package com.amap.api.services.poisearch;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
	/** Error code when the table can't be read, as the SDK's network error. */
	public static final int ERROR_NETWORK = 27;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		final String query;
		final String category;
		final String city;
		int pageSize = 20;
		int pageNum;

		public Query(String query, String category, String city) {
			this.query = query == null ? "" : query;
			this.category = category == null ? "" : category;
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int size) {
			pageSize = size;
		}

		public void setPageNum(int num) {
			pageNum = num;
		}

		public int getPageNum() {
			return pageNum;
		}
	}

	public static class SearchBound {
		final LatLonPoint centre;
		final int radius;

		public SearchBound(LatLonPoint centre, int radius) {
			this.centre = centre;
			this.radius = radius;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		PoiResult result = null;
		int code = 0;
		try {
			result = search();
		} catch (IOException e) {
			code = ERROR_NETWORK;
		}
		final PoiResult r = result;
		final int c = code;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onPoiSearched(r, c);
			}
		});
	}

	/** The rows of the POI table: name, address, type, city, latitude, longitude. */
	public static ArrayList<String[]> table() throws IOException {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(System.getProperty("stubs.data", "stubs/data") + "/poi.txt"), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] c = line.split("\\|");
				if (!line.startsWith("#") && c.length >= 6)
					rows.add(c);
			}
		}
		return rows;
	}

	private PoiResult search() throws IOException {
		ArrayList<PoiItem> hits = new ArrayList<PoiItem>();
		for (String[] c : table()) {
			LatLonPoint p = new LatLonPoint(Double.parseDouble(c[4]), Double.parseDouble(c[5]));
			boolean keyword = c[0].contains(query.query) || c[1].contains(query.query);
			boolean type = c[2].contains(query.category) || c[0].contains(query.category);
			boolean city = query.city.length() == 0 || c[3].startsWith(query.city) || query.city.startsWith(c[3]);
			boolean near = bound == null || AMapUtils.calculateLineDistance(
					new LatLng(bound.centre.getLatitude(), bound.centre.getLongitude()),
					new LatLng(p.getLatitude(), p.getLongitude())) <= bound.radius;
			if (keyword && type && city && near)
				hits.add(new PoiItem(c[0], c[1], p));
		}
		int pages = (hits.size() + query.pageSize - 1) / query.pageSize;
		int from = Math.min(hits.size(), query.pageNum * query.pageSize);
		return new PoiResult(query, new ArrayList<PoiItem>(hits.subList(from, Math.min(hits.size(), from + query.pageSize))), pages);
	}
}
