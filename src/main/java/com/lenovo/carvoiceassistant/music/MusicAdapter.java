/*
 * Lists the songs of one MusicPlayList. getView reuses rows through a MusicViewHolder kept in the
 * row's tag, numbers the rows from 1, shortens long artists, labels each source web or local, and
 * highlights the playing index. A row's operation button opens a dialog to remove the song, or to
 * add it to a playlist that lacks it. Removal goes to the MusicAdapterListener when there is one;
 * otherwise the adapter changes the playlist and refreshes itself.
 */
package com.lenovo.carvoiceassistant.music;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private MusicPlayList playlist;
    private Context mContext;
    
    private String mPlayingSong;
    private boolean mPlaying;
        
    private MusicAdapterListener mAdapterListener;
    
    public MusicAdapter(Context context, MusicPlayList playlist, MusicAdapterListener listener) {
        mInflater = LayoutInflater.from(context);
        this.playlist = playlist;
        mContext = context;
        mAdapterListener = listener;
    }

    public int getCount() {
        return playlist.getCount();
    }
    
    public Object getItem(int position) {
        return playlist.getSongByIndex(position);
    }
    
    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MusicViewHolder holder;
        MusicItem item = playlist.getSongByIndex(position);
        
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.music_item, null);

            holder = new MusicViewHolder();
            holder.musicLayout = (LinearLayout) convertView.findViewById(R.id.music_item);
            holder.musicInd = (TextView) convertView.findViewById(R.id.music_ind);
            holder.musicName = (TextView) convertView.findViewById(R.id.music_name);
            holder.singerName = (TextView) convertView.findViewById(R.id.singer_name);
            holder.musicSource = (TextView) convertView.findViewById(R.id.music_source);
            holder.musicOp = (ImageButton) convertView.findViewById(R.id.music_operation);
            
            holder.musicOp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the button's tag, which getView resets on every
					// bind, so a recycled row reports its current position.
					int curIndex = (Integer) v.getTag();
					final MusicItem curItem = playlist.getSongByIndex(curIndex);
					
					Resources r = mContext.getResources();
					final String add = r.getString(R.string.music_add);
					final String remove = r.getString(R.string.music_remove);
					CharSequence[] items1 = new CharSequence[]{remove, add};
					CharSequence[] items2 = new CharSequence[]{remove};
					final CharSequence[] sequences;
					
					// "add" is only offered when there is another playlist
					final List<MusicPlayList> allList = CApp.getMusicProvider().getMusicPlayLists();
					if (allList.size() > 1)
						sequences = items1;
					else
						sequences = items2;

					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(curItem.getName());
					builder.setItems(sequences, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					        // The action is chosen by comparing the picked label with the two
					        // resource strings.
					        String op = sequences[which].toString();
					        
					        if (op.equals(add)) {
					        	List<String> playlists = new ArrayList<String>();
						    	// Only playlists with no song of the same artist and name are
						    	// offered, so the current list drops out.
						    	for (MusicPlayList list : allList) {
						    		int sIndex = list.findSongIndex(curItem.getArtist(), curItem.getName());
						    		if (sIndex < 0)
						    			playlists.add(list.getName());
						    	}
						    	
						    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
						    			android.R.layout.simple_list_item_single_choice, playlists);
						    	
					        	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setTitle(add);
								builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
							    	public void onClick(DialogInterface dialog, int which) {
							    		// -1 stays when no playlist with the chosen name (compared
							    		// ignoring case) lacks the song, which leads to a spoken
							    		// toast.
							    		Long plId = -1L;
							    		String plName = playlists.get(which);
							    		for (MusicPlayList list : allList) {
							    			if (list.getName().equalsIgnoreCase(plName)) {
										    	List<MusicItem> items = list.getSongs();
							    				boolean bExist = MusicProvider.songExistInList(items, curItem);
							    				if (!bExist) {
							    					plId = list.getId();
							    					break;
							    				}
							    			}
							    		}
							    		
							    		if (plId >= 0)
							    			CApp.getMusicProvider().addSongForList(curItem, plId);
							    		else
							    			Util.showToastWithSpeak("该歌曲已在列表中");
							    		dialog.dismiss();
							    	}
								});
								builder.show();
					        }
					        
					        else if (op.equals(remove)) {
					        	// With a listener, only the index is passed on and the listener
					        	// does the removal.
					        	if (mAdapterListener != null)
					        		mAdapterListener.itemRemove(curIndex);
					        	else {
					        		playlist.removeSong(curItem);
					        		notifyDataSetChanged();
					        	}
					        }
					        dialog.dismiss();
					    }
					});
					builder.show();

				}
            	
            });

            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }

        holder.musicOp.setTag(position);
        holder.musicInd.setText(String.valueOf(position+1));
        holder.musicName.setText(item.getName());
        // Artists of eight or more characters show their first eight plus "..."; an artist of
        // exactly eight is also shortened this way.
        if(item.getArtist().length()<8){
        	holder.singerName.setText(item.getArtist());
        }else{
        	holder.singerName.setText(item.getArtist().substring(0, 8)+"...");
        }
        // Any path containing "http" is labelled as a web source.
        if(item.getPath().contains("http")){
        	holder.musicSource.setText(mContext.getString(R.string.source_web));
        }else{
        	holder.musicSource.setText(mContext.getString(R.string.source_local));
        }        
        // The transparent reset in the else branch keeps a recycled row from carrying an old
        // highlight.
        if (position == playlist.getPlayIndex()) {
        	holder.musicLayout.setBackgroundColor(mContext.getResources().getColor(R.color.listview_pressed));
        } else {
        	holder.musicLayout.setBackgroundColor(0x00000000);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that rebinding skips findViewById.
     */
    public class MusicViewHolder {
        public TextView musicName;
        public TextView musicInd;
        public TextView singerName;
        public TextView musicSource;
        public ImageButton musicOp;
        public LinearLayout musicLayout;
    }
}
