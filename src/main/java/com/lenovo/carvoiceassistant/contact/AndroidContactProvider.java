/*
 * Reads the device contacts database once and caches the result in the inherited allContacts list.
 * Only contacts with at least one phone number are kept. Each kept contact gets its display name,
 * its phone numbers with dashes and whitespace removed, and a photo bitmap when it has one. The
 * base class constructor calls getAllContacts, so the list is filled when the provider is created.
 */
package com.lenovo.carvoiceassistant.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AndroidContactProvider extends ContactProvider {

	public AndroidContactProvider(Context context) {
		super(context);
	}
	
	@Override
	public List<Contact> getAllContacts() {
		// Later calls return the cached list without querying again, so contacts changed
		// afterwards are not picked up.
		if (null != allContacts) {
			return allContacts;
		}
		// The list is assigned before the query, so a null cursor leaves an empty list cached.
		allContacts = new ArrayList<Contact>();
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(uri, null, null, null, null);
		if (cursor == null) {
			return allContacts;
		}
		while (cursor.moveToNext()) {

			Contact contact = new Contact();

			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			contact.setName(name);
			int result = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
			int photoId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
			// Contacts whose HAS_PHONE_NUMBER is 0 are skipped and never added.
			if (result > 0) {

				Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
						new String[] { contactId }, null);
				while (phone.moveToNext()) {
					String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					if(phoneNumber != null){
						// For example, "138-0000 1111" becomes "13800001111", the form that
						// getContactByNumber compares against.
						phoneNumber = phoneNumber.replaceAll("-","");
						phoneNumber = removeAllSpace(phoneNumber);
					}
					contact.addPhoneNumbers(phoneNumber);
				}
				if(photoId>0){
					Uri uri1 = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(contactId));
					try (InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri1)) {
						Bitmap bitmap = BitmapFactory.decodeStream(input);
						contact.setPhoto(bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				phone.close();
				allContacts.add(contact);
			}
		}
		cursor.close();
		return allContacts;
	}
}
