/*
 * Callback for a tapped phone number, passing the widget, its contact and that number.
 */
package com.lenovo.carvoiceassistant.telephone;

import android.view.View;

import com.lenovo.carvoiceassistant.contact.Contact;

public interface IPhoneNumberSpanListener {
	void onClickPhoneNumber(View widget, Contact contact, String number);
}
