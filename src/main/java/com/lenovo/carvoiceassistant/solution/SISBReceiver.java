/*
 * Receiver for the START_LISTEN, LISTEN_COMPLETED and UI_READY broadcasts from
 * ISolutionInterface.SIB, whose action strings are the enum names. onReceive is final, so
 * subclasses react only by overriding the three empty hooks. Registration is guarded by the
 * inherited flag, so calling register() repeatedly is harmless.
 */
package com.lenovo.carvoiceassistant.solution;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lenovo.carvoiceassistant.solution.ISolutionInterface.SIB;

public class SISBReceiver extends MyBroadcastReceiver {

	public SISBReceiver(Context context) {
		super(context);
	}

	public void register() {
		if (!reged) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(SIB.START_LISTEN.toString());
			filter.addAction(SIB.LISTEN_COMPLETED.toString());
			filter.addAction(SIB.UI_READY.toString());

			super.register(filter);
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The action string is converted back to the SIB value used in the filter; events outside
		// the three cases fall through and are ignored.
		SIB event = SIB.myValueOf(intent.getAction());
		switch (event) {
		case START_LISTEN:
			onListenStarted();
			break;
		case LISTEN_COMPLETED:
			onListenCompleted();
			break;
		case UI_READY:
			onUIReady();
			break;
		default:
		}
	}

	protected void onUIReady() {
	}

	protected void onListenCompleted() {
	}

	protected void onListenStarted() {
	}
}
