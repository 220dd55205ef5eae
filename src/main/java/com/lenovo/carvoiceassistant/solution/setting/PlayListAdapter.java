/*
 * Binds playlists to rows showing an icon, a name and a song count, and gives each list with a
 * non-negative id an operation button. The button opens a dialog with rename, delete and add-songs
 * choices. Rename and delete change the MusicPlayList through the music provider and refresh the
 * rows. Add-songs goes to the IAdapterListener with the list id. Rows reuse a PlayListViewHolder
 * kept as the view tag.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.music.MusicPlayList;

import java.util.List;

class PlayListAdapter extends BaseAdapter {

    private LayoutInflater  mInflater;
    /**
     * The caller's list itself, not a copy, so a delete here also removes the entry from the
     * caller's list.
     */
    private List<MusicPlayList> mPlayLists;
    private Context mContext;
    /**
     * Receives PLAYLIST_ADD_SONGS with the chosen list's id.
     */
    private IAdapterListener adapterListener;

    public interface IAdapterListener {
        public void onCommand(int commandid, long listid);
    }

    /**
     * The only command code this adapter sends through IAdapterListener.
     */
    public class PlaylistCommand {
        public static final int PLAYLIST_ADD_SONGS = 0;
    }

    public class PlayListViewHolder {
        public ImageView  playListIcon;
        public ImageButton operationButton;
        public TextView   playListName;
        public TextView   playListCapacity;
    }
    
    public PlayListAdapter(Context context, List<MusicPlayList> playLists, IAdapterListener listener) {
    	mContext = context; 
        mInflater = LayoutInflater.from(context);
        mPlayLists = playLists;
        adapterListener = listener;
    }
    
    /**
     * Sets songs on the first list whose id equals playlist and stops there. It does nothing when
     * nothing matches or mPlayLists is null, and it does not redraw rows.
     */
    public void replacePlaylist(List<MusicItem> songs, int playlist) {
    	if (mPlayLists != null) {
    		for (MusicPlayList list: mPlayLists) {
    			if(list.getId() == playlist) {
    				list.setSongs(songs);
    				break;
    			}
    		}
    	}
    }

    @Override
    public int getCount() {
        return mPlayLists.size();
    }
    @Override
    public Object getItem(int position) {
        return mPlayLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when a list is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlayListViewHolder holder;

        final MusicPlayList curList = mPlayLists.get(position);

        // Inflate and look up the child views only for a new row; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new PlayListViewHolder();
            
            convertView = mInflater.inflate(R.layout.playlist_item, null);

            holder.playListIcon = (ImageView) convertView.findViewById(R.id.playlist_icon);
            holder.operationButton = (ImageButton) convertView.findViewById(R.id.operation_icon);
            holder.playListName = (TextView) convertView.findViewById(R.id.playlist_name);
            holder.playListCapacity = (TextView) convertView.findViewById(R.id.playlist_capacity);
            convertView.setTag(holder);
        } else {
            holder = (PlayListViewHolder) convertView.getTag();
        }

        // The tag is reset on every bind so a recycled button points at this row's list, not the
        // one it showed before.
        holder.operationButton.setTag(curList);
        holder.playListIcon.setImageResource(curList.getResID());
        holder.playListName.setText(curList.getName());
        // Song count followed by a fixed suffix.
        holder.playListCapacity.setText(curList.getCount() + "\u9996\u6b4c\u66f2");

        // Lists with a negative id get no operation button; INVISIBLE keeps its space, so the row
        // layout stays the same.
        if (curList.getId() >= 0) {
            holder.operationButton.setImageResource(R.drawable.expand_icon);
            holder.operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the list from the button's tag, set at bind time.
                    final MusicPlayList curList = (MusicPlayList)view.getTag();

                    DialogInterface.OnClickListener popupOperateList = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // The rename box starts with the current name fully selected, so
                            // typing replaces it.
                            final EditText editText = new EditText(mContext);
                            editText.setText(curList.getName());
                            editText.setSelection(0, editText.getText().length());
                            DialogInterface.OnClickListener popupRename = new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    String listname = editText.getText().toString();
                                    // An empty name changes nothing. A non-empty one is stored
                                    // through updatePlayList, and the rows are redrawn to show it.
                                    if (listname != null && listname.length() > 0) {
                                        dialog.dismiss();
                                        curList.setName(listname);
                                        CApp.getMusicProvider().updatePlayList(curList);
                                        notifyDataSetChanged();
                                    }
                                }
                            }; // end rename

                            new AlertDialog.Builder(mContext)
                                    .setTitle("\u91cd\u547d\u540d\u5217\u8868")
                                    .setView(editText)
                                    .setPositiveButton("\u786e\u5b9a",popupRename)
                                    .setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    };


                    // Outer menu: the positive button opens rename, the negative a delete
                    // confirmation, and the neutral one asks for songs to be added.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext).setTitle("\u5217\u8868\u64cd\u4f5c")
                            .setPositiveButton("\u91cd\u547d\u540d", popupOperateList)
                            .setNegativeButton("\u5220\u9664", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    new AlertDialog.Builder(mContext)
                                            .setTitle("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u8fd9\u4e2a\u6b4c\u5355\u5417\uff1f")
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The default list stays in the adapter and a spoken
                                                    // toast is shown; any other list is removed from
                                                    // mPlayLists. deletePlayList(curList, true) runs in
                                                    // both cases, followed by a redraw.
                                                    if (curList.getId() == MusicPlayList.DEFAULT_LIST_ID) {
                                                        Util.showToastWithSpeak("\u9ed8\u8ba4\u6b4c\u66f2\u5217\u8868\u4e0d\u80fd\u5220\u9664\uff0c\u5c06\u4e3a\u60a8\u79fb\u9664\u5176\u4e2d\u7684\u6240\u6709\u6b4c\u66f2");
                                                    } else {
                                                        mPlayLists.remove(curList);
                                                    }
                                                    CApp.getMusicProvider().deletePlayList(curList, true);
                                                    notifyDataSetChanged();
                                                }
                                            })
                                            .setNegativeButton("\u8fd4\u56de", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                }});

                            alertDialog.setNeutralButton("\u6dfb\u52a0\u6b4c\u66f2", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Forwarded to the listener; the adapter does not open the
                                    // add-songs screen itself.
                                    adapterListener.onCommand(PlaylistCommand.PLAYLIST_ADD_SONGS, curList.getId());
                                }
                            });

                            alertDialog.show();
                }
            });
            holder.operationButton.setVisibility(View.VISIBLE);
        } else {
            holder.operationButton.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
