/*
 * Background service for voice wakeup: onCreate starts the local wakeup engine from an asset
 * resource and creates the wakeuper only if that succeeds. Each start command starts listening
 * unless its "wakeup" extra says false, in which case listening stops. A positive-score wakeup
 * result stops listening and broadcasts a media-button KEYCODE_MEDIA_NEXT up event, which
 * Util.isWakeUpKey recognises. onDestroy cancels and destroys the wakeuper.
 */
package com.lenovo.carvoiceassistant;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceWakeupService extends Service {
	//设置门限值 ： 门限值越低越容易被唤醒
	private final static int MAX = 60;
	private final static int MIN = -20;
	/**
	 * Sent as "0:" plus this value, e.g. "0:-20" with the starting value MIN.
	 */
	private int curThresh = MIN;
	//语音唤醒对象
	private VoiceWakeuper mIvw;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Builds "ivw_res_path=<asset path>,engine_start=ivw" for SpeechUtility.
		StringBuffer param = new StringBuffer();
		String path = "ivw/51f70c30";
        
        String resPath = ResourceUtil.generateResourcePath(getBaseContext(), ResourceUtil.RESOURCE_TYPE.assets, path);
	    param.append( "ivw_res_path=" + resPath);
    	param.append(",engine_start=ivw");
	    
	    LL.vl("wakeup param=" + param.toString());
		boolean ret = SpeechUtility.getUtility().setParameter("engine_start" , param.toString());
		if(!ret) {
			LL.vl( "启动本地VoiceWakeup引擎失败！");
		} else {
			LL.vl( "启动本地VoiceWakeup引擎成功！");
			// Created only after a successful engine start; otherwise mIvw stays null until
			// listenWakeuper fetches the wakeuper.
			mIvw = VoiceWakeuper.createWakeuper(this, null);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Defaults to true, so a null intent or missing extra starts listening; the extra is read
		// via toString, so Boolean false and the string "false" both stop it, as does any other
		// non-"true" text.
		boolean weakup = true;
		if(intent != null) {
			Bundle extras = intent.getExtras();
			Object obj = extras != null ? extras.get("wakeup") : null;
			if(obj != null)
				weakup = Boolean.parseBoolean(obj.toString());
		}
		
		if(weakup) {
			LL.vl("----start wakeup engine");
			listenWakeuper();
		}
		else if(mIvw != null) {
			LL.vl("----stop wakeup engine");
			mIvw.stopListening();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if( null != mIvw ){		
			// 销毁唤醒对象
			mIvw.cancel();
			mIvw.destroy();
		}
	}
	
	/** 设置参数   */
	private void listenWakeuper() {
		// Re-fetches the wakeuper on every start and overwrites the field; if it is null nothing
		// is started.
		mIvw = VoiceWakeuper.getWakeuper();
		if(mIvw != null) {
            mIvw.setParameter("params", null);
        	mIvw.setParameter("ivw_threshold","0:"+ curThresh);
        	mIvw.setParameter("sst","wakeup");
			mIvw.setParameter("keep_alive","1");

			mIvw.startListening(mWakeuperListener);
        }
	}
	
	/**用户注册的监听器*/
	private WakeuperListener mWakeuperListener = new WakeuperListener() {
		
		@Override
		public void onResult(WakeuperResult result) {
			try {
				LL.vl( "wakeup result=" + result.getResultString());
				
				JSONObject object = new JSONObject(result.getResultString());
				String scoreString = object.optString("score") ;
				int score = Integer.parseInt(scoreString);
				
				// Acts only when sst equals "wakeup" ignoring case and the score is above zero,
				// e.g. score 5 triggers and 0 does not.
				if(object.optString("sst").equalsIgnoreCase("wakeup") && score > 0) {
					// Listening stays stopped after a wakeup until another start command arrives
					// without wakeup set to false.
					if(mIvw != null)
						mIvw.stopListening();
					voiceWakeup();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
		}
		
		@Override
		public void onError(SpeechError error) {
			String msg = error.getErrorDescription();
			Util.showToastWithoutSpeak(msg + "未能开启语音唤醒," + msg + ",您可以尝试开启网络");
		}

		@Override
		public void onBeginOfSpeech() {
		}
	};
	
	
    /**
     * 广播媒体按键事件
     */
    private void voiceWakeup(){
    	// Only an ACTION_UP event is sent, carried in EXTRA_KEY_EVENT of a media-button broadcast.
    	Intent wakeIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    	KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
    	wakeIntent.putExtra(Intent.EXTRA_KEY_EVENT, event);
    	sendBroadcast(wakeIntent);
    }

}
