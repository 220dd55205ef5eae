// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.util), which no registry serves: see README.
// It reads the contact names from Android's contacts provider.
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactManager {
	public interface ContactListener {
		void onContactQueryFinish(String contactInfos, boolean changeFlag);
	}

	private final Context context;
	private final ContactListener listener;
	private static String last;

	private ContactManager(Context context, ContactListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static ContactManager createManager(Context context, ContactListener listener) {
		return new ContactManager(context, listener);
	}

	/** Answers before it returns, so that the names are there before a grammar build that follows. */
	public void asyncQueryAllContactsName() {
		StringBuilder names = new StringBuilder();
		Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				String name = c.getString(0);
				if (name != null)
					names.append(name).append('\n');
			}
			c.close();
		}
		String all = names.toString();
		boolean changed = !all.equals(last);
		last = all;
		listener.onContactQueryFinish(all, changed);
	}
}
