/*
 * Abstract call and SMS controls with a lazily created shared instance: BTPhone when
 * Util.isCoLinkDevice or Util.isJAXDevice is true, otherwise AndroidPhone.
 */
package com.lenovo.carvoiceassistant.contact;

import android.content.Context;

import com.lenovo.carvoiceassistant.Util;

public abstract class Phone {
	static Phone phone = null;
	public static Phone getInstance(Context context) {
		if (phone == null) {
			if (Util.isCoLinkDevice() || Util.isJAXDevice()) {
				phone = new BTPhone();
			} else {
				phone = new AndroidPhone();
			}
		}
		return phone;
	}

	public abstract void acceptCall();
	public abstract void rejectCall();
	public abstract void endCall();
	public abstract void call(String number);
	public abstract void sendSMS(String number, String sms);
}
