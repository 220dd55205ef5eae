/*
 * Broadcast receiver that pauses SolutionExecutor when the car audio context is interrupted. The
 * three cases are a Bluetooth connection dropping, an outgoing call being placed and the phone
 * starting to ring. Other actions and other states are ignored.
 */
package com.lenovo.carvoiceassistant;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lenovo.carvoiceassistant.solution.MyBroadcastReceiver;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

class ExternalFunctionReceiver extends MyBroadcastReceiver {

	private final MainActivity mainActivity;
	public ExternalFunctionReceiver(MainActivity mainActivity, Context c) {
		super(c);
		this.mainActivity = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
			// If the extra is missing, the default is STATE_DISCONNECTED, so such a broadcast also
			// pauses.
			int blueconState = intent.getIntExtra(
					BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
			switch (blueconState) {
			case BluetoothAdapter.STATE_DISCONNECTED:
				SolutionExecutor.pause();
				break;
			}

		} else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			SolutionExecutor.pause();
		} else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			// Asks the telephony service for the current call state instead of reading it from the
			// intent, and pauses only while ringing.
			TelephonyManager tpm=(TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
			switch(tpm.getCallState()){
			case TelephonyManager.CALL_STATE_RINGING:
				SolutionExecutor.pause();
				break;
			}
		}
	}

}
