/*
 * Static helpers shared by the solutions. They turn spoken number text (Arabic digits or Chinese
 * numerals) into an int, measure straight-line distance from the current location to a POI, pick a
 * random int, and test the current time against daily windows. They also query the active network
 * and start the music download service with one DownloadItem per intent for songs, lyrics or
 * artist pictures, and build the storage paths for downloaded files. The only shared state is
 * numberMap, which the static block fills once and the methods afterwards only read.
 */
package com.lenovo.carvoiceassistant.solution;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.lenovo.carvoiceassistant.map.MyLocation;
import com.lenovo.carvoiceassistant.music.MusicItem;
import com.lenovo.carvoiceassistant.onlinemusic.DownloadItem;
import com.lenovo.carvoiceassistant.onlinemusic.DownloadServiceMusic;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SolutionUtil {
	
	/**
	 * Maps each numeral character to its value: digit characters to 1 through 9 and multiplier
	 * characters to 10, 100 and 1000.
	 */
	private static Map<String,Integer> numberMap = new HashMap<String,Integer>();
	
	static {
		numberMap.put("一", 1);
		numberMap.put("二", 2);
		numberMap.put("三", 3);
		numberMap.put("四", 4);
		numberMap.put("五", 5);
		numberMap.put("六", 6);
		numberMap.put("七", 7);
		numberMap.put("八", 8);
		numberMap.put("九", 9);
		numberMap.put("十", 10);
		numberMap.put("百", 100);
		numberMap.put("千", 1000);
	}
	
	/**
	 * Tries plain digits first, then reads Chinese numerals as digit-multiplier pairs plus an
	 * optional final digit. For example "三十五" gives 3*10 + 5 = 35, and "二百三十" gives 200 + 30 =
	 * 230; a leading "十" stands for "一十", so "十五" gives 15. Returns 0 if any character is
	 * outside numberMap.
	 */
	public static int Text2Number(String numberString)
	{
		// Plain digit strings, with an optional sign, return here. Anything Integer.parseInt
		// rejects, including the empty string, falls through to the numeral reading. A null
		// argument also lands in the catch and then throws NullPointerException at startsWith.
		try {
			return  Integer.parseInt(numberString);
		} catch (Exception e) {
			int index = 0;
			if (numberString.startsWith("十"))
				numberString = "一" + numberString;
			int numberLen = numberString.length();
			
		    int i;
			// Takes two characters per step and multiplies their values, without checking which of
			// the pair is the digit. For "三十五" the loop handles "三十" (30), then stops with i = 2
			// because i+1 = 3 is not below the length 3.
			for (i = 0; (i+1) < numberLen; i+=2) {
				String num = numberString.substring(i, i+1);
				String ratio = numberString.substring(i+1, i+2);
				if (!numberMap.keySet().contains(num) || !numberMap.keySet().contains(ratio))
					return 0;
				
				int intValue = numberMap.get(num);
				index += intValue * numberMap.get(ratio);
			}
			
			// An odd length leaves one character, which is added at face value: in "三十五" that is
			// "五", giving 35. An empty string skips both steps and returns 0.
			if (i < numberLen) {
				if (!numberMap.keySet().contains(numberString.substring(i)))
					return 0;
				index += numberMap.get(numberString.substring(i));
			}
			
			return index;
		}
	}
	
    public static int distanceFromHere(PoiItem target)
    {
    	// Uses the last position stored in MyLocation. The result is the straight-line distance
    	// calculateLineDistance reports, with the fraction dropped by the int cast.
    	LatLng srcLatLng = new LatLng(MyLocation.getLatitude(), MyLocation.getLongitude());
    	LatLng targetLatLng = new LatLng(target.getLatLonPoint().getLatitude(), target.getLatLonPoint().getLongitude());
    	return (int) AMapUtils.calculateLineDistance(srcLatLng, targetLatLng);
    }
    
	public static int getRandomInt(int max)
	{
		Random rm = new Random(System.currentTimeMillis());
		// Returns a value from 0 to max - 1; max must be positive or Random.nextInt throws
		// IllegalArgumentException.
		return rm.nextInt(max);
	}
	
	/**
	 * Takes comma-separated daily windows such as "08:00-12:00,22:00-00:00" and reports whether
	 * the local time of day falls inside any of them; an empty string means always available.
	 * Times become minutes since midnight, so "08:00-12:00" is 480 to 720.
	 */
	public static boolean dateAvailable(String intervalStr)
	{
		boolean bResult = false;
		if (!intervalStr.equals("")) {
	        Date current = new Date();
	        int hours = current.getHours();
	        int minutes =current.getMinutes();
	        
	        int currentMinutes = hours*60+minutes;
			String[] interval = intervalStr.split(",");
			for (int i = 0; i < interval.length; i++) {
				String[] tmpDate = interval[i].split("-");
				String[] timeParts = tmpDate[0].split(":");
				int tmp_hours = Integer.valueOf(timeParts[0]);
				int tmp_minutes = Integer.valueOf(timeParts[1]);
				int startMinutes = tmp_hours*60+tmp_minutes;
				// An end of "00:00" means the midnight at the close of the day, so it becomes
				// 24:00 (1440 minutes). "22:00-00:00" then matches 23:30, which is 1410.
				if (tmpDate[1].equals("00:00")) {
					tmpDate[1] = "24:00";
				}
			
				timeParts = tmpDate[1].split(":");
			    tmp_hours = Integer.valueOf(timeParts[0]);
			    tmp_minutes = Integer.valueOf(timeParts[1]);
				int endMinutes = tmp_hours*60+tmp_minutes;
				// Both bounds are exclusive, so at exactly 08:00 the window 08:00-12:00 does not
				// match. The first matching window ends the loop.
				if (startMinutes<currentMinutes && currentMinutes<endMinutes) {
					bResult = true;
					break;
				}	
			}
		}
		else {
			bResult = true;
		}
		return bResult;
	}
	
	public static boolean isNetAvail(Context context) {
		 ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);   
		 NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		 
		 // With no active network the result is false, as it is when the active one reports itself
		 // unavailable.
		 if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			 return true;
		 }
		 return false;
	}
	
	public static boolean isWifi(Context context) {
		 ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);   
		 NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		 
		 if (activeNetInfo != null 
				 && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			 return true;
		 }
		 return false;
	}
	
	public static boolean is3G(Context context) {
		 ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);   
		 NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		 
		 // True for any active network of mobile type, whatever its generation.
		 if (activeNetInfo != null 
				 && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			 return true;
		 }
		 return false;
	}
	
	public static void downloadSong(Context context, MusicItem item, boolean download_anyway, long playListId)
	{
		// Shorthand that asks for download tips to be shown.
		downloadSong(context, item, download_anyway, playListId, true);
	}
	
	/**
	 * Each call starts the service with a new DownloadItem under the DownloadServiceMusic.DOWNLOAD_ITEM
	 * extra. The service receives one item per intent.
	 */
	public static void downloadSong(Context context, MusicItem item, boolean download_anyway, long playListId, boolean showTips)
	{
		Intent intent = new Intent(context, DownloadServiceMusic.class);
		DownloadItem di = new DownloadItem(item, DownloadItem.DOWNLOAD_MUSIC);
		di.showDownloadTips = showTips;
		di.playListID = playListId;
		intent.putExtra(DownloadServiceMusic.DOWNLOAD_ITEM, di);
		context.startService(intent);
	}
	
	public static void downloadLyric(Context context, MusicItem item)
	{
		// Lyric and artist-picture requests go to the same service under the same extra as songs,
		// differing only in the DownloadItem type constant, and set neither the tips flag nor the
		// playlist id.
		Intent intent = new Intent(context, DownloadServiceMusic.class);
		DownloadItem di = new DownloadItem(item, DownloadItem.DOWNLOAD_LYRIC);
		intent.putExtra(DownloadServiceMusic.DOWNLOAD_ITEM, di);
		context.startService(intent);
	}
	
	public static void downloadArtistPicture(Context context, MusicItem item)
	{
		Intent intent = new Intent(context, DownloadServiceMusic.class);
		DownloadItem di = new DownloadItem(item, DownloadItem.DOWNLOAD_ARTIST_PIC);
		intent.putExtra(DownloadServiceMusic.DOWNLOAD_ITEM, di);
		context.startService(intent);
	}
	
	public static String getBaseDir(MusicItem item)
	{
		// sd card
		String songsDir = null;
		// Returns null when external storage isn't mounted. Otherwise the result is one folder per
		// artist under carvoiceassistant at the storage root, ending in a slash.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			String sdRootDir = Environment.getExternalStorageDirectory().getPath();
			songsDir = sdRootDir+"/carvoiceassistant/"+item.getArtist()+"/";	
		}
		return songsDir;
	}
	
	public static String getLyricPath(MusicItem musicItem)
	{
		// Built on getBaseDir, so the result depends on the same storage state; the file is named
		// after the song, with an .lrc extension.
		return getBaseDir(musicItem) + "/" + musicItem.getName() + ".lrc";
	}
}
