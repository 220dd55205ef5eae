/*
 * Callback interface for a list that supports pull-down refresh and pull-up loading.
 */
package com.lenovo.carvoiceassistant.map;

public interface OnListViewRefreshListener {
	public void OnDownPullRefresh();// 下拉刷新

	public void onLoadingMore();// 上拉加载更多
}
