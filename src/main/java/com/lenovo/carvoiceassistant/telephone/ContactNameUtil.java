/*
 * Turns a list of contacts into one numbered, multi-line text in which each name is a clickable
 * span that reports its contact to a listener. All the work happens in the constructor, and the
 * getters then return the plain string and the spanned copy built from it, so the two always
 * agree.
 */
package com.lenovo.carvoiceassistant.telephone;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lenovo.carvoiceassistant.contact.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactNameUtil {
	public interface IContactNameSpanListener {
		void onClickContactName(View widget, Contact name);
	}

	/**
	 * Records where one name's span goes, as character offsets in the final string, until that
	 * string exists and spans can be attached.
	 */
	private static class SpanItem {
		public ContactNameSpan span;
		public int start;
		public int end;
	}

	private static class ContactNameSpan extends ClickableSpan {
		private Contact mName;
		private IContactNameSpanListener mListener;

		public ContactNameSpan(Contact name, IContactNameSpanListener listener) {
			mName = name;
			mListener = listener;
		}

		@Override
		public void onClick(View widget) {
			// A null listener makes the span do nothing on a tap.
			if (mListener != null)
				mListener.onClickContactName(widget, mName);
		}
	}

	private SpannableString mSpannableString;
	private String mOriginalString;

	public ContactNameUtil(int color, String additionHead, String additionEnd,
			List<Contact> names, IContactNameSpanListener listener) {
		super();
		createSpannableString(color, additionHead, additionEnd, names, listener);
	}

	public SpannableString getSpannableString() {
		return mSpannableString;
	}

	public String getString() {
		return mOriginalString;
	}

	private void createSpannableString(int color, String additionHead,
			String additionEnd, List<Contact> names,
			IContactNameSpanListener listener) {

		// A null head counts as empty, so offsets start at zero.
		mOriginalString = additionHead == null ? "" : additionHead;
		int begin = mOriginalString.length();
		List<SpanItem> items = new ArrayList<ContactNameUtil.SpanItem>();
		int no = 1;
		for (Contact name : names) {
			SpanItem item = new SpanItem();
			item.span = new ContactNameSpan(name, listener);
			items.add(item);

			String current = "";
			current += no++ + " ";
			item.start = begin + current.length();
			current += name.getName() + "\n\n";
			begin += current.length();
			// With head "Call " (5 chars) and first name "Li": current is "1 Li\n\n", start 7,
			// begin becomes 11, end 9.
			item.end = begin - 2;// 不要换行符

			mOriginalString += current;
		}
		mOriginalString += additionEnd;
		// Spans are set only after the whole string is built, because the text of a
		// SpannableString cannot change once it is created.
		mSpannableString = new SpannableString(mOriginalString);
		for (SpanItem item : items) {
			mSpannableString.setSpan(item.span, item.start, item.end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
}
