/*
 * Builds, in the constructor, a numbered list of one contact's phone numbers after an optional
 * head, and makes each number a clickable NumberSpan. Offsets are first collected as SpanItem
 * records and applied once the full string exists. The getters return that string and its spanned
 * copy.
 */
package com.lenovo.carvoiceassistant.telephone;

import android.text.SpannableString;
import android.text.Spanned;

import com.lenovo.carvoiceassistant.contact.Contact;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberUtil {

	private SpannableString mSpannableString;
	private String mOriginalString;

	public PhoneNumberUtil(int color, String additionHead,
			String additionEnd, Contact contact, IPhoneNumberSpanListener listener) {
		super();
		createSpannableString(color, additionHead, additionEnd, contact, listener);
	}

	public SpannableString getSpannableString() {
		return mSpannableString;
	}

	public String getString() {
		return mOriginalString;
	}

	private void createSpannableString(int color, String additionHead,
			String additionEnd, Contact contact,
			IPhoneNumberSpanListener listener) {

		mOriginalString = additionHead == null ? "" : additionHead;
		int begin = mOriginalString.length();
		List<SpanItem> items = new ArrayList<SpanItem>();
		int no = 1;
		// Each number of the contact gets its own entry, numbered from 1; an empty list leaves
		// only the head and the end text.
		List<String> numbers = contact.getPhoneNumbers();
		for (String number : numbers) {
			SpanItem item = new SpanItem();
			item.span = new NumberSpan(contact,listener,number);
			items.add(item);

			String current = "";
			current += no++ + " ";
			// start skips the index and the space, so only the number itself is clickable.
			item.start = begin + current.length();
			current += number + "\n\n";
			begin += current.length();
			// For number "123" after an empty head: entry "1 123\n\n", start 2, end 5.
			item.end = begin - 2;// 不要换行符
			
			mOriginalString += current;
		}
		mOriginalString += additionEnd;
		mSpannableString = new SpannableString(mOriginalString);
		for (SpanItem item : items) {
			mSpannableString.setSpan(item.span, item.start, item.end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
}
