/*
 * Drives the now-playing screen: artist picture, lyrics, elapsed and total time and a progress
 * bar. setSong reads the lyric file and a random artist picture from local storage and requests a
 * download for whichever is missing. A broadcast receiver, active between
 * registerDownloadFinishReceiver and unregisterDownloadFinishReceiver, applies finished downloads
 * only if they still match the current song. setTotalTime and setCurrentTime post their view
 * updates to the panel's handler, and startPlay runs a timer that redraws the lyric view every 100
 * ms until stopPlay cancels it.
 */
package com.lenovo.carvoiceassistant.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.onlinemusic.DownloadItem;
import com.lenovo.carvoiceassistant.onlinemusic.DownloadServiceMusic;
import com.lenovo.carvoiceassistant.solution.MyBroadcastReceiver;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Timer;
import java.util.TimerTask;

public class LyricPanel extends FrameLayout
{
    public static interface LyricViewListener
    {
        void seekTo(long msec);
        
        void backToList();
    }
    
    /**
     * Must be set before setSong or setSongTitle is called, since both use it for the header
     * title.
     */
    public MusicLyricFragment mLyricFragment;
    
    private Timer mTimer;
    
    private TimerTask mTimerTask;
    
    private ProgressBar mProgressBar;
    
    private TextView mCurTime;
    
    private TextView mTotalTime;
    
    private LyricView mLyricView;
    
    private View mPlayingControl;
    
    /**
     * Last positions posted by setCurrentTime and setTotalTime; setCurrentTime compares the two to
     * decide the progress bar value.
     */
    private int mCurrent;
    
    private int mTotal;
    
    /**
     * Guards stopPlay so it only cancels a timer that startPlay has started.
     */
    private boolean isPlaying = false;
    
    private ImageView img;
    
    private Bitmap bitmap;
    
    /**
     * True only after a picture file decoded successfully; while it is set loadPicture does
     * nothing, and setSong clears it for each new song.
     */
    boolean picLoaded = false;
    
    /**
     * Song currently shown; setSong compares against it to skip repeats, and the receiver uses it
     * to drop downloads for other songs.
     */
    private MusicItem miPlaying = null;
    
    private MyBroadcastReceiver mBroadcastReceiver;
    
    public LyricPanel(Context context)
    {
        super(context);
        initView();
    }
    
