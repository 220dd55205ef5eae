/*
 * MusicPlayList pairs a stored playlist row with an in-memory song list that getSongs loads from
 * the relation table the first time it is needed. Edits, searches and next/prev work on that list
 * and on the inherited playIndex without touching the database. saveInternal then writes the
 * playlist row, stores local songs not yet known by name and artist, rebuilds this list's relation
 * rows, and broadcasts the playlist id. The context set in the constructor must be present before
 * any save, because the broadcast goes through it.
 */
package com.lenovo.carvoiceassistant.music;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.db.DaoSession;
import com.lenovo.carvoiceassistant.db.MusicItemTB;
import com.lenovo.carvoiceassistant.db.MusicItemTBDao;
import com.lenovo.carvoiceassistant.db.PlaylistMusicItemRel;
import com.lenovo.carvoiceassistant.db.PlaylistMusicItemRelDao;
import com.lenovo.carvoiceassistant.db.PlaylistTB;
import com.lenovo.carvoiceassistant.db.PlaylistTBDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicPlayList extends PlaylistTB{

	/**
	 * Icon resource shown for the list; wrapDBRecord sets it.
	 */
	private int resID;
	/**
	 * Stays null until getSongs loads it or setSongs replaces it.
	 */
	private List<MusicItem> songs = null;
	/**
	 * Id of the default list, which MusicProvider falls back to and refuses to delete.
	 */
	public final static Long DEFAULT_LIST_ID = (long)0;
	
	/**
	 * Starts as the default list: id 0, playIndex 0, empty name, mode "SEQUENCE".
	 */
	public MusicPlayList(Context context) {
		super();
		this.context = context;
		setId(DEFAULT_LIST_ID);
		setPlayIndex(0);
		setName("");
		setMode(String.valueOf(PLAY_STRATEGY.SEQUENCE));
	}

	public enum PLAY_STRATEGY { SEQUENCE, RANDOM }; 

	public final static String EXTRA_PLAYLIST_ID = "playlist_id";
	public final static String MUSIC_PLAYLIST_UPDATED = "com.lenovo.carvoiceassistant.MUSIC_PLAYLIST_UPDATED"; 
	transient Context context;
	
	/**
	 * The id goes in as a Long extra, so receivers must read it as a long.
	 */
	void sendPlayListUpdatedBroadCast(){
		Intent intent = new Intent();
		intent.putExtra(EXTRA_PLAYLIST_ID, getId());
		intent.setAction(MusicPlayList.MUSIC_PLAYLIST_UPDATED);
		context.sendBroadcast(intent);
	}
	
	/***
	 * 保存或者更新歌曲列表
	 */
	private synchronized void saveInternal(boolean saveInternetSongs){
		Log.i("tag1", "save play list was called");
		DaoSession session = CApp.getDaoSession();
		PlaylistTBDao pldao = session.getPlaylistTBDao(); 
		Log.i("tag1", "playindex=" + getPlayIndex());
		// The playlist row is written first and keyed by id, so a second save replaces the row
		// instead of adding one.
		pldao.insertOrReplace(this); 
		
		MusicItemTBDao songDao = session.getMusicItemTBDao(); //存放MusicItemTB的dao实例
		ArrayList<MusicItemTB> slForThisPlayList = new ArrayList<MusicItemTB>(); //这一个播放列表中的音乐
		ArrayList<MusicItemTB> slToSaveAsEntity = new ArrayList<MusicItemTB>(); //要保存到MusicItemTB中的音乐
		// Every element is cast to MusicItem. Internet songs go into neither list, so they are not
		// stored and not linked; local songs are linked, and only those with no row of the same
		// name and artist are inserted.
		for(MusicItemTB song: getSongs()){ //将MusicPlayList里面的songs赋给song
			MusicItem mi = (MusicItem)song;
			if (!mi.isInternetSong())
			{
				slForThisPlayList.add(song);
				if (!CApp.getMusicProvider().songExistInDatabase(mi)) //如果不存在，则进行保留
				{
					slToSaveAsEntity.add(song);
				}				
			}
		}
		songDao.insertOrReplaceInTx(slToSaveAsEntity); //将所有的可以重用的音乐列表持久化到数据库
		
		PlaylistMusicItemRelDao pmreldao = session.getPlaylistMusicItemRelDao();
		QueryBuilder<PlaylistMusicItemRel> qb1 = pmreldao.queryBuilder();
		qb1.where(PlaylistMusicItemRelDao.Properties.PlaylistID.eq(getId()));
		// All of this list's old relation rows are removed before new ones are added; without
		// this, every save would duplicate the links.
		qb1.buildDelete().executeDeleteWithoutDetachingEntities(); //先删除本列表原有的歌曲关系
		List<PlaylistMusicItemRel> rel = new ArrayList<PlaylistMusicItemRel>();
		for(MusicItemTB song: slForThisPlayList){
			PlaylistMusicItemRel pmrel = new PlaylistMusicItemRel();
			pmrel.setPlaylistID(getId());
			pmrel.setMusicItemTB(song);
			rel.add(pmrel);
		}
		// Relation rows are added in the in-memory list order.
		pmreldao.insertInTx(rel);
		// The broadcast is sent only after all database writes are done.
		sendPlayListUpdatedBroadCast(); //发送消息，更新内存
	}

	/**
	 * Replacing the list saves it at once.
	 */
	public void setSongs(List<MusicItem> songs){
		this.songs = songs;
		save();
	}
	
	/**
	 * Returns the first entry equal to song under MusicItem.equals, or null if there is none.
	 */
	private MusicItem getCurMusicItemReferenceFromList(MusicItem song){
		MusicItem tmp = null;		
		for(MusicItem mi: getSongs()){
			if (mi.equals(song)){
				tmp = mi;
				break;
			}
		}
		return tmp;
	}
	
	///如果已经存在，则更新该musicitem
	private synchronized void addSongImpl(MusicItem song, int index){
		song.setPlayListID(getId().intValue());
		MusicItem tmp = getCurMusicItemReferenceFromList(song);
		if (tmp == null){
			// The index is clamped. For example, with 3 songs, index -2 becomes 0, and index 5
			// falls through to append.
			if (index < 0){ //如果插入项小于0
				index = 0;
			}
			if (index < getCount())
				getSongs().add(index, song);
			else
				getSongs().add(song);
		}
		else { //如果已经存在，则更新
			// An existing entry is refreshed only from a local song; an internet duplicate leaves
			// the list unchanged.
			if (!song.isInternetSong()){
				tmp.copy(song);				
			}			
		}
	}
	
	private synchronized void removeSongImpl(MusicItem item){
		getSongs().remove(item);
	}
	
	/**
	 * Clears the list in memory only; nothing is saved.
	 */
	public void removeSongs(){
		getSongs().clear();
	}
	
	public void addOrUpdateSong(MusicItem song){
		addSongImpl(song, getCount());
	}
	
	public void insertSong(MusicItem song){
		///先将匹配的歌曲移到当前歌曲之后
		searchSongsByNameAndArtist(song.getName(), song.getArtist());
		
		///如果正在播放第count -1首，推荐的歌曲将被投放到最后一个位置
		int index = getPlayIndex() + 1;
		// Matches were moved in front by the search, so the new song goes right after the current
		// one. If playIndex is 2 of 3 songs, index 3 appends it.
		addSongImpl(song, index);
	}
	
	public void removeCurrentSong(){
		// playIndex is left unchanged, so the following song slides into the current position.
		removeSong(getPlayIndex());
	}
	
	public void removeSong(int removeIndex){
		removeSongImpl(getSongs().get(removeIndex));
	}
	
	public void removeSong(MusicItem curItem){
		removeSongImpl(curItem);
	}	
	
	/**
	 * After the first load, the database is not read again for this instance.
	 */
	public List<MusicItem> getSongs(){
		if (songs == null){
			songs = getSongsInternal();
		}
		return songs;
	}
	
	/**
	 * Reading also cleans the database. A relation with no song row is deleted, and a song whose
	 * file no longer exists has both its song row and its relation deleted.
	 */
	public List<MusicItem> getSongsInternal(){
		List<MusicItem> dbsongs = new ArrayList<MusicItem>();
		DaoSession session = CApp.getDaoSession();
		PlaylistMusicItemRelDao pmdao = session.getPlaylistMusicItemRelDao();
		MusicItemTBDao midao = session.getMusicItemTBDao();
		List<PlaylistMusicItemRel> list = pmdao.queryBuilder().where(PlaylistMusicItemRelDao.Properties.PlaylistID.eq(getId())).list();
		for(PlaylistMusicItemRel pmrel: list)
		{			
			MusicItemTB mitb = pmrel.getMusicItemTB();
			boolean shouldBeDeleted = false;
			if (mitb != null)
			{
				MusicItem mi = new MusicItem(mitb);
				mi.setPlayListID(getId().intValue());
				if (mi != null && mi.fileExists()){
					dbsongs.add(mi);
				}
				else{
					midao.delete(mitb); ///删除关系中的歌曲
					shouldBeDeleted = true;
				}
			}
			else
			{				
				shouldBeDeleted = true;
			}
			
			if (shouldBeDeleted)
				pmdao.delete(pmrel); ///删除关系 
		}
		return dbsongs;
	}
	
	public void setResID(int resID) {
		this.resID = resID;
	}

	public int getResID() {
		return resID;
	}

	/**
	 * Wraps backward: from index 0 it moves to count - 1.
	 */
	public void prev() {
		int idx = getPlayIndex();
		idx--;
		if (idx < 0) {
			idx = getCount() - 1;
		}
		setPlayIndex(idx);
	}

	/**
	 * Wraps forward by modulo: with 4 songs, index 3 moves to 0.
	 */
	public void next() {
		int idx = getPlayIndex();
		idx++;
		idx %= getCount();
		setPlayIndex(idx);
	}


	/**
	 * An out-of-range playIndex yields the first song but is not corrected; an empty list yields
	 * null.
	 */
	public MusicItem getCurrentSong() {
		MusicItem curItem = null;
		
		if (getCount() > 0){
			int index = getPlayIndex();
			///如果越界，那么自动返回第一首歌。
			if (index < 0 || index >= getCount())
				curItem = getSongs().get(0);
			else
				curItem = getSongs().get(getPlayIndex());
		}
		
		return curItem;
	}

	public int getCount() {
		return getSongs().size();
	}

	public MusicItem getSongByIndex(int position) {
		return getSongs().get(position);
	}


	/**
	 * Null mode becomes SEQUENCE and null playIndex becomes 0; songs are loaded later, on demand.
	 */
	public static MusicPlayList wrapDBRecord(Context context, PlaylistTB p){
		MusicPlayList list = new MusicPlayList(context);
		list.setId(p.getId());
		list.setName(p.getName());
		list.setMode(p.getMode()==null?PLAY_STRATEGY.SEQUENCE.name():p.getMode());
		list.setPlayIndex(p.getPlayIndex()==null?0:p.getPlayIndex());
		list.setResID(R.drawable.new_cd_icon);
		return list;
	}

	/**
	 * Exact match on both fields; the first hit wins, or -1 if none.
	 */
	public int findSongIndex(String artist, String name) {
		for (int i=0;i<getSongs().size();i++){
			MusicItem song = getSongs().get(i);
			if (song.getName().equals(name) && song.getArtist().equals(artist)) return i; 
		}
		return -1;
	}
	
	abstract class Filter{
		abstract boolean match(MusicItem song);
	}
	
	//重要：将所有的歌曲全部提前
	private List<MusicItem> searchSongs(Filter filter){
		//要返回的歌曲的列表
		List<MusicItem> result = new ArrayList<MusicItem>(); 
		
		//保存原有播放的歌曲
		MusicItem currentSong = getCurrentSong(); 
		
		// Matches other than the current song are moved to just after it. Example: [A,B,C,D],
		// current B, matches A and D gives [B,C], then [B,A,D,C]; B doesn't match, so A at index 1
		// plays. If the current song matches, it stays in place, heads the result and keeps
		// playing.
		boolean found = false;
		Iterator<MusicItem> it = getSongs().iterator(); 
		while(it.hasNext()){
			MusicItem song = it.next();
			if (filter.match(song)){
				found = true;
				if (!song.equals(currentSong)){
					it.remove(); //迭代器移除项
					result.add(song);
				}
			}
		}
		if (found){
			int newIndex = getSongs().indexOf(currentSong);
			getSongs().addAll(newIndex + 1, result);//将搜索到的歌曲全部放置在当前歌曲后面;
			MusicItem songToPlay;
			if (!filter.match(currentSong)){ //如果当前播放的歌曲匹配，那么应该插入当前歌曲并且播放，否则直接播放第一首搜索到的歌曲
				songToPlay = result.get(0);
			}
			else {
				songToPlay = currentSong; 
				result.add(0, currentSong);
			}
			setPlayIndex(getSongs().indexOf(songToPlay)); //设置播放的歌曲的次序
		}
		return result;
	}
	
	/**
	 * A null name or artist is not checked; if both are null, every song matches.
	 */
	public List<MusicItem> searchSongsByNameAndArtist(final String name, final String artist){
		return searchSongs(new Filter(){
				@Override
				boolean match(MusicItem song) {
					boolean match = true;
					if (name != null){
						match = match && song.getName().contains(name);
					}
					if (artist != null){
						match = match && song.getArtist().contains(artist);
					}
					return match;
			}
		});
	}
	
	/**
	 * Case-sensitive substring match on the artist.
	 */
	public List<MusicItem> searchSongsByArtist(final String keyword){
		return searchSongs(new Filter(){
			@Override
			boolean match(MusicItem song) {
				return song.getArtist().contains(keyword);
			}
		});
	}
	
	public List<MusicItem> searchSongsByName(final String keyword){
		return searchSongs(new Filter(){
			@Override
			boolean match(MusicItem song) {
				return song.getName().contains(keyword);
			}
		});
	}
	
	public List<MusicItem> searchSongsByNameOrArtist(final String name){
		return searchSongs(new Filter(){
			@Override
			boolean match(MusicItem song) {
				return song.getName().contains(name) ||
						song.getArtist().contains(name);
			}
		});
	}
	
	/**
	 * Each song is inserted at playIndex + 1, so songs inserted in a row end up in reverse order
	 * unless a search moves playIndex in between.
	 */
	public void insertSongs(List<MusicItem> songsToInsert) {
		for(MusicItem mi: songsToInsert){
			insertSong(mi);
		}
	}
	
	
	class MyArrayList<T> extends ArrayList<T>{
		@Override
		public boolean add(Object object) {
			return super.add((T)object);
		}
	}
	
	/**
	 * Both save variants go through saveInternal.
	 */
	public void saveLocalsOnly(){
		saveInternal(false);
	}
	
	public void save(){
		saveInternal(true);
	}

}
