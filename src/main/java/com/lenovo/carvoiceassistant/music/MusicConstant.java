/*
 * Constants shared by the music code: three action strings, two keys named for a command and its
 * parameter, action codes from 0x100 to 0x109, and result and event codes from 0x400 to 0x409,
 * plus the key for a music item. Keeping the two numeric blocks apart keeps action and result
 * codes distinct.
 */
package com.lenovo.carvoiceassistant.music;

public class MusicConstant {
    public static final String PLAYER_ACTION = "com.lenovo.carvoiceassistant.PLAYER_ACTION";
    public static final String SERVICE_ACTION = "com.lenovo.carvoiceassistant.SERVICE_ACTION";
    public static final String ACTIVITY_ACTION = "com.lenovo.carvoiceassistant.ACTIVITY_ACTION";
    
    public static final String KEY_COMMAND = "cmd";
    public static final String KEY_PARAMETER = "param";
    // player service action
    public final static int ACTION_PLAY = 0x100;
    public final static int ACTION_DOWNLOAD = 0x101;
    public final static int ACTION_NEXT = 0x102;
    public final static int ACTION_PREV = 0x103;
    public final static int ACTION_PAUSE = 0x104;
    public final static int ACTION_RESUME = 0x105;
    public final static int ACTION_SEEKTO = 0x106;
    public final static int ACTION_NAVIGATE = 0x107;
    public final static int ACTION_REMOVE = 0x108;
    public final static int ACTION_UNREGISTER = 0x109;
    
    // player status
    public static final int RESULT_STARTED = 0x400;
    public static final int RESULT_COMPLETED = 0x401;
    public static final int RESULT_ERROR = 0x402;
    public static final int RESULT_PREPARED = 0x403;
    public static final int RESULT_SEEKCOMPLETED = 0x404;
    public static final int RESULT_UPDATE = 0x405;
    public static final int RESULT_DOWNLOADED = 0x406;
    
    /**
     * The volume and lyric-switch codes continue the 0x400 block, so none of them collides with an
     * action code.
     */
    public static final int VOLUME_DOWN = 0x407;
    public static final int VOLUME_UP = 0x408;
    
    public static final int SWITCH_TO_LYRIC = 0x409;
    
    public static final String MUSIC_ITEM = "music_item";

}