    public LyricPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }
    
    public LyricPanel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }
    
    private void initView()
    {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.music_lyric_panel, this);
        mPlayingControl = rootView.findViewById(R.id.playing_control);
        mLyricView = (LyricView) rootView.findViewById(R.id.lyric_view);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.song_progress);
        mCurTime = (TextView) rootView.findViewById(R.id.song_current_time);
        mTotalTime = (TextView) rootView.findViewById(R.id.song_total_time);
        img = (ImageView) rootView.findViewById(R.id.imageView1);
        // Handles download-finished broadcasts carrying a DownloadItem, reloading either the
        // artist picture or the lyric file from the download's local path.
        mBroadcastReceiver = new MyBroadcastReceiver(getContext())
        {
            @Override
            public void onReceive(Context mContext, Intent intent)
            {
                DownloadItem item = (DownloadItem)intent.getExtra(DownloadServiceMusic.DOWNLOAD_ITEM);
                SolutionUtil.getBaseDir(item.getMusicItem());
                MusicItem mi = item.getMusicItem();
                LL.vl("download finish event" + item.getDownloadType() + " mi=" + mi.toString());
                String path;
                // Pictures match the playing song by artist and lyrics by song name, so a download
                // that finishes after the song has changed is ignored.
                if (item.getDownloadType() == DownloadItem.DOWNLOAD_ARTIST_PIC)
                {
                    LL.vl("download artist picture finisihed" + mi.toString());
                    if(miPlaying!=null&&miPlaying.getArtist().equals(mi.getArtist())){
                        path =  getArtistRandomImage(mi);
                        loadPicture(path); 
                    }
                }
                else if (item.getDownloadType() == DownloadItem.DOWNLOAD_LYRIC)
                {
                    if(miPlaying!=null&&miPlaying.getName().equals(mi.getName())){
                        path =  SolutionUtil.getLyricPath(item.getMusicItem());
                        mLyricView.read(path);
                    }                
                }
            }
        };
    }
    public void registerDownloadFinishReceiver(){
        mBroadcastReceiver.register(DownloadServiceMusic.MUSIC_DOWNLOAD_FINISH_BROADCAST);
    }
    public void unregisterDownloadFinishReceiver(){
        mBroadcastReceiver.unregister();
    }
    
    public void setLyricViewListener(LyricViewListener listener)
    {
        mLyricView.setLyricViewListener(listener);
    }
    
    public void setSongTitle(String name)
    {
        mLyricFragment.setHeaderTitle(name);
    }
    
    /**
     * Posted to the view's handler so the text and progress bar change on the UI thread;
     * getHandler only returns a handler while the panel is attached to a window.
     */
    public void setTotalTime(final int time)
    {
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                mTotal = time;
                String totalTimeString = MusicItem.IntToString(time);
                mTotalTime.setText(totalTimeString);
                mProgressBar.setMax(time);
            }
        });
        
    }
    
    public void setCurrentTime(final int time)
    {
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                mCurrent = time;
                String totalTimeString = MusicItem.IntToString(time);
                mCurTime.setText(totalTimeString);
                // Near the end the bar is forced full: with mTotal 200000 and mCurrent 199500 the
                // gap is 500, not over 1000, so progress is set to 200000.
                int i = mTotal - mCurrent > 1000 ? mCurrent : mTotal;
                mProgressBar.setProgress(i);
                // The lyric line for the new position is selected first so the scroll that follows
                // centres the right line.
                mLyricView.selectIndex(mCurrent);
                mLyricView.scrollToPlaying();
            }
        });
        
    }
    public void loadPicture(String imgPath){
        // Once a real picture has loaded, later calls (such as a picture download finishing) are
        // ignored until setSong clears the flag.
        if(!picLoaded){
            // The previous full-size bitmap is recycled before decoding the next to free its
            // memory.
            if((bitmap!=null)&&!bitmap.isRecycled()){
                bitmap.recycle();
            }
            System.gc();
            float devWidth = Util.getDeviceWidthInPixels();
            float devHeight = Util.getDeviceHeightInPixels();
            LL.vl("devheight="+Util.getDeviceHeightInPixels()+" width="+Util.getDeviceWidthInPixels());
            if(imgPath==null){
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_music_bg);      
            }else{  
                try{
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, opts);
                    // The bounds-only pass supplies the size: a 2000x1500 file on an 800x480
                    // screen gives max(2.5, 3.125) truncated to 3; a file smaller than the screen
                    // gives 0, which the decoder treats as no subsampling.
                    opts.inSampleSize = (int)Math.max(opts.outWidth/devWidth, opts.outHeight/devHeight);
                    opts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(imgPath, opts);
                    // A file that can't be decoded shows the default picture.
                    picLoaded = bitmap != null;
                    if (bitmap == null)
                        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_music_bg);
                }catch(OutOfMemoryError e){
                    // Running out of memory while decoding falls back to the default picture, and
                    // picLoaded stays false so a later call can try again.
                    bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_music_bg);              
                }
            }
            //scale the bitmap to the device width
                
            int bmpWidth = bitmap.getWidth();  
            int bmpHeight = bitmap.getHeight();  
            // The picture is scaled to the screen width, keeping its aspect ratio: a
            // 666-pixel-wide bitmap on an 800-pixel screen gets a scale of about 1.2.
            float scale = devWidth/(float)bmpWidth;
            Matrix matrix = new Matrix();  
            matrix.postScale(scale, scale);  
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bmpWidth,bmpHeight,matrix,true);    
            img.setImageBitmap(resizeBmp);      
        }
    }
    
    public void setSong(MusicItem mi)
    {
        // Null or the song already shown leaves everything as is, so repeated calls for the same
        // song do not reload lyrics or pictures.
        if(mi!=null&&!mi.equals(miPlaying)){           
            setSongTitle(mi.getName());
            picLoaded = false;
            miPlaying = mi;
            // The lyric view is put in the searching state and its offset set to half of
            // LyricView.mHeight before the file is read.
            LyricView.setState(LyricView.LYRIC_STATUS.SEARCHING);
            mLyricView.setOffsetY(LyricView.mHeight / 2.0F);
            String lyricPath = SolutionUtil.getLyricPath(mi);
            boolean bLyric = mLyricView.read(lyricPath);
            // A failed local read triggers a lyric download; the lyrics appear later through the
            // receiver.
            if(!bLyric){
                SolutionUtil.downloadLyric(getContext(), mi);
            }
            String picture = getArtistRandomImage(mi);
            // With no local artist picture the default background is shown immediately while the
            // download runs.
            if(picture==null){
                loadPicture(null);
                SolutionUtil.downloadArtistPicture(getContext(), mi);
            }else{
                loadPicture(picture);
            }
        }
    }
    
    public void setIdle()
    {
        mPlayingControl.setVisibility(View.INVISIBLE);
    }
    
    public void startPlay(final Handler handler)
    {
        // Cancelling any earlier timer first keeps a single timer running; a cancelled Timer
        // cannot be rescheduled, so a new one is created each time.
        stopPlay();
        mProgressBar.setVisibility(View.VISIBLE);
        mTimer = new Timer();
        mTimerTask = new TimerTask()
        {
            // Created once per task and posted on every tick, so ticks allocate no new runnables.
            Runnable lyricRunnable = new Runnable()
                                   {
                                       @Override
                                       public void run()
                                       {
                                           mLyricView.invalidate();
                                       }
                                   };
            
            @Override
            public void run()
            {           
                isPlaying = true;
                // The tick runs on the timer's own thread, so the redraw is posted to the given
                // handler rather than invalidating the view directly.
                handler.post(lyricRunnable);                
            }
        };
        // First tick immediately, then every 100 ms.
        mTimer.schedule(mTimerTask, 0, 100L);
        // Set here as well as in the task so stopPlay works even before the first tick has run.
        isPlaying = true;
    }
    
    public void stopPlay()
    {
        if (isPlaying && mTimer != null)
        {
            mTimer.cancel();
            isPlaying = false;
        }
    }
    
    private String getArtistRandomImage(MusicItem mi)
    {
        String artist = null;
        String sdState = Environment.getExternalStorageState();
        boolean sdCardExist = sdState.equals(Environment.MEDIA_MOUNTED);
        // Without mounted external storage no picture is looked for and null is returned, so the
        // caller shows the default background.
        if (sdCardExist)
        {
            File artistFile = new File(SolutionUtil.getBaseDir(mi));
            File[] files = artistFile.listFiles(new FileFilter()
            {
                @Override
                public boolean accept(File pathname)
                {
                    String name = pathname.getName();
                    if (name != null)
                    {
                        name = name.toLowerCase();
                    }
                    // Names are lowercased first, so extensions match in any case, e.g. Photo.JPG
                    // is accepted.
                    String reg = ".*\\.jpg$|.*\\.png$|.*\\.bmp$";
                    return name.matches(reg);
                }
            });
            // listFiles returns null when the directory is missing or cannot be read, which is
            // treated like finding no pictures.
            if (files != null)
            {
                int count = files.length;
                if (count > 0)
                {
                    // With five matching files, count 5 is passed to SolutionUtil.getRandomInt and
                    // the file at the returned index is used.
                    int random = SolutionUtil.getRandomInt(count);
                    artist = files[random].getPath();
                }
            }
        }
        return artist;
    }
}
