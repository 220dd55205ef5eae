/*
 * Holds one song's path, name and artist from the MusicItemTB base, plus in-memory playback state:
 * play flag, selection, total and current time, playlist ID and where the song comes from. setPath
 * works out the location source from whether the path starts with "http". The path-based
 * constructor then calls init, which resets the state and fills an empty name from the file name.
 * Songs sort by name through a Chinese-locale Collator and count as equal when both name and
 * artist match.
 */
package com.lenovo.carvoiceassistant.music;

import com.lenovo.carvoiceassistant.db.MusicItemTB;

import java.io.File;
import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 音乐项，存储了一个音乐的信息
 *
 */
public class MusicItem extends MusicItemTB implements Comparable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * One Collator for the Chinese locale, shared by all instances; compareTo orders songs by name
	 * through it.
	 */
	private static Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
	private int currentSecond;
	private boolean isPlaying;
	private boolean selectFlag;
	private int totalSeconds;
	/**
	 * This initializer runs before any constructor body, so the setPath call in each constructor
	 * overwrites this default.
	 */
	private int locationSource = UNKNOWN;
	
	boolean httpWarned = false;
	
	public static final int UNKNOWN = 0;
	public static final int LOCAL = 1;
	public static final int ONLINE = 2;
	public static final int DOWNLOADING = 3;

	/**
	 * Copies only id, name, artist and path. init is not called, so play state and times keep
	 * their defaults and an empty name is not filled from the path.
	 */
	public MusicItem(MusicItemTB item) {
		setId(item.getId());
		setName(item.getName());
		setArtist(item.getArtist());
		setPath(item.getPath());
	}
	
	/**
	 * 歌曲初始化操作
	 * @param path
	 * @param name
	 * @param artist
	 */
	public MusicItem(String path, String name, String artist){
		setPath(path);
		setName(name);
		setArtist(artist);
		
		playListID = 0;

		init();
	}
	
    private int playListID;
	@Override
	public void setPath(String path) {
		super.setPath(path);
		// The path must be non-null, since startsWith is called on it. Any path not starting with
		// "http" counts as LOCAL, and an http path falls back to UNKNOWN; only setLocationSource
		// can mark ONLINE or DOWNLOADING.
		if(!path.startsWith("http")){
			locationSource = LOCAL;
		}else{
			locationSource = UNKNOWN;
		}
		
		
	}

	public int getLocationSource(){
		return locationSource;
	}
	
	public int compareTo(Object obj) {
		// The cast throws ClassCastException for any object that is not a MusicItem.
		MusicItem musicItem = (MusicItem) obj;
		return cmp.compare(getName(), musicItem.getName());
	}

	@Override
	public boolean equals(Object obj) {
		//两份歌曲的名字和歌手都相同，则算作相同歌曲。
		boolean flag = false;;
		if (obj instanceof MusicItem) {
			MusicItem music = (MusicItem) obj;
			// A song with a null name or artist is equal to no other song, not even to itself.
			flag = getName()!= null && getArtist()!= null && getName().equals(music.getName()) && getArtist().equals(music.getArtist());			
		}
		return flag;	
	}
	
	@Override
	public MusicItem clone() {
		// The constructor runs init, so play state, times, playListID and httpWarned start fresh;
		// only path, name, artist and the selection flag carry over.
		MusicItem song = new MusicItem(getPath(), getName(), getArtist());
		song.selectFlag = selectFlag;//复制选中状态
		return song;
	}

	public void init() {
		isPlaying = false;
		selectFlag = false;
		totalSeconds = 0;
		currentSecond = 0;
		// 没有名字时取路径中的文件名（去掉扩展名）
		if(getName()==null || getName().equals("")){
			// Example: "/sdcard/music/song.mp3" gives "song". With no "/", startInd is -1 and the
			// name starts at 0. With no "." in the file name, or a leading one, it runs to the end.
			int startInd = getPath().lastIndexOf("/");
			int endInd = getPath().lastIndexOf(".");
			if(endInd<=startInd+1)
				endInd = getPath().length();
			setName(getPath().substring(startInd+1, endInd));
		}
		
	}

	/**
	 * 设置播放状态
	 *
	 * @param playing
	 */
	public void setPlayState(boolean playing) {
		this.isPlaying = playing;
	}

	/**
	 * 获取播放状态
	 */
	public boolean getPlayState() {
		return this.isPlaying;
	}

	/**
	 * 设置选择状态
	 *
	 * @param flag
	 */
	public void setSelectFlag(boolean flag) {
		selectFlag = flag;
	}

	/**
	 * 获取选择状态
	 *
	 * @return 当前选择状态
	 */
	public boolean getSelectFlag() {
		return selectFlag;
	}

	/**
	 * 返回总时长
	 *
	 * @return
	 */
	public int getTotalSeconds() {
		return totalSeconds;
	}

	/**
	 * 获取歌曲所在的列表的ID
	 * @return
	 */
	public int getPlayListID() {
		return playListID;
	}
	
	public void setPlayListID(int playListID) {
		this.playListID = playListID;
	}
	
	/**
	 * 设置总时长
	 *
	 * @param seconds
	 */
	public void setTotalSeconds(int seconds) {
		totalSeconds = seconds;
	}

	/**
	 * 获取当前播放到的时间
	 *
	 * @return
	 */
	public int getCurrentSecond() {
		return currentSecond;
	}

	/**
	 * 设置当前播放到的时间
	 *
	 * @param currentSecond
	 */
	public void setCurrentSecond(int currentSecond) {
		this.currentSecond = currentSecond;
	}

	public static String IntToString(int i) {
		// Divides by 1000 first, then formats minutes and zero-padded seconds: 75500 gives "1:15"
		// and 65000 gives "1:05".
		i = i / 1000;
		return i / 60 + ":"
				+ ((i % 60 >= 10) ? (i % 60) : ("0" + i % 60));
	}
	
	public void setLocationSource(int locationSource) {
		this.locationSource = locationSource;
	}
	
	public void setHttpWarned(boolean b){
		httpWarned = b;
	}
	public boolean isHttpWarned(){
		return httpWarned;
	}
	
	public boolean isInternetSong(){
		return getPath().startsWith("http");
	}
	
	@Override
	public String toString() {
		return "MusicItem [playListID=" + playListID + ", getName()="
				+ getName() + ", getArtist()=" + getArtist() + ", getPath()="
				+ getPath() + "]";
	}
	
	public boolean fileExists(){
		// An http path returns false without touching the file system.
		if(isInternetSong())
			return false;
		else 
			return (new File(getPath())).exists();
	}

	public void copy(MusicItem song) {
		setName(song.getName());
		setArtist(song.getArtist());
		// setPath works out the location source again from the copied path; id, times and
		// selection are not copied.
		setPath(song.getPath());
		httpWarned = song.httpWarned;
	}
}
