// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

import com.amap.api.services.core.PoiItem;

public class PoiResult {
	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;
	private final int pageCount;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
		this.query = query;
		this.pois = pois;
		this.pageCount = pageCount;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	public int getPageCount() {
		return pageCount;
	}
}
