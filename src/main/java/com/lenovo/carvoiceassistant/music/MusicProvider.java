/*
 * MusicProvider is the app's access point for songs and playlists. Its constructor builds one
 * name-and-artist query and count query, and forCurrentThread copies of them serve the existence
 * checks and upserts. A weak-reference cache hands back the same MusicPlayList instance for an id
 * while something still holds it. Lookups of a missing playlist fall back to the default list,
 * creating it if needed. The static helpers scan MediaStore for mp3 files or parse remote JSON
 * results into MusicItems; scanMediaStore stores its results through the app-wide provider.
 */
package com.lenovo.carvoiceassistant.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.db.DaoSession;
import com.lenovo.carvoiceassistant.db.MusicItemTB;
import com.lenovo.carvoiceassistant.db.MusicItemTBDao;
import com.lenovo.carvoiceassistant.db.PlaylistTB;
import com.lenovo.carvoiceassistant.db.PlaylistTBDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicProvider {

	Context context;
	private AbstractDao<MusicItemTB, Long> songDao;
	private QueryBuilder<MusicItemTB> musicItemQueryBuilder;
	/**
	 * Prepared queries with two positional parameters: 0 is the name and 1 is the artist.
	 */
	private Query<MusicItemTB> musicItemQuery;
	private CountQuery<MusicItemTB> musicItemCounter;
	
	public MusicProvider(Context ctx, DaoSession session) {
		super();
		this.context = ctx;
		this.session = session;
		songDao = this.session.getMusicItemTBDao();
		musicItemQueryBuilder = songDao.queryBuilder();
		musicItemQueryBuilder.where(musicItemQueryBuilder.and(MusicItemTBDao.Properties.Name.eq("?"), MusicItemTBDao.Properties.Artist.eq("?"))); //设置查询条件;
		musicItemQuery = musicItemQueryBuilder.build();
		musicItemCounter = musicItemQueryBuilder.buildCount();
	}

	DaoSession session;

	/**保存此引用可以使得不能被其他对象缓存类*/
	private List<WeakReference<MusicPlayList>> musicPlaylistCache = new ArrayList<WeakReference<MusicPlayList>>();	


	/**
	 * Each stored row is wrapped, reusing a cached instance when one is still alive.
	 */
	public List<MusicPlayList> getMusicPlayLists() {
		List<PlaylistTB> list = session.getPlaylistTBDao().loadAll(); //PlaylistDao中可以査询到所有的播放列表
		List<MusicPlayList> result = new ArrayList<MusicPlayList>();
		for(PlaylistTB p: list){ //PlaylistTB代表播放列表
			result.add(getAndCacheMusicPlayList(p)); //封装为MusicPlayList;
		}	
		return result;
	}

	/**
	 * A missing id falls back to row 0; if that is missing too, it is created with the localized
	 * default name, SEQUENCE mode and index 0. The result is never null.
	 */
	public MusicPlayList getMusicPlayList(Long playlistId) {
		MusicPlayList result = getMusicPlayListFromCache(playlistId); //从缓存中进行获取
		if (result == null){
			PlaylistTBDao dao = session.getPlaylistTBDao();
			PlaylistTB list =  dao.load(playlistId);
			if (list == null){
				list = dao.load(MusicPlayList.DEFAULT_LIST_ID);
				if (list == null)
				{
					list = new PlaylistTB();
					list.setId(MusicPlayList.DEFAULT_LIST_ID);
					list.setName(context.getResources().getString(R.string.songlist_default));
					list.setMode(MusicPlayList.PLAY_STRATEGY.SEQUENCE.name());
					list.setPlayIndex(0);
					session.insertOrReplace(list);
				}
			}
			result = getAndCacheMusicPlayList(list);
		}
		return result;
	}

	/**
	 * Linear scan over live entries; getId() is unboxed for the comparison with the primitive id.
	 */
	private MusicPlayList getMusicPlayListFromCache(long id) {
		MusicPlayList mp;
		for(WeakReference<MusicPlayList> playlistRef : musicPlaylistCache){
			mp = playlistRef.get();
			if (mp != null){ 
				if (mp.getId() == id)
					return mp;
			}
		}
		return null;
	}

	/**封装返回一个MusicPlayList*/
	private MusicPlayList getAndCacheMusicPlayList(PlaylistTB ptb)
	{
		// getMusicPlayLists calls this directly, so the cache is checked here as well.
		MusicPlayList result = getMusicPlayListFromCache(ptb.getId());
		if (result == null){ //如果缓存中没有取得，那么返回从数据库中取得的数据;
			MusicPlayList mp = MusicPlayList.wrapDBRecord(context, ptb);
			///放入缓存
			WeakReference<MusicPlayList> playlistRef = new WeakReference<MusicPlayList>(mp);
			musicPlaylistCache.add(playlistRef);
			result = mp;
		}

		return result;
	}

	public void addPlayList(MusicPlayList playlist){
		session.getPlaylistTBDao().insertOrReplace(playlist);
	}

	/**
	 * forCurrentThread gives a per-thread query copy, so setting parameters doesn't clash between
	 * threads.
	 */
	public boolean songExistInDatabase(MusicItem mi) { 
		CountQuery<MusicItemTB> tmpcounter = musicItemCounter.forCurrentThread();
		tmpcounter.setParameter(0, mi.getName());
		tmpcounter.setParameter(1, mi.getArtist());
		return tmpcounter.count() != 0; //如果count 不等于0，那么说明数据库中已经存在
	}
	
	///如果歌曲存在，更新路径
	public void addSongForList(MusicItem item, Long targetId){
		// The whole list is saved after the add or update.
		MusicPlayList playList = getMusicPlayList(targetId);
		playList.addOrUpdateSong(item);
		playList.save();
	}


	/***
	 * 
	 * @param playlist 播放列表
	 * @param delSongs 未使用
	 */
	public void deletePlayList(MusicPlayList playlist, boolean delSongs){
		// The songs are cleared in memory. The default list is kept and the user gets a spoken
		// toast; any other list has its row deleted.
		playlist.removeSongs(); ///清除列表中的所有歌曲
		if (playlist.getId() == MusicPlayList.DEFAULT_LIST_ID) //如果为默认播放列表
		{				
			String info = "默认歌曲列表不能删除，将为您移除其中的所有歌曲";
			Util.showToastWithSpeak(info);	
		}
		else
		{
			session.getPlaylistTBDao().delete(playlist);
		}
	}

	public void updatePlayList(MusicPlayList playlist) {
		session.getPlaylistTBDao().update(playlist);		
	}

	/**
	 * Returns the first match, or -1 when there is none or the list is null or empty. Both filters
	 * null matches index 0; with one filter null, only the other field is checked by substring;
	 * with both set, both must match.
	 */
	public static int getSongIndex(MusicPlayList list, String singer, String name){
		int index = -1;
		if(list!=null && list.getSongs().size()>0){
			List<MusicItem> songs = list.getSongs();
			for(int i=0; i<songs.size(); i++){
				MusicItem song = songs.get(i);
				if(singer==null && name==null){
					index = i;
					break;
				}
				if(singer==null){
					if(song.getName().contains(name)){
						index = i;
						break;
					}
				}else if(name==null){
					if(song.getArtist().contains(singer)){
						index = i;
						break;
					}
				}else{
					if(song.getArtist().contains(singer) && song.getName().contains(name)){
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}
	
	public static boolean songExistInList(List<MusicItem> list, MusicItem song){
		boolean bExist = false;
		for(MusicItem item:list){
			// On a match, the list item's path is copied into song as a side effect.
			if(item.equals(song)){
				song.setPath(item.getPath());
				bExist = true;
				break;
			}
		}
		return bExist;
	}
	
	/**
	 * Each filter adds " and col like ?"; substring(5) removes the leading " and ". Name plus
	 * artist gives "title like ? and artist like ?" with arguments "%name%" and "%artist%"; with
	 * no filters, selection and arguments are null, so all audio is returned.
	 */
	public static List<MusicItem> scanMediaStore(ContentResolver cr, String name, String artist,  String album){
		List<MusicItem> list = new ArrayList<MusicItem>();
		String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.ARTIST};
		String where = "";
		List<String> whereArgs = new ArrayList<String>();
		if(name!=null && !name.isEmpty()){			
			where += (" and " + MediaStore.Audio.Media.TITLE + " like ?");
			whereArgs.add("%" + name + "%");
		}
		if(artist!=null && !artist.isEmpty()){
			where += (" and " + MediaStore.Audio.Media.ARTIST + " like ?");
			whereArgs.add("%" + artist + "%");
		}
		if(album!=null && !album.isEmpty()){
			where += (" and " + MediaStore.Audio.Media.ALBUM + " like ?");
			whereArgs.add("%" + album + "%");
		}
		if(where.isEmpty()){
			where = null;
		}else{
			where = where.substring(5);
		}
		
		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where,
				whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]), MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		if (cursor != null) {
			try {
			while (cursor.moveToNext()) {
				// Column indexes follow the projection: 1 is TITLE, 2 is DATA (the path), 4 is
				// ARTIST. Only a ".mp3" extension, in any letter case, is kept.
				String path = cursor.getString(2);
				int pos = path.lastIndexOf(".");
				if(pos>0){
					String type = path.substring(pos).toLowerCase();
					if(type.equals(".mp3")){
						MusicItem item = new MusicItem(cursor.getString(2), cursor.getString(1), cursor.getString(4));
						list.add(item);
					}
				}				
				
			}
			} finally {
			cursor.close();
			}
		}
		//保存到数据库
		CApp.getMusicProvider().saveMusicItems(list);
		return list;
	}

	private void saveMusicItems(List<MusicItem> list) {
		for(MusicItem mi:list){
			saveMusicItem(mi);
		}
	}
	
	
	/**
	 * If both terms are empty, recommendations are requested; otherwise both are URL-encoded into
	 * a search. Each "files" entry is an array of [file name, singer], and a trailing .mp3 is
	 * removed to form the title. Network or JSON failures propagate as exceptions.
	 */
	public static List<MusicItem> searchRemoteMusic(String keyword, String artist, int maxSongs) throws Exception{
		List<MusicItem> list = new ArrayList<MusicItem>();

		if(keyword==null){
			keyword = "";
		}
		if(artist == null){
			artist = "";
		}
		
		String songUrl;
		if(keyword.equals("") && artist.equals("")){
			songUrl = String.format("http://music.example/mgr/music1.php?max_song_count=%d&request_type=recommend_song", maxSongs);
		}else{
			songUrl = String.format("http://music.example/mgr/music1.php?max_song_count=%d&request_type=search_song&keyword=%s&artist_name=%s", maxSongs, Util.myurlEncode(keyword), Util.myurlEncode(artist));
		}
		
		String content = Util.getHttpResponse(songUrl);
		JSONObject json = new JSONObject(content);
		JSONArray jarray = json.getJSONArray("files");
		for(int i=0; i<jarray.length(); i++){
			JSONArray aitem = jarray.getJSONArray(i);
			String mp3 = aitem.getString(0);
			String singer = aitem.getString(1);
			MusicItem item = new MusicItem(LyricSearch.getDownloadUrl(singer, mp3), mp3.replaceAll(".mp3$", ""), singer);
			list.add(item);
		}
		return list;
	}
	
	public static List<MusicItem> searchRemoteMusic(String keyword, String artist) throws Exception{
		// A maxSongs of -1 is passed into the request as is.
		return searchRemoteMusic(keyword, artist, -1);
	}
	
	public static List<MusicItem> getRemoteMusic(String keyword) throws Exception{
		return searchRemoteMusic(keyword, "");
	}


	/**
	 * Upsert by name and artist. With no match, the item is inserted; otherwise the item takes the
	 * stored id, and only the stored row's path is updated.
	 */
	public void saveMusicItem(MusicItem item) {
		Query<MusicItemTB> q = musicItemQuery.forCurrentThread();
		q.setParameter(0, item.getName());
		q.setParameter(1, item.getArtist());
		List<MusicItemTB> mis = q.list();	
		if (mis.size() == 0){
			songDao.insert(item);
		}
		else {
			MusicItemTB mi = mis.get(0);
			item.setId(mi.getId());
			mi.setPath(item.getPath());
			songDao.update(mi);	
		}
		
	}

	/**
	 * Stored songs sorted by name, each wrapped in a new MusicItem.
	 */
	public List<MusicItem> getLocalSongs() {
		List<MusicItem> songs = new ArrayList<MusicItem>();
		for(MusicItemTB mitb: songDao.queryBuilder().orderAsc(MusicItemTBDao.Properties.Name).build().list()){
			songs.add(new MusicItem(mitb));
		}
		return songs;
	}
}
