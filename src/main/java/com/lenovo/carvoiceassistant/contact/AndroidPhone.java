/*
 * Places calls and sends text messages through the standard Android telephony APIs; answering,
 * rejecting and ending calls do nothing here.
 */
package com.lenovo.carvoiceassistant.contact;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.lenovo.carvoiceassistant.CApp;

public class AndroidPhone extends Phone{
	Context context=CApp.getInstance();
	@Override
	public void endCall() {
	}
	
	@Override
	public void call(String number) {
		Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// The flag is needed because the activity is started from an application context rather
		// than from an activity.
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent1);
	}
	
	@Override
	public void sendSMS(String number, String sms) {
		Intent it = new Intent("send_sms_result");
		// The send_sms_result broadcast is the sent-status callback; no delivery-report intent is
		// passed.
		PendingIntent pi = PendingIntent.getBroadcast(CApp.getInstance(), 0, it, 0);
		SmsManager smsm = SmsManager.getDefault();
		smsm.sendTextMessage(number, null, sms, pi, null);
	}
	
	@Override
	public void acceptCall() {
	}
	
	@Override
	public void rejectCall() {
	}
}
