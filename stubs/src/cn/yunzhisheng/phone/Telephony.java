// Stand-in for the car's Bluetooth phone control (cn.yunzhisheng.phone.Telephony), a device: see
// README. There is no car phone here: each call is logged and reports that nothing was done.
package cn.yunzhisheng.phone;

import android.content.Context;
import android.util.Log;

public class Telephony {
	public static boolean endCall(Context context) {
		Log.i("Telephony", "endCall: no Bluetooth phone");
		return false;
	}

	public static boolean answerRingingCall(Context context) {
		Log.i("Telephony", "answerRingingCall: no Bluetooth phone");
		return false;
	}
}
