/*
 * Draws lyric sentences as centred, wrapped text and lets a vertical drag pick a sentence to seek
 * to. read loads sentences through LyricParse, and calculateOffset gives each one a line count and
 * a cumulative bottom offset based on the view width. selectIndex picks the highlighted sentence
 * for a playback time, and onDraw paints outward from it between top and bottom margins. Most
 * state is static, so all instances share the list, index, offsets and status. Touch moves shift
 * mOffsetY, and on release getCurrentPlaying turns the dragged distance into a sentence whose
 * start time goes to the listener.
 */
package com.lenovo.carvoiceassistant.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LyricView extends View {
	
	public enum LYRIC_STATUS {IDLE, SEARCHING, FAIL_DOWNLOAD, NETWORK_ERROR};
	
	/**
	 * Set in onDraw to a sixth of the height; a line whose baseline falls within this band at the
	 * top or bottom is not drawn.
	 */
	public static float mMarginVertical;
	private static boolean bLyric = false;
	private static List<Sentence> mLyricList;
	private static int mLyricIndex = 0;
	private static int mIndexBeforeScroll = 0;
	/**
	 * Characters per wrapped line, computed in calculateOffset and used by drawTextOnCanvas to cut
	 * each sentence into substrings.
	 */
	private static int mCharsCount;
	private static int mSizeWord = 36;
	private static int mLineMargin = 36;
	
	/**
	 * Vertical shift added to every sentence offset when drawing; drags, scrollToPlaying and
	 * setOffsetY change it.
	 */
	private static float mOffsetY;
	public static float mHeight;
	private static float mX;
	
	private Paint mPaint;
	private Paint mPaintHL;
	private Paint mLine;
	private Paint mLineText;
	private float mTouchY;
	/**
	 * 0 means no drag, 1 is set on touch down and 2 after the first move; only 2 makes onDraw show
	 * the guide line, and any other action resets it to 0.
	 */
	private int scrollStep = 0;
	/**
	 * Distance dragged upward since touch down, the opposite sign of the change made to mOffsetY.
	 */
	private float mScroll = 0;
	
	private LyricPanel.LyricViewListener mListener;
	
	private static Bitmap artistBitmap;
	
	private static Context mContext;
	private static LYRIC_STATUS mState;
	
	public LyricView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public void setLyricViewListener(LyricPanel.LyricViewListener listener) {
		mListener = listener;
	}
	
	/**
	 * Starts from the index saved at touch down. A positive scroll walks forward and subtracts
	 * each sentence's height (the difference of consecutive offsets) until it is used up; a
	 * negative scroll walks backward and adds heights. Example: offsets 72, 144, 288, start index
	 * 1, scroll 100: 100-72=28, then 28-144 is negative, so index 2.
	 */
	public Sentence getCurrentPlaying(float scrollValue){
		int index = mIndexBeforeScroll;
		float height = 0;
		if(scrollValue > 0 ){
			if(index < mLyricList.size()){
				int i = index;
				for(; i < mLyricList.size(); ++i){
					if(i > 0){
						height = mLyricList.get(i).getOffset()-
										 mLyricList.get(i-1).getOffset();
					}else{
						height = mLyricList.get(i).getOffset() - LyricView.mOffsetY;
					}
					scrollValue -= height;
					if(scrollValue <=0)
						break;
				}
				// When the walk runs past the end, i equals the size, so the result is clamped to
				// the last sentence.
				index = i >= mLyricList.size() -1 ? mLyricList.size()-1 : i;
			}
		}else if(scrollValue<0 ){
			if(index > 0){
				int i = index;
				for(; i > 0; --i){
					if(i > 0){
		 				height = mLyricList.get(i).getOffset()-
										mLyricList.get(i-1).getOffset();
					}else{
						height = mLyricList.get(i).getOffset() - LyricView.mOffsetY;
					}
					scrollValue += height;
					if(scrollValue >=0)
						break;
				}
				index = i;
			}
			
		}
		return mLyricList.get(index);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Without lyrics the event gets the default View handling; with lyrics every event is
		// reported as consumed.
		boolean hasListener = true;
		if (!bLyric)
			hasListener = super.onTouchEvent(event);
		else {
	        float y = event.getY();
	        
	        switch (event.getAction())
	        {
	            case MotionEvent.ACTION_DOWN:
	            	// Fixes the sentence from which getCurrentPlaying measures the drag.
	            	mIndexBeforeScroll = mLyricIndex;
	            	scrollStep = 1;
	            	mScroll = 0;
	            	break;
	            case MotionEvent.ACTION_UP:
	            	// seek to the line the user scrolled to
	            	if(scrollStep > 0){
	            		scrollStep = 0;
	            		if (mListener != null) {
	            			// A tap without movement leaves mScroll at 0, which seeks to the start
	            			// of the sentence highlighted at touch down.
	            			final long time = (long) getCurrentPlaying(mScroll).getFromTime();
	            			mListener.seekTo(time);
	            		} 
	            	}
	            	
	                break;
	            case MotionEvent.ACTION_MOVE:
	            	if(scrollStep > 0){
	            		scrollStep = 2;
		            	// Measured from the previous event's y, so the text follows the finger
		            	// step by step.
		            	float delta = y - mTouchY;
		            	mOffsetY += delta;
		            	mScroll -= delta;
	            	}
	            	
	            	break;
	            default:
	            	scrollStep = 0;
	            	break;
	        }
	        // Stored for every action so that the next move's delta starts from this event.
	        mTouchY  = y;
		}
		
        return hasListener;
    }
	
	/**
	 * A sentence's top is the previous sentence's offset (0 for the first) plus mOffsetY. Each
	 * wrapped line sits one mSizeWord+mLineMargin lower, and the last line takes the remaining
	 * characters. A substring outside the content is caught and printed, so at most that sentence
	 * is lost.
	 */
	private void drawTextOnCanvas(Canvas canvas,Paint paint,int index){
		try{
			final Sentence lyricObj = mLyricList.get(index);
			final int lines = lyricObj.getLineCount();
			float offsetY = mOffsetY;
			
			if(index >0){
				offsetY += mLyricList.get(index-1).getOffset();
			}
			float y = 0;
			
			for(int i=0; i<lines-1; i++){
				int start = mCharsCount * i;
				int end = start + mCharsCount;
				y = offsetY + (mSizeWord + mLineMargin) * i;
				String line = lyricObj.getContent().substring(start, end);
				if(y > mMarginVertical && y < mHeight-mMarginVertical)
					canvas.drawText(line,mX, y, paint);
			}
			y = offsetY + (mSizeWord + mLineMargin) * (lines-1);
			if(y > mMarginVertical && y < mHeight-mMarginVertical)
				canvas.drawText(lyricObj.getContent().substring(mCharsCount * (lines-1)),
										mX, y, paint);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onDraw(Canvas canvas){	
		mPaint.setTextSize(mSizeWord);
		mPaintHL.setTextSize(mSizeWord);
		if(bLyric){			
			mMarginVertical = 1*mHeight/6;
			
			// An index past the end, as with an empty list, draws nothing.
			if(mLyricIndex >= mLyricList.size()){
				return;
			}
			drawTextOnCanvas(canvas,mPaintHL,mLyricIndex);
			
			// Earlier sentences are drawn upward until one's bottom (its offset plus mOffsetY)
			// rises above the top margin.
			for(int i=(mLyricIndex -1); i>=0; --i){
				Sentence temp = mLyricList.get(i);
				float _offsetY = mOffsetY;
				_offsetY += temp.getOffset();
				if( _offsetY < mMarginVertical)
					break;
				drawTextOnCanvas(canvas,mPaint,i);
				
			}
			for(int i = (mLyricIndex + 1); i<mLyricList.size(); ++i){
				Sentence temp = mLyricList.get(i);
				float _offsetY = mOffsetY;
				// A following sentence is drawn while its top, the previous one's bottom, is in.
				_offsetY += mLyricList.get(i - 1).getOffset();
				if( _offsetY  > mHeight - mMarginVertical)
					break;
				drawTextOnCanvas(canvas,mPaint,i);
			}
			// The guide line appears only during an active drag, just below the centre, inset
			// mSizeWord from each edge; 2*mX is the width.
			if(scrollStep == 2){
				canvas.drawLine(mSizeWord, (mHeight/2 + mSizeWord), 2*mX - mSizeWord, (mHeight/2 + mSizeWord), mLine);
			}
		}else {
			// The single space is kept for IDLE, which gives a text size equal to half the width.
			String msg = " ";
			if(mState.equals(LYRIC_STATUS.SEARCHING)){
				msg = mContext.getResources().getString(R.string.error_lyric_searching);
			}else if(mState.equals(LYRIC_STATUS.FAIL_DOWNLOAD)){
				msg = mContext.getResources().getString(R.string.error_lyric_notfound);
			}else if(mState.equals(LYRIC_STATUS.NETWORK_ERROR)){
				msg = mContext.getResources().getString(R.string.error_lyric_network);
			}
			
			// Half the width divided by the message length, so longer messages get smaller text.
			int textSize = (int)(mX/msg.length());
			mPaintHL.setTextSize(textSize);
			canvas.drawText(msg, mX, mHeight/2, mPaintHL);
		}
		super.onDraw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh){
		mX = w / 2.0f;
		mHeight = h;
		// Offsets depend on the width, so lyrics read before the view knew it are laid out again.
		if (mLyricList != null)
			calculateOffset();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void init(){
		// Text size is a twentieth of the device width, and the line gap equals it.
		mSizeWord = Util.getDeviceWidthInPixels() / 20;
		mLineMargin = mSizeWord;
		
		mState = LYRIC_STATUS.IDLE;
		mLyricList = new ArrayList<Sentence>();
		mOffsetY = mHeight/2;
		
		mPaint = new Paint(); 
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setAlpha(180);//约70%不透明度
		
		mPaintHL = new Paint(); 
		mPaintHL.setTextAlign(Paint.Align.CENTER);
		mPaintHL.setColor(Color.RED);
		mPaintHL.setAntiAlias(true);
		mPaintHL.setAlpha(255);
		
		mLine = new Paint();
		mLine.setStrokeWidth(4.0f);
		mLine.setColor(Color.RED);
		mLine.setAntiAlias(true);
		mLine.setAlpha(255);
		
		mLineText = new Paint();
		mLineText.setColor(Color.RED);
		mLineText.setAntiAlias(true);
		mLineText.setTextSize(mSizeWord/2);
	}
	
	/**
	 * Takes the first sentence whose isInTime accepts the time and stores it as the highlight; it
	 * falls back to 0 when none matches or there is no lyric.
	 */
	public int selectIndex(long time) {
		if (bLyric) {
			int index = 0;
			for(int i=0; i< mLyricList.size(); ++i){
				final Sentence lyric = mLyricList.get(i);
				if (lyric.isInTime(time)) {
					index = i;
					break;
				}
			}
			mLyricIndex = index;
			return index;
		}
		return 0;
	}
	
	/**
	 * Puts the current sentence's top, the previous sentence's offset, at the vertical centre; the
	 * first sentence leaves the offset unchanged.
	 */
	public void scrollToPlaying(){
		if(mLyricIndex > 0)
			mOffsetY = mHeight/2 - mLyricList.get(mLyricIndex-1).getOffset();
	}
	
	public static boolean isLyricAvail() {
		return bLyric;
	}
	
	public void setOffsetY(float f) {
		mOffsetY = f;
	}
	
	public float getOffsetY() {
		return mOffsetY;
	}
	
	public static void setState(LYRIC_STATUS state) {
		mState = state;
	}
	
	/**
	 * Distance of the current sentence's top below the centre, counted in units of half the word
	 * size, and 0 at or above the centre. Example: height 600, top at 372, size 36: (372-300)/18 =
	 * 4.
	 */
	public float getLyricSpeed() {
		float speed = 0;
		if(mLyricIndex < mLyricList.size()){
			float index = mOffsetY;
			if(mLyricIndex > 0){
				index += (float)mLyricList.get(mLyricIndex + -1).getOffset();
			}	

			if(index > mHeight/2)
				speed = (index - mHeight/2)/ (mSizeWord /2);
			else
				speed = 0;
		}
		return speed;
	}
	
	/**
	 * Replaces the shared list from the file; a missing file leaves it empty. Both paths end with
	 * state IDLE and the offset at centre. A file without sentences, or one that fails to parse,
	 * counts as no lyric. Exceptions are swallowed.
	 */
	public boolean read(String lyricFile) {
		try{
			if(mLyricList != null)
				mLyricList.clear();
			final File file = new File(lyricFile);
			if (file.exists()) {
				LyricParse.init(file);
				mLyricList.addAll(LyricParse.getLyrics());
				bLyric = !mLyricList.isEmpty();
				calculateOffset();
			} else {
				bLyric = false;
				setState(LYRIC_STATUS.SEARCHING);
			}
			mLyricIndex = 0;
			mState = LYRIC_STATUS.IDLE;
			mOffsetY = mHeight/2;
		}catch(Exception e)
		{
			bLyric = false;
		}
		return bLyric;
	}
	
	/**
	 * The usable width is the view width minus 20. The characters per line are twice that width
	 * divided by the measured width of a two-character sample. A sentence's lines are
	 * ceil(textWidth/width), with a minimum of 1, and offsets accumulate. Example: size and margin
	 * 36, sentences of 2 then 1 lines give offsets 144, 216.
	 */
	public static void calculateOffset(){
			
			int current = 0;
			int count = mLyricList.size();
			float textWidth;
			float width = 2*mX - 20;
			Paint paint = new Paint();
			paint.setTextSize(mSizeWord);
			
			final String test = "音乐";
			mCharsCount = (int)(2*width/paint.measureText(test));

			for(int i=0;i<count;++i){
				final Sentence lyric = mLyricList.get(i);
				textWidth = paint.measureText(lyric.getContent());
				int lines =(int)Math.ceil(textWidth/width);
				if(lines == 0)
					lines = 1;
				
				current += (mSizeWord + mLineMargin)*lines;
				lyric.setLineCount(lines);
				lyric.setOffset(current);
			}
	}
	
}
