/*
 * List page of the news feature. On resume it shows either the no-news tip, spoken once when
 * requested, or the list, and in the second case hands off to onNewsLoaded. onNewsLoaded sets the
 * channel title as header, attaches a fresh NewsAdapter and starts reading titles through
 * NewsSolution.readNext. Tapping a row opens the detail view for that index. moveTo keeps the
 * highlight and scroll position on the item being read.
 */
package com.lenovo.carvoiceassistant.solution.news;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.solution.Solution;

class NewsListFragment extends SolutionFragment  {
	private  final NewsSolution newsSolution;

	private ListView newsListView;

	TextView noNewsTips;

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("tag1", "news list view.on destroy");
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i("tag1","news list fragment on resume from solution");
		// newsLoaded is written by the loading thread in NewsSolution and stays false while a feed
		// is loading or after a failed load.
		if (!newsSolution.newsLoaded) {
			noNewsTips.setVisibility(View.VISIBLE);
			newsListView.setVisibility(View.GONE);
			if (shouldSpeakOnResume()) {
				Util.showToastWithSpeak(noNewsTips.getText().toString());
				// Clearing the flag keeps the tip from being spoken again on later resumes.
				setShouldSpeakOnResume(false);
			}
		} 
		else {
			noNewsTips.setVisibility(View.GONE);
			newsListView.setVisibility(View.VISIBLE);
			onNewsLoaded();
		}
		Log.i("tag1","NewsListView on resume");
	}

	NewsAdapter newsAdapter;
	public NewsListFragment(NewsSolution newsSolution, Solution solution) {
		super(solution);
		this.newsSolution = newsSolution;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated through getContext() with no parent, not through the inflater passed in.
		View vi = LayoutInflater.from(getContext()).inflate(R.layout.news_list_view, null);
		newsListView = (ListView) vi.findViewById(R.id.listView1);
		noNewsTips = (TextView) vi.findViewById(R.id.textView1);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int clickIndex,long id) {
				// The row position is used directly as the item index.
				NewsListFragment.this.newsSolution.gotoDetailView(clickIndex);
			}
		});
		Log.i("tag1", "news list view on create");
		return vi;
	}

	/**
	 * Scrolls to newsSolution.itemPlayingIndex, which is the value readNext passes in.
	 */
	void moveTo(int index) {
		// Both checks are needed because readNext can call this before the view exists or before
		// onNewsLoaded has set an adapter.
		if (newsListView != null && newsListView.getAdapter() != null) {
			((BaseAdapter)newsListView.getAdapter()).notifyDataSetInvalidated();
			// Places the row 100 pixels below the top of the list.
			newsListView.smoothScrollToPositionFromTop(newsSolution.itemPlayingIndex,100);
		}
	}

	void onNewsLoaded()
	{
		// When the page isn't visible nothing happens here; loadNews queues this method through
		// setTaskToExecuteWhenVisible so it runs once the page appears.
		if (isVisible()) {
			RSS rss = newsSolution.rss;
			Channel channel = rss.getChannel();
			String title = channel.getTitle();
			setHeaderTitle(title);
			newsAdapter = new NewsAdapter(newsSolution, getContext(), rss);
			newsListView.setAdapter(newsAdapter);
			newsSolution.readNext(); //loaded and visible, start reading
		}
	}
}
