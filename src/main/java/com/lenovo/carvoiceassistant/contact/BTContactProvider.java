/*
 * Contact provider whose getAllContacts returns null, so the inherited contact list stays null.
 */
package com.lenovo.carvoiceassistant.contact;

import android.content.Context;

import java.util.List;

public class BTContactProvider extends ContactProvider
{
	public BTContactProvider(Context context) {
		super(context);
	}
	
	@Override
	public List<Contact> getAllContacts() {
		return null;
	}
}
