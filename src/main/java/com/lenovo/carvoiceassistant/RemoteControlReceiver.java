/*
 * Turns media-button releases of wake-up keys, and MZ_VOICE_WAKEUP broadcasts, into MainActivity
 * launches that carry a key code under REMOTECONTROL_KEY. MainActivity.onResume reads that extra
 * and replays the key through onKeyUp.
 */
package com.lenovo.carvoiceassistant;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

public class RemoteControlReceiver extends BroadcastReceiver
{
	public static final String REMOTECONTROL_KEY = "keycode";
	private static final String MZ_VOICE_WAKEUP = "MZ_VOICE_WAKEUP";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("tag1", "receive event.");
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
		{
			KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			int keyCode = keyEvent.getKeyCode();
			// Only ACTION_UP of a wake-up key starts the activity, so the press's down event does
			// nothing.
			if (Util.isWakeUpKey(keyCode) && keyEvent.getAction() == KeyEvent.ACTION_UP)
			{
				Intent startIntent = new Intent(context, MainActivity.class);
				startIntent.putExtra(REMOTECONTROL_KEY, keyCode);
				// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's
				// context.
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startIntent);
			}
		}
		if(MZ_VOICE_WAKEUP.equals(intent.getAction())){
			ComponentName cn = new ComponentName("com.lenovo.carvoiceassistant","com.lenovo.carvoiceassistant.MainActivity");
			Intent i = new Intent(context,MainActivity.class);
			i.setComponent(cn);
			// The wake-up broadcast always passes F5, the code onKeyUp also produces from MENU.
			i.putExtra(REMOTECONTROL_KEY, KeyEvent.KEYCODE_F5);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
	
	
}
