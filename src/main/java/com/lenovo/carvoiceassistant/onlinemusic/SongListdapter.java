/*
 * Binds a list of MusicItem entries to rows that show a 1-based number, title, artist and download
 * state. getView reuses recycled rows through a view holder stored in each row's tag. selectAll
 * sets every item's select flag and then asks the list to redraw. The list is held by reference,
 * so changes the caller makes to its items show after notifyDataSetChanged.
 */
package com.lenovo.carvoiceassistant.onlinemusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.solution.setting.IListCheckListener;

import java.util.List;

class SongListdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * May be null: getCount then returns 0 and getItem returns null.
	 */
	private List<MusicItem> musicItems;
	private IListCheckListener mListener = null;

	public SongListdapter(Context contxt, List<MusicItem> musicItems, IListCheckListener listener) {
		mInflater = LayoutInflater.from(contxt);
		this.musicItems = musicItems;
		this.mListener = listener;
	}

	public void selectAll(boolean bSelect) {
		for (MusicItem item : musicItems) {
			item.setSelectFlag(bSelect);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return musicItems == null ? 0 : musicItems.size();
	}

	@Override
	public Object getItem(int position) {
		return musicItems == null ? null : musicItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so it does not stay with an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MusicItem musicitem = musicItems.get(position);
		AddSongViewHolder holder = null;
		// Inflates and looks up views only when there is no recycled row; otherwise the holder
		// comes from the tag and findViewById is skipped.
		if (convertView == null) {
			convertView = mInflater.inflate( R.layout.music_online_list_song_item, null);
			holder = new AddSongViewHolder();
			holder.musicInd = (TextView) convertView.findViewById(R.id.add_song_ind);
			holder.musicName = (TextView) convertView.findViewById(R.id.add_song_name);
			holder.singerName = (TextView) convertView.findViewById(R.id.add_song_singer);
			holder.downloaded = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (AddSongViewHolder) convertView.getTag();
		}
		// "%3d" pads to width three: position 0 shows "  1" and position 99 shows "100".
		String id = String.format("%3d",position+1);
		holder.musicInd.setText(id);
		holder.musicName.setText(musicitem.getName());
		holder.singerName.setText(musicitem.getArtist());

		// Starts empty so a reused row does not keep the state text of its previous item; only
		// DOWNLOADING and LOCAL sources get a label.
		String locationState = "";
		if (musicitem.getLocationSource() == MusicItem.DOWNLOADING) {
			locationState = "正在下载";
		}
		if (musicitem.getLocationSource() == MusicItem.LOCAL) {
			locationState = "已下载";
		}
		holder.downloaded.setText(locationState);
		return convertView;
	}

	/**
	 * Caches the four TextViews of one row.
	 */
	public class AddSongViewHolder {
		public TextView musicInd;
		public TextView musicName;
		public TextView singerName;
		public TextView downloaded;
	}
}
