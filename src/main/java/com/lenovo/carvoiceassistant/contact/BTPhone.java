/*
 * Controls calls through a helper telephony library and a broadcast. Answering uses
 * answerRingingCall, rejecting and ending both use endCall, and sending SMS does nothing.
 */
package com.lenovo.carvoiceassistant.contact;

import android.content.Context;
import android.content.Intent;

import cn.yunzhisheng.phone.Telephony;

import com.lenovo.carvoiceassistant.CApp;

public class BTPhone extends Phone{
	Context context=CApp.getInstance();
	
	@Override
	public void endCall() {
		Telephony.endCall(context);
	}
	
	@Override
	public void call(String number) {
		Intent intent = new Intent();
		// Dialing is handed to whichever receiver handles this action, which reads the number from
		// the "number" extra.
		intent.setAction("com.colink.service.TelphoneService.TelephoneReceive");
		intent.putExtra("number", number);  
		context.sendBroadcast(intent);
	}
	
	@Override
	public void sendSMS(String number, String sms) {
	}

	@Override
	public void acceptCall() {
		Telephony.answerRingingCall(context);
	}

	@Override
	public void rejectCall() {
		Telephony.endCall(context);
	}
}
