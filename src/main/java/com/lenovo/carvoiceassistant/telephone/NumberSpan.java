/*
 * A clickable span bound to one contact and one of its numbers: a tap passes both to the listener,
 * and with no listener the tap does nothing.
 */
package com.lenovo.carvoiceassistant.telephone;

import android.text.style.ClickableSpan;
import android.view.View;

import com.lenovo.carvoiceassistant.contact.Contact;

class NumberSpan extends ClickableSpan {
	private String number;
	private Contact mContact;
	private IPhoneNumberSpanListener mListener;

	public NumberSpan(Contact contact, IPhoneNumberSpanListener listener,
			String number) {
		mContact = contact;
		mListener = listener;
		this.number = number;
	}

	@Override
	public void onClick(View widget) {
		if (mListener != null)
			mListener.onClickPhoneNumber(widget, mContact, number);
	}
}
