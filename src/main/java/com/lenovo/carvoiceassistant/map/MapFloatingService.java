/*
 * A bound service that hands clients its own instance through the binder returned from onBind, so
 * they can call its methods directly. Because onUnbind returns false, Android won't call onRebind
 * on later binds. createFloatingView inflates a layout and adds it as a TYPE_SYSTEM_ALERT window
 * at offset 0,0, sized to its content. That window type needs the overlay permission to be added.
 */
package com.lenovo.carvoiceassistant.map;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lenovo.carvoiceassistant.R;

public class MapFloatingService extends Service{

	View mFloatingView;  
	WindowManager wManager;
	WindowManager.LayoutParams wmParams;
	MapFloatingServiceBinder binder = new MapFloatingServiceBinder();
	public class MapFloatingServiceBinder extends Binder{  
		public MapFloatingService getService() {  
            // 返回当前Service对象  
            return MapFloatingService.this;  
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
    @Override  
    public void onStart(Intent intent, int startId) {  
        super.onStart(intent, startId);  
    }
    
    @Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
    
	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}
	
	private void createFloatingView() {
		//获取wManager引用
		wManager=(WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format=1;
		wmParams.x=0;
		wmParams.y=0;
		//设置窗口的长宽
		wmParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height=WindowManager.LayoutParams.WRAP_CONTENT;

		mFloatingView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_poisearch, null);
		wManager.addView(mFloatingView,wmParams);

	}  
	
}
