/*
 * Holds a song name and a singer name, either of which may be null, and compares them field by
 * field. equals tests against another condition, and covered tests against two loose strings; in
 * both, a null field matches only null.
 */
package com.lenovo.carvoiceassistant.music;

public class SearchCondition {
	public String songName;
	public String singerName;
	public SearchCondition(String song, String singer){
		songName = song;
		singerName = singer;
	}
	
	
	@Override
	public boolean equals(Object conditionOb){
		boolean expeq = true;
		
		if(!(conditionOb instanceof SearchCondition))return false;
		
		SearchCondition con = (SearchCondition) conditionOb;
		if(songName == null){
			expeq &= (con.songName == null);
		}else{
			expeq &= songName.equals(con.songName);
		}
		
		if(singerName == null){
			expeq &= (con.singerName == null);
		}else{
			expeq &= singerName.equals(con.singerName);
		}
		return expeq;
	}

	/**
	 * This is the same test as equals, but against bare strings: covered(null, "Singer") holds
	 * only when songName is null and singerName equals "Singer".
	 */
	public boolean covered(String song, String singer) {
		boolean expeq = true;
		if(songName == null){
			expeq &= (song == null);
		}else{
			expeq &= songName.equals(song);
		}
		
		if(singerName == null){
			expeq &= (singer == null);
		}else{
			expeq &= singerName.equals(singer);
		}
		return expeq;
	}
}
