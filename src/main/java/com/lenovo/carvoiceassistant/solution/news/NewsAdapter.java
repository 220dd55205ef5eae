/*
 * Adapts the loaded channel's items to a ListView, drawing each row with its 1-based number and
 * title and highlighting the row NewsSolution is reading. Count and items are read from rss on
 * each call, so the list follows the channel it currently holds.
 */
package com.lenovo.carvoiceassistant.solution.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;

class NewsAdapter extends BaseAdapter {
	private  final NewsSolution newsSolution;
	RSS rss;
	private Context mContext; 
	public NewsAdapter(NewsSolution newsSolution,Context context, RSS rss) {
		this.newsSolution = newsSolution;
		mContext = context;
		this.rss = rss;
	}

	@Override
	public int getCount() {
		return rss.getChannel().getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return rss.getChannel().getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View vi = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);


		TextView newsTitle = (TextView)vi.findViewById(R.id.itemTitle);
		TextView newsID = (TextView)vi.findViewById(R.id.newsID);
		// Shows position + 1, so the first row reads 1, the same number readNext speaks for that
		// item.
		newsID.setText(String.valueOf(position+1));

		Item item = (Item)getItem(position);
		newsTitle.setText(item.getTitle());
		final int MAX_LEN = 40;
		String desc = item.getDescription();
		if (desc.length() > MAX_LEN) {
			desc.substring(0, MAX_LEN);
		}
		// The row at itemPlayingIndex gets the pressed color, and every other row gets 0, a
		// transparent background; moveTo invalidates the list so this is re-evaluated.
		vi.setBackgroundColor(newsSolution.itemPlayingIndex==position?mContext.getResources().getColor(R.color.listview_pressed):0);

		return vi;
	}
}
