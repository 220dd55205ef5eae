/*
 * Edit screen for one outgoing text message, showing the contact and number held by the owning
 * SmsSolution, an editable body, and send and cancel buttons. show fills the fields from that
 * solution and moves it to WAIT_CONTENT when the body is empty. Send passes the body to the
 * solution's sendSMSFinal through SolutionExecutor.process, while cancel removes the view and
 * returns to the previous solution. Any edit the user types stops text-to-speech.
 */
package com.lenovo.carvoiceassistant.telephone;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.TTS;
import com.lenovo.carvoiceassistant.contact.Contact;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;
import com.lenovo.carvoiceassistant.Util;

class SmsEditView extends FrameLayout implements View.OnClickListener {
	private View mRootView;
	private TextView mViewName;
	private TextView mViewNumber;
	private Button mBtnSend;
	private EditText mTextContent;
	/**
	 * The owner supplies the contact, the number and the state changes, and it hosts this view.
	 */
	private final SmsSolution smsSolution;

	public SmsEditView(SmsSolution smsSolution, Context context) {
		super(context);
		this.smsSolution = smsSolution;
		mRootView = LayoutInflater.from(context).inflate(R.layout.sms_send,
				this);
		mViewName = (TextView) mRootView.findViewById(R.id.contact_name);
		mViewNumber = (TextView) mRootView.findViewById(R.id.contact_number);
		mTextContent = (EditText) mRootView.findViewById(R.id.sms_content);
		Button btnCancel = (Button) mRootView.findViewById(R.id.sms_cancel);
		btnCancel.setOnClickListener(this);
		mBtnSend = (Button) mRootView.findViewById(R.id.sms_send);
		mBtnSend.setOnClickListener(this);
		mBtnSend.setEnabled(true);

		mTextContent.addTextChangedListener(mContentWatcher);
	}

	/**
	 * show runs before addView, so the fields are already filled when the view is attached.
	 */
	public void showInFragment() {
		show();
		smsSolution.addView(this);
	}

	void show() {
		show(null);
	}

	void show(String txt) {
		Contact name = smsSolution.mContact;
		// Detached while the text below is filled, so filling it does not trigger stopSpeaking.
		mTextContent.removeTextChangedListener(mContentWatcher);

		mViewName.setText(name.getName());
		// Shows the number chosen for the message.
		mViewNumber.setText(smsSolution.number);

		if (!Util.isEmpty(txt)) {
			mTextContent.setText(txt);
		} else {
			mTextContent.setText("");
		}
		// Attached again, so the user's own edits stop the speech.
		mTextContent.addTextChangedListener(mContentWatcher);

		// Only an empty body changes state here; when a body is shown, the caller picks the next
		// state, as cprocessContactFinal does with WAIT_CONFIRM.
		if (com.lenovo.carvoiceassistant.Util.isEmpty(mTextContent.getText().toString())) {
			smsSolution.moveToState(TMSolution.State.WAIT_CONTENT);
		}
	}

	public void removeFromFragment() {
		smsSolution.removeView(this);
	}

	@Override
	public void onClick(View v) {
		switch_cmd:{
			switch (v.getId()) {
			case R.id.sms_send: {
				// Read here on the UI thread and captured as final, so the Runnable sends the text
				// as it was at the moment of the tap.
				final String text = mTextContent.getText().toString();
				// An empty body makes the assistant ask the user by voice for content instead of
				// sending.
				if (Util.isEmpty(text)) {
					SolutionExecutor.askForResponse(CApp.getStr(R.string.sms_input_content));
				} else {
					SolutionExecutor.process(new Runnable() {
						@Override
						public void run() {
							smsSolution.sendSMSFinal(smsSolution.mContact,
									smsSolution.number, text);
						}
					});
				}
				break switch_cmd;
			}
			case R.id.sms_cancel: {
				removeFromFragment();
				SolutionExecutor.prevSolution();
				break switch_cmd;
			}
			}
		}
	}

	private TextWatcher mContentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			TTS.stopSpeaking();
		}
	};
}
