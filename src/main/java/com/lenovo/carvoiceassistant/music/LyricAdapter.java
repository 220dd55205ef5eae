/*
 * Supplies one list row per lyric sentence: getCount and getItem read straight from the list
 * passed to the constructor, and getView builds a row view only when no recycled one is offered,
 * caching its text view in a holder kept as the view's tag so later binds just set the sentence
 * text.
 */
package com.lenovo.carvoiceassistant.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;

import java.util.ArrayList;

class LyricAdapter extends BaseAdapter
{
    private static class LyricLineViewHolder
    {
        TextView lyric;
    }
    
    private Context context;
    
    /**
     * Holds the caller's list object itself, so the row count follows any later changes the caller
     * makes to that list.
     */
    ArrayList<Sentence> lyrics;
    
    public LyricAdapter(Context mcontext, ArrayList<Sentence> mLyricList)
    {
        this.context = mcontext;
        this.lyrics = mLyricList;
    }
    
    @Override
    public int getCount()
    {
        return lyrics.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return lyrics.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LyricLineViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder attached; otherwise the holder stored in the tag is reused, avoiding another
        // findViewById.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.music_lyric_item, null);
            viewHolder = new LyricLineViewHolder();
            viewHolder.lyric = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (LyricLineViewHolder) convertView.getTag();
        }
        viewHolder.lyric.setText(lyrics.get(position).getContent());
        return convertView;
    }
}
