/*
 * Shows lyrics as rows of a ListView inflated into this frame, using the same read and selectIndex
 * calls as LyricView. read parses the file with LyricParse and sets a LyricAdapter over the
 * sentences, and selectIndex records the first sentence matching a position. The listener, state
 * and offset setters do nothing, and getOffsetY and getLyricSpeed return 0, so scrolling and
 * drawing are left to the list itself.
 */
package com.lenovo.carvoiceassistant.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lenovo.carvoiceassistant.R;

import java.io.File;
import java.util.ArrayList;

public class LyricView1 extends FrameLayout {
	
	private boolean bLyric = false;
	private ArrayList<Sentence> mLyricList;
	private int mLyricIndex = 0;
	
	private Context context;
	private LyricView.LYRIC_STATUS mState;
	
	private ListView lyricListView;
	private long time;
	
	public LyricView1(Context context) {
		super(context);
		init(context);
	}

	public LyricView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// The inflated layout must hold listView1, or the next line's list field is null.
		LayoutInflater.from(context).inflate(R.layout.music_lyricview1, this);
		lyricListView = (ListView) findViewById(R.id.listView1);
		lyricListView.setDividerHeight(0);
		mLyricList = new ArrayList<Sentence>();
	}
	
	public void setLyricViewListener(LyricPanel.LyricViewListener listener) {
	}

	private void setState(LyricView.LYRIC_STATUS mState) {
	}
	
	/**
	 * Same first-match rule as LyricView.selectIndex, matching against the given position, with 0
	 * as the fallback.
	 */
	public int selectIndex(int mCurrent) {
		// Without a successful read, bLyric stays false and 0 is returned without searching.
		if (bLyric) {
			int index = 0;
			for(int i=0; i< mLyricList.size(); ++i){
				final Sentence lyric = mLyricList.get(i);
				if (lyric.isInTime(mCurrent)) {
					index = i;
					break;
				}
			}
			mLyricIndex = index;
			return index;
		}
		return 0;
	}
	
	public void setOffsetY(float f) {
	}
	
	public int getOffsetY() {
		return 0;
	}
	
	public int getLyricSpeed() {
		int speed = 0;
		return speed;
	}
	
	/**
	 * A new adapter is set only when the file exists. Exceptions are swallowed and count as no
	 * lyric.
	 */
	public boolean read(String lyricFile) {
		try{
			if(mLyricList != null)
				mLyricList.clear();
			final File file = new File(lyricFile);
			if (file.exists()) {
				LyricParse.init(file);
				mLyricList.addAll(LyricParse.getLyrics());
				
				LyricAdapter la = new LyricAdapter(context,mLyricList);
				lyricListView.setAdapter(la);
				// Set whenever the file exists, even if the parser returned no sentences.
				bLyric = true;
			} else {
				bLyric = false;
				setState(LyricView.LYRIC_STATUS.SEARCHING);
			}
			mLyricIndex = 0;
			mState = LyricView.LYRIC_STATUS.IDLE;
		}catch(Exception e)
		{
			bLyric = false;
		}
		return bLyric;
	}
	
}
