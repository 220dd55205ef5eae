/*
 * Shows each DownloadItem as a row with its one-based position, song name, artist and a 0 to 100
 * progress bar from getProgress. Row views are reused through a holder kept in the view's tag, so
 * lookups by id run only when a row is first inflated.
 */
package com.lenovo.carvoiceassistant.onlinemusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.music.MusicItem;

import java.util.ArrayList;
import java.util.List;

class DownloadingListAdapter extends BaseAdapter {
	private List<DownloadItem> items;
	private LayoutInflater mInflater;
	private Context ctx = null;
	public DownloadingListAdapter(Context context,
			ArrayList<DownloadItem> items) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
		ctx = context;
	}

	public void clearItems() {
		// A null list is replaced first so there is always a list to clear; a list that came from
		// a caller is emptied for that caller too.
		if (items == null) {
			items = new ArrayList<DownloadItem>();
		}
		items.clear();
	}

	public void setItems(List<DownloadItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does no range check, so positions must be below getCount.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddSongViewHolder holder;
		if (items == null || items.size() < position) {// 容错
			TextView textView = new TextView(ctx);
			String noResult = "没有正在下载的文件";
			textView.setText(noResult);
		}
		
		// The list view asks only for positions below getCount, so this index is in range for a
		// non-null list.
		DownloadItem di = items.get(position);
		MusicItem item = di.getMusicItem();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.music_downloading_song_item, null);
			holder = new AddSongViewHolder();
			holder.musicInd = (TextView) convertView.findViewById(R.id.add_song_ind);
			holder.musicName = (TextView) convertView.findViewById(R.id.add_song_name);
			holder.singerName = (TextView) convertView.findViewById(R.id.add_song_singer);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			convertView.setTag(holder);
		} else {
			holder = (AddSongViewHolder) convertView.getTag();
		}

		// The shown numbering starts at 1: position 0 shows "1".
		holder.musicInd.setText(String.valueOf(position + 1));
		holder.musicName.setText(item.getName());
		holder.singerName.setText(item.getArtist());

		// A maximum of 100 matches the whole percent that getProgress gives.
		holder.progress.setMax(100);
		holder.progress.setProgress(di.getProgress());

		return convertView;
	}

	/**
	 * One holder is made per inflated row and stored as its tag.
	 */
	public class AddSongViewHolder {
		public TextView musicInd;
		public TextView musicName;
		public TextView singerName;
		public ProgressBar progress;
	}
	
}
