/*
 * Read-only progress card shown while a message is being sent: the title names the recipient and
 * number, the body repeats the message, and the owning SmsSolution attaches and detaches it.
 */
package com.lenovo.carvoiceassistant.telephone;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.contact.Contact;
import com.lenovo.carvoiceassistant.Util;

class SmsSendingView extends FrameLayout {
	private View mRootView;
	private final SmsSolution smsSolution;
	private TextView title;
 	private TextView content;

	public SmsSendingView(SmsSolution smsSolution, Contact name, String number,
			String content) {
		super(smsSolution.getContext());
		this.smsSolution = smsSolution;
		mRootView = LayoutInflater.from(smsSolution.getContext()).inflate(
				R.layout.sms_sending, this);
		this.title = (TextView) mRootView.findViewById(R.id.title);
		this.content = (TextView) mRootView.findViewById(R.id.content);
		// The title is fixed text followed by the contact's name and the number in brackets.
		this.title.setText("正在发送短信给 " + name.getName() + "[" + number + "]");

		// A null or empty body is shown as empty text rather than left at the layout's default.
		if (!Util.isEmpty(content)) {
			this.content.setText(content);
		} else {
			this.content.setText("");
		}
	}

	public void showInFragment() {
		smsSolution.addView(this);
	}

	public void removeFromFragment() {
		smsSolution.removeView(this);
	}
}
