/*
 * Static helpers shared across the app, mostly stateless apart from the Activity stored by init,
 * which the display-size and connectivity methods read, so init must run before them. They cover
 * loading speech-engine parameters from string resources, regex matching over pattern lists,
 * simple HTTP GET and POST helpers, URL encoding, whitespace checks, and toasts that can also be
 * spoken. Every toast is posted to the main thread via SolutionExecutor, so callers may use these
 * helpers from any thread.
 */
package com.lenovo.carvoiceassistant;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUnderstander;
import com.lenovo.carvoiceassistant.music.LyricSearch;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Util {
	public static final String EXTRA_HELP = "help";
	public static final String EXTRA_RESULT = "result";
	public static final String EXTRA_TEXT = "text";
	
	public static final long MIN_INTERVAL = 500L;
	public static final String SITE = "http://voiceassistant.example/mgr/";
	public static final String AUTO_START_LISTEN = "auto_listen";
	public static final String ONLINE_MUSIC = "在线音乐";
	public static final String DOWNLOAD_MANAGE = "下载管理";
	
	/**
	 * Set only by init and never cleared here; getDeviceWidthInPixels, getDeviceHeightInPixels and
	 * isInternetAvailable dereference it.
	 */
	private static Activity activity = null;
	/**
	 * Becomes true only when init finds the flag file; nothing here sets it back to false.
	 */
	public static boolean isDEBUG = false;
	/**
	 * Key codes accepted by isWakeUpKey; VoiceWakeupService broadcasts KEYCODE_MEDIA_NEXT, so its
	 * wakeups pass this check.
	 */
	public static final int[] WAKEUP_CODES = new int[]{KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_F5};
	public static String DBNAME = "/sdcard/carvoiceassistant/com.lenovo.carvoiceassistant.db";
	
	public static void init(Activity ac) {
		activity = ac;
		File testFlag = new File("/sdcard/carvoiceassistant.debug");
		if(testFlag.exists())
			isDEBUG = true;
	}
	
	public static void release() {
	}

	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it with the charset
	 * named by code; a missing asset or unknown charset is printed and yields "" rather than
	 * throwing.
	 */
	public static String readFile(Context mContext, String file, String code) {
        int len = 0;
        byte[] buf = null;
        String result = "";
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = mContext.getAssets().open(file)) {
            len = in.available();
            buf = new byte[len];
            in.read(buf, 0, len);
            result = new String(buf, code);
        } catch (Exception e) {
            e.printStackTrace();
        }   
        return result;
    }   
	
	/**
	 * Linear scan of WAKEUP_CODES, e.g. KEYCODE_F5 returns true and any other key returns false.
	 */
	public static boolean isWakeUpKey(int keyCode) {
		boolean result = false;
		for(int code : WAKEUP_CODES) {
			if(keyCode == code) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * A null understander makes this a no-op. Language and accent fall back to zh_cn and mandarin
	 * when their resources are empty, while the vad and ptt settings are only sent when non-empty,
	 * leaving the engine's own values otherwise.
	 */
	public static void setSpeechUnderstanderParams(SpeechUnderstander mSpeechUnderstander, Context ctx) {
		if(mSpeechUnderstander != null) {
			String value = ctx.getString(R.string.iflytek_language);
			if(value.isEmpty())
				value = "zh_cn";
			mSpeechUnderstander.setParameter("language", value);
			
			// English has no accent setting
			if( ! value.equals("en_us") ){
				value = ctx.getString(R.string.iflytek_accent);
				if(value.isEmpty())
					value = "mandarin";
				mSpeechUnderstander.setParameter("accent", value);
			}
			
			value = ctx.getString(R.string.iflytek_vad_bos);
			if( ! value.isEmpty())
				mSpeechUnderstander.setParameter("vad_bos", value);
			
			value = ctx.getString(R.string.iflytek_vad_eos);
			if( ! value.isEmpty() )
				mSpeechUnderstander.setParameter("vad_eos", value);
			
			value = ctx.getString(R.string.iflytek_asr_ptt);
			if( ! value.isEmpty() )
				mSpeechUnderstander.setParameter("asr_ptt", value);
		}
	}
	
	/**
	 * Same pattern as the understander: each setting is sent only when its string resource is
	 * non-empty, and a null synthesizer does nothing.
	 */
	public static void setSpeechSynthesizerParams(SpeechSynthesizer mSpeechSynthesizer, Context ctx) {
		if(mSpeechSynthesizer != null) {
			String value = ctx.getString(R.string.iflytek_voice_name);
			if( ! value.isEmpty() )
				mSpeechSynthesizer.setParameter("voice_name",value);
			
			value = ctx.getString(R.string.iflytek_speed);
			if( ! value.isEmpty() )
				mSpeechSynthesizer.setParameter("speed",value);
			
			value = ctx.getString(R.string.iflytek_pitch);
			if( ! value.isEmpty() )
				mSpeechSynthesizer.setParameter("pitch",value);
			
			value = ctx.getString(R.string.iflytek_volume);
			if( ! value.isEmpty() )
				mSpeechSynthesizer.setParameter("volume",value);
			
			value = ctx.getString(R.string.iflytek_stream_type);
			if( ! value.isEmpty() )
				mSpeechSynthesizer.setParameter("stream_type",value);
		}
	}

	/**
	 * Returns true at the first pattern that matches anywhere in the string (find, not a full
	 * match); an empty array gives false, and an invalid pattern throws PatternSyntaxException.
	 */
	public static boolean find(CharSequence[] mRegs , String string) {
		int patternNumber = mRegs.length;
		boolean result = false;
		for(int ind=0;ind<patternNumber;ind++) {
			Pattern notPattern = Pattern.compile(mRegs[ind].toString());
			Matcher m = notPattern.matcher(string);
			if( m.find() ) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * The first pattern that matches decides the result, so order matters. A group that is empty
	 * or took no part in the match gives defVal. A group number above the pattern's group count
	 * throws.
	 */
	public static String find(String[] mRegs , String text,int group, String defVal) {
		// Example: patterns {"play (\\w+)"}, text "play jazz", group 1 gives "jazz"; text "stop"
		// matches nothing and gives defVal.
		String ret = defVal;
		
		for(int i=0;i<mRegs.length;i++) {
			Pattern pattern = Pattern.compile(mRegs[i].toString());
			Matcher matcher = pattern.matcher(text);
			if(matcher.find()) {
				if (matcher.group(group) != null && matcher.group(group).length() > 0)
					ret = matcher.group(group);
				// Breaks on the first match even when the group was empty, so later patterns are
				// not tried.
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Delegates with a null default, so callers get null when nothing matches or the group is
	 * empty.
	 */
	public static String find(CharSequence[] mRegs , String text,int group) {
		String[] mRegs1 = new String[mRegs.length];
		for(int i=0;i<mRegs.length;i++) {
			mRegs1[i] = mRegs[i].toString();
		}
		return find(mRegs1,text,group,null);
	}
	
	/**
	 * Sends the map as a UTF-8 form body; returns the response body only for status 200, and null
	 * for any other status or any exception.
	 */
	public static String httpPost(String url, Map<String,String> params){
        HttpPost httpRequest =new HttpPost(url);
         //Post运作传送变数必须用NameValuePair[]阵列储存
        List <NameValuePair> params_httppost =new ArrayList<NameValuePair>();
        for(Map.Entry<String, String> entry : params.entrySet()) {
        	params_httppost.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));  
        }
        //设置字符集   
        try {
        	HttpEntity httpentity =new UrlEncodedFormEntity(params_httppost,"UTF-8");
			httpRequest.setEntity(httpentity);
			  //获得实例 
            HttpClient httpClient =new DefaultHttpClient();
            //获得响应信息
            HttpResponse httpResponse =httpClient.execute(httpRequest);
            
            //判断是否请求成功
            if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
                //获得相应信息
                return EntityUtils.toString(httpResponse.getEntity());
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;   
    }

	/**
	 * Unlike httpPost, failures propagate to the caller; a non-200 status returns "". GBK is used
	 * only when the response declares no charset.
	 */
	public static String getHttpResponse(String url) throws Exception {
		String strResult = "";       
		HttpGet httpRequest =new HttpGet(url);           
		HttpClient httpClient =new DefaultHttpClient();            
		HttpResponse httpResponse =httpClient.execute(httpRequest);             
		if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){                
			strResult = EntityUtils.toString(httpResponse.getEntity(), "GBK");            
		} 
		return strResult;
	}
	
	/**
	 * URLEncoder form-encodes spaces as "+"; replacing them gives "%20", e.g. "a b" becomes
	 * "a%20b". A literal "+" in the input is already "%2B" and is untouched.
	 */
	public static String myurlEncode(String s)
			throws UnsupportedEncodingException {
		String e = URLEncoder.encode(s, "utf-8");
		return e.replace("+", "%20");
	}
	
	/**
	 * Returns the open stream for the URL from LyricSearch.getDownloadUrl, or null if opening
	 * fails; closing it is left to the caller.
	 */
	public static InputStream readRemoteFile(String artist,String fileName) {
		InputStream in = null;
		try {
			String urlString = LyricSearch.getDownloadUrl(artist, fileName);
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.connect();
			in = conn.getInputStream();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}
	
	/**
	 * Strips leading and trailing whitespace, e.g. "  abc \t" becomes "abc"; a null title throws.
	 */
	public static String trimAllSpace(String title) {
		return title.replaceAll("\\s*$", "")
				    .replaceAll("^\\s*", "");
	}
	
	
	/**
	 * True for null, "" and whitespace-only strings such as "  ".
	 */
	public static boolean isEmpty(String s) {
		return s == null || "".equals(trimAllSpace(s));
	}
	
	public static boolean isCoLinkDevice() {
		return Build.BRAND.equals("softwinners");
	}
	
	public static boolean isJAXDevice() {
		return Build.DISPLAY.startsWith("JAX");
	}
	
	public static void showToastWithSpeak(String text) {
		showToast(text, true);
	}
	
	public static void showToastWithoutSpeak(String str) {
		showToast(str, false);
	}
	
	public static void showToastWithoutSpeak(int msgid) {
		showToast(msgid, false);
	}
	
	public static void showToastWithSpeak(int msgid) {
		showToast(msgid, true);
	}
	
	private static void showToast(int msgid, boolean talk) {
		showToast(CApp.getInstance().getString(msgid), talk);
	}
	
	/**
	 * Speech starts on the calling thread before the toast is queued; the toast itself is posted
	 * via SolutionExecutor.runInMainThread because Toast needs a Looper thread.
	 */
	private static void showToast(final String msg, boolean talk) {
		if(talk) {
			TTS.startSpeaking(msg);
		}
		SolutionExecutor.runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String getString(int msgid) {
		return CApp.getInstance().getString(msgid);
	}

	/**
	 * Exact, case-sensitive comparison with no trimming, so " " plus the command does not count.
	 */
	public static boolean isGlobalCommand(String text) {
		return text.equals(SolutionExecutor.GO_BACK) || text.equals(SolutionExecutor.PREV_SOLUTION);
	}
	
	/**
	 * Uses the window of the Activity from init.
	 */
	public static int getDeviceWidthInPixels(){
	    DisplayMetrics mDisplayMetrics = new DisplayMetrics();

	    activity.getWindowManager().getDefaultDisplay()
	        .getMetrics(mDisplayMetrics);

	    return mDisplayMetrics.widthPixels;
	}
	
	public static int getDeviceHeightInPixels() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		
		activity.getWindowManager().getDefaultDisplay()
			.getMetrics(mDisplayMetrics);
		
		return mDisplayMetrics.heightPixels;
	}
	
	/**
	 * True only when an active network exists and reports itself available; it does not test that
	 * any host is reachable.
	 */
	public static boolean isInternetAvailable() {
		boolean result = true;
		ConnectivityManager cwjManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwi = cwjManager.getActiveNetworkInfo();
		if (nwi == null || !nwi.isAvailable())
			result = false;
		return result;
	}
	
	/**
	 * Pairs a stream with a length supplied by whoever builds it; the length is not checked
	 * against the stream.
	 */
	public static class RemoteFileStream {
		private InputStream inputStream;
		private int length;
		
	    public RemoteFileStream(InputStream mIn, int len) {
	    	inputStream = mIn;
	    	length = len;
	    }
	    
	    public InputStream getInputStream() {
	    	return inputStream;
	    }
	    
	    public int getTotalLength() {
	    	return length;
	    }
	}
}
