/*
 * Handles a finished-download broadcast that carries a DownloadItem extra; for music downloads
 * only, it inserts the song into the playlist whose id the item carries, saves that playlist,
 * optionally shows a completion toast, and broadcasts MusicSolution.PLAYLIST_UPDATED_BROADCAST
 * with that playlist id.
 */
package com.lenovo.carvoiceassistant.onlinemusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.music.MusicPlayList;
import com.lenovo.carvoiceassistant.music.MusicSolution;

public class MusicDownloadFinishedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadItem di = (DownloadItem)intent.getSerializableExtra(DownloadServiceMusic.DOWNLOAD_ITEM);
		if (di.getDownloadType() == DownloadItem.DOWNLOAD_MUSIC) {
			long playListID = di.playListID;
			MusicPlayList playList = CApp.getMusicProvider().getMusicPlayList(playListID);
			playList.insertSong(di.item);
			// The playlist is saved before the update broadcast goes out, so receivers that reload
			// it already see the new song.
			playList.save();
			if (di.showDownloadTips) {
				Util.showToastWithoutSpeak(di.item.getName() + " 下载完毕。");
			}
			Intent updateIntent = new Intent();
			updateIntent.setAction(MusicSolution.PLAYLIST_UPDATED_BROADCAST);
			updateIntent.putExtra(MusicSolution.PLAYLIST_ID, di.playListID);
			LL.vl("send playlist update broadcast");
			context.sendBroadcast(updateIntent);
		}
	}
}
