/*
 * Base receiver that tracks its own registration with a flag, so that repeated register calls
 * register only once and unregister skips when nothing is registered. All register overloads
 * funnel into the IntentFilter version, so only the first call's filter takes effect until
 * unregister.
 */
package com.lenovo.carvoiceassistant.solution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class MyBroadcastReceiver extends BroadcastReceiver {
	Context ctx;
	protected boolean reged = false;

	public MyBroadcastReceiver(Context context) {
		ctx = context;
	}

	public boolean isRegistered() {
		return reged;
	}

	public final void register(String action) {
		register(new String[] { action });
	}

	public final void register(String[] actions) {
		IntentFilter inf = new IntentFilter();
		for (String ac : actions) {
			inf.addAction(ac);
		}

		register(inf);
	}

	/**
	 * Android throws when unregistering a receiver that is not registered; the flag keeps
	 * unregister from reaching that case.
	 */
	public final void register(IntentFilter filter) {
		if (!reged) {
			reged = true;
			ctx.registerReceiver(this, filter);
		}
	}

	public void unregister() {
		if (reged) {
			ctx.unregisterReceiver(this);
			reged = false;
		}
	}
}
