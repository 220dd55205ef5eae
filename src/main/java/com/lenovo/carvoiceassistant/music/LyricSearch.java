/*
 * Builds request URLs for a music server from format templates and parses its JSON replies. Each
 * template extends the shared MUSIC query prefix and is filled with String.format; getImageInfo
 * and getLyric send their request through Util.getHttpResponse, and parseInfo or parseSongList
 * turn a reply's "files" array into a list of strings.
 */
package com.lenovo.carvoiceassistant.music;

import android.util.Log;

import com.lenovo.carvoiceassistant.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LyricSearch {
	static final String MUSIC = "http://music-server.example/mgr/music1.php?";
	public static final String SONG_REQUEST_RECOMMEND = MUSIC + "max_song_count=%d&request_type=recommend_song";
	public static final String SONG_REQUEST_KEYWORD = MUSIC + "max_song_count=%d&request_type=search_song&keyword=%s";
	public static final String SONG_REQUEST_KEYWORD_ARTIST = MUSIC + "max_song_count=%d&request_type=search_song&keyword=%s" +
			"&artist_name=%s";
	public static final String IMAGE_REQUEST = MUSIC + "artist_name=%s&request_type=get_artist_image_list";
	public static final String DOWNLOAD_REQUEST = MUSIC + "artist_name=%s&request_type=download&item_name=%s";

	public static List<String> parseInfo(String str)
	{
		// Any parse failure is logged and the list is returned as filled so far: empty when the
		// reply is not JSON or has no files array.
		List<String> list = new ArrayList<String>();
		try
		{
			Log.i("tag1", "str=" + str);
			JSONObject json = new JSONObject(str);
			JSONArray jsonarray = json.getJSONArray("files");
			for (int x = 0; x < jsonarray.length(); x++)
				list.add(jsonarray.getString(x));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<String> parseSongList(String str)
	{
		List<String> list = new ArrayList<String>();
		try
		{
			Log.i("tag1", "str=" + str);
			JSONObject json = new JSONObject(str);
			JSONArray jsonarray = json.getJSONArray("files");
			for (int x = 0; x < jsonarray.length(); x++)
				list.add(jsonarray.getString(x));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
		return list;
	}

	public static String getImageInfo(String name) throws Exception
	{
		String url = "";
		try {
			// The artist name is URL-encoded as UTF-8 before it fills the artist_name slot of the
			// template.
			url = String.format(IMAGE_REQUEST, URLEncoder.encode(name, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Util.getHttpResponse(url);		
	}

	public static String getDownloadUrl(String name, String picName) throws UnsupportedEncodingException
	{
		// The two arguments fill the artist_name and item_name slots in that order.
		String url = String.format(DOWNLOAD_REQUEST, Util.myurlEncode(name), Util.myurlEncode(picName));
		return url;
	}

	public static String getLyric(String name, String songName) throws Exception {
		// Lyrics are fetched as a download item named after the song plus .lrc, so songName Hello
		// requests item Hello.lrc under the given artist name.
		String lyricUrl = LyricSearch.getDownloadUrl(name, songName + ".lrc");
		String lyric = Util.getHttpResponse(lyricUrl);
		return lyric;
	}

}
