/*
 * Receiver for the executor's process-started and process-completed broadcasts, whose action
 * strings are the SolutionExecutor.SESB enum names. onReceive converts the action back to the enum
 * and calls one of two empty hooks meant to be overridden; any other event is ignored. register()
 * must be called before events arrive, and unregister() stops them.
 */
package com.lenovo.carvoiceassistant.solution;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SESBReceiver extends MyBroadcastReceiver {

	public SESBReceiver(Context context) {
		super(context);
	}

	/**
	 * The reged check skips building a filter when already registered, and the superclass register
	 * guards as well.
	 */
	public void register() {
		if (!reged) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(SolutionExecutor.SESB.PROCESS_STARTED.toString());
			filter.addAction(SolutionExecutor.SESB.PROCESS_COMPLETED.toString());

			super.register(filter);
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		SolutionExecutor.SESB event = SolutionExecutor.SESB.myValueOf(intent
				.getAction());
		switch (event) {
		case PROCESS_STARTED:
			onEngineProcessStarted();
			break;
		case PROCESS_COMPLETED:
			onEngineProcessCompleted();
			break;
		default:
		}
	}

	protected void onEngineProcessStarted() {
	}

	protected void onEngineProcessCompleted() {
	}
}
