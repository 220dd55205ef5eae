/*
 * Drives the voice flow for sending a text message once a contact and a number are chosen: it
 * collects the body by speech, the Enter key or the edit view, asks for confirmation, sends
 * through Phone and reports the result. The states run WAIT_CONTENT, WAIT_CONFIRM,
 * WAIT_SMS_SENDING_RESULT, and the fields mContact, number and mContent link the edit view, the
 * command handler and sendSMSFinal. The receiver for SEND_SMS_RESULT broadcasts is registered only
 * between onResume and onPause.
 */
package com.lenovo.carvoiceassistant.telephone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.view.KeyEvent;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.contact.Contact;
import com.lenovo.carvoiceassistant.contact.ContactProvider;
import com.lenovo.carvoiceassistant.contact.Phone;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.IState;
import com.lenovo.carvoiceassistant.solution.MyBroadcastReceiver;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public class SmsSolution extends TMSolution {
	public static final String SERVICE = "message";

	private final static int SEND = 1;
	private final static int CANCEL = 2;
	public static final String SEND_SMS_RESULT = "send_sms_result";

	ContactProvider contactProvider = ContactProvider.getInstance(getContext());
	private SmsFragment smsFragment = null;
	private SmsEditView mSmsEditView;
	MyBroadcastReceiver sendSMSResultReceiver;
	private SmsSendingView smsSendingView;

	public SmsSolution(ISolutionInterface iMainActivity) {
		super(iMainActivity);
		// mFragment points at the same SmsFragment, so calls the base class makes on the fragment
		// reach it.
		mFragment = smsFragment = new SmsFragment(this);
		mSmsEditView = new SmsEditView(this, this.getContext());

		// Only an utterance that matches the pattern exactly becomes SEND, the constant that
		// onCommand switches on.
		addCommandPair(new String[] { "^发送$" }, new Command(SEND));
		// Lets free speech arrive as an UNKNOWN command, used as the message body.
		supportUnknownCommand();

		sendSMSResultReceiver = new MyBroadcastReceiver(getContext()) {

			@Override
			public void onReceive(Context context, Intent intent) {
				String tips;

				// Every result code except RESULT_OK, including the listed error codes, gives the
				// failure tip.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					tips = "短信发送成功";
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				default:
					tips = "短信发送失败";
				}
				tips += ",将在五秒后返回。";
				final String fullTips = tips;
				SolutionExecutor.process(new Runnable() {
					@Override
					public void run() {
						showTextViewInFragment(fullTips, R.layout.chat_left);
						SolutionExecutor.setTips(fullTips);
					}
				});
				// The return to the previous solution is scheduled on the handler 5000 ms later,
				// whatever the result.
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						SolutionExecutor.prevSolution();
					}
				}, 5000);

			}
		};
	}

	@Override
	protected boolean onCommand(Command cmd) {
		String text = cmd.getText();
		// The base class handles commands first, and this switch runs only when it declines; b
		// reports whether the command was consumed.
		boolean b = super.onCommand(cmd);
		if (!b) {
			Context mContext = getContext();
			b = true;
			switch (cmd.getDEF()) {
			case Command.UNKNOWN: // unrecognized command: free text
				switch (this.state) {
				case WAIT_CONTENT:
					mContent = text;
					final String content = text;
					// The body is stored now, but showing it and moving to WAIT_CONFIRM waits
					// until the fragment is visible.
					mFragment
							.setTaskToExecuteWhenVisible(new Runnable() {
								@Override
								public void run() {
									mSmsEditView.show(content);
									moveToState(State.WAIT_CONFIRM);
								}
							});
					b = true;
					break;
				default:
					b = false;
					break;
				}
				break;
			case SEND:
				// SEND with an empty body falls back to WAIT_CONTENT inside sendSMSFinal instead
				// of sending.
				sendSMSFinal(mContact, number, mContent);
				break;
			default:
				b = false;
				break;
			}
		}
		return b;
	}

	@Override
	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		// Enter while waiting for content re-runs cprocessContactFinal with the stored contact and
		// number; a null body instead gives a spoken toast and leaves the key unhandled.
		if (state == State.WAIT_CONTENT && keyCode == KeyEvent.KEYCODE_ENTER) {
			if (mContent != null) {
				cprocessContactFinal(mContact, number);
				return true;
			} else {
				Util.showToastWithSpeak("请先输入短信内容再提交");
				return false;
			}
		}
		return false;
	}

	@Override
	public String getHelp() {
		String help = super.getHelp();
		// Help for the current state is used only when the base class gives none; WAIT_CONFIRM
		// lists the sms_commands array one item per line.
		if (help.equals("")) {
			switch (state) {
			case WAIT_CONTENT:
				help = "请说短信内容！";
				break;
			case WAIT_CONFIRM:
				String[] cmds = this.getContext().getResources()
						.getStringArray(R.array.sms_commands);
				for (String str : cmds) {
					help += str + "\n";
				}
				break;
			}
		}
		return help;
	}

	@Override
	public boolean moveToState(IState newState) {
		// Re-entering the current state is accepted without repeating its prompt; WAIT_CONTACT is
		// left to the base class.
		if (state == newState && newState != TMSolution.State.WAIT_CONTACT)
			return true;
		if (super.moveToState(newState))
			return true;
		// Once the base class has declined them, states that are not of this State enum are
		// rejected.
		if (!(State.class.isInstance(newState))) {
			return false;
		} else {
			state = (State) newState;
		}
		switch (state) {
		case WAIT_CONTENT:
			String s = getString(R.string.sms_input_content);
			showTextViewInFragmentForResponse(s, R.layout.chat_left, true);
			break;
		case WAIT_CONFIRM:
			showTextViewInFragmentForResponse("短信已写好，您是发送还是取消？",
					R.layout.chat_left, true);
			break;

		case WAIT_SMS_SENDING_RESULT:
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	void cprocessContactFinal(Contact name, String number) {
		this.mContact = name;
		this.number = number;
		mSmsEditView.showInFragment();

		if (Util.isEmpty(mContent)) {
			moveToState(State.WAIT_CONTENT);
		} else {
			mSmsEditView.show(mContent);
			moveToState(State.WAIT_CONFIRM);
		}
	}

	@Override
	void showDefaultFragment() {
		this.showFragment(smsFragment);
	}

	public void sendSMSFinal(Contact name, String number, String content) {
		this.mContact = name;
		this.number = number;
		this.mContent = content;

		if (Util.isEmpty(content)) {
			moveToState(State.WAIT_CONTENT);
		} else {
			// The edit view is swapped for a sending view before the send call, so the screen
			// shows progress while the result broadcast is awaited.
			this.removeView(mSmsEditView);
			SmsSendingView sendingView = new SmsSendingView(this, name, number,
					content);
			sendingView.showInFragment();

			// do send
			Phone.getInstance(getContext()).sendSMS(number, content);

			moveToState(State.WAIT_SMS_SENDING_RESULT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(SEND_SMS_RESULT);
		sendSMSResultReceiver.register(intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sendSMSResultReceiver.unregister();
	}
}
