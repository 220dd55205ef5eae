/*
 * Backs a checkable list of songs in which each row shows a 1-based index, the song name, the
 * artist and a check box bound to the item's select flag. getView inflates a row once, caches its
 * views in a holder stored as the row's tag, and rebinds them when the row is reused. Each check
 * box carries its current MusicItem as its own tag, so the one listener attached at inflation
 * always updates the item now shown. A check change writes the flag into the item and forwards it
 * to the IListCheckListener, while selectAll sets every flag and then refreshes the list.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.music.MusicItem;

import java.util.ArrayList;
import java.util.List;

public class SongSourceAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MusicItem> musicItems;
    private IListCheckListener mListener;

    public SongSourceAdapter(Context context, List<MusicItem> items, IListCheckListener listener) {
        mInflater = LayoutInflater.from(context);
        musicItems = items;
        mListener = listener;
    }

    /**
     * Sets the flag on every item, then calls notifyDataSetChanged so visible rows rebind their
     * check boxes from the new flags.
     */
    public void selectAll(boolean bSelect) {
        for (MusicItem item : musicItems) {
            item.setSelectFlag(bSelect);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Creates an empty list when none was set, so getCount returns 0 afterwards; no refresh is
     * triggered here.
     */
    public void clearItems(){
        if(musicItems == null){
            musicItems = new ArrayList<MusicItem>();
        }

        musicItems.clear();
    }

    /**
     * Keeps the given list reference as it is; no refresh is triggered here.
     */
    public void setItems(List<MusicItem> list){
        musicItems = list;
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
        // The position doubles as the id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddSongViewHolder viewHolder = null;
        MusicItem item = musicItems.get(position);
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.addsong_item, null);
            viewHolder = new AddSongViewHolder();
            viewHolder.musicInd = (TextView) convertView.findViewById(R.id.add_song_ind);
            viewHolder.musicName = (TextView) convertView
                    .findViewById(R.id.add_song_name);
            viewHolder.singerName = (TextView) convertView
                    .findViewById(R.id.add_song_singer);
            viewHolder.checkBox = ((CheckBox) convertView
                    .findViewById(R.id.checkbox_song));
            viewHolder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // The item is read from the tag set at bind time rather than from the
                            // captured position, because a recycled row keeps the listener from
                            // its first item.
                            MusicItem curItem = (MusicItem) buttonView.getTag();
                            curItem.setSelectFlag(isChecked);
                            if (mListener != null) {
                                mListener.itemChecked(curItem, isChecked);
                            }
                        }
                    });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddSongViewHolder) convertView.getTag();
        }
        // The tag must be set before setChecked, because setChecked can fire the listener, which
        // reads the tag; in the other order a recycled box would write the new state into the
        // previous item.
        viewHolder.checkBox.setTag(item);
        viewHolder.checkBox.setChecked(item.getSelectFlag());
        // Shows a 1-based number, so position 0 displays "1".
        viewHolder.musicInd.setText(String.valueOf(position + 1));
        viewHolder.musicName.setText(item.getName());
        viewHolder.singerName.setText(item.getArtist());

        return convertView;
    }

    public class AddSongViewHolder {
        public TextView musicInd;
        public TextView musicName;
        public TextView singerName;
        public CheckBox checkBox;
    }
}
