// Stand-in for the device microphone behind the iFlytek speech SDK (see README): it holds what the
// user says, as text. The start runner and the tests feed it with say(); each listen takes the next
// utterance, the wake engine only one that holds its wake phrase.
package com.iflytek.cloud;

import java.util.LinkedList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class Microphone {
	/** How long a listen waits for speech before it ends in "no speech". */
	public static final long WAIT_MS = 5000;
	private static final long POLL_MS = 100;
	private static final LinkedList<String> utterances = new LinkedList<String>();

	public interface Ear {
		/** Null when the wait ended without speech. */
		void heard(String text);
	}

	/** A running listen; stop() ends it without a callback. */
	public static final class Session implements Runnable {
		private final String phrase;
		private final long until;
		private final Ear ear;
		private boolean stopped;

		Session(String phrase, long waitMs, Ear ear) {
			this.phrase = phrase;
			this.until = waitMs < 0 ? Long.MAX_VALUE : SystemClock.uptimeMillis() + waitMs;
			this.ear = ear;
		}

		public void run() {
			if (stopped)
				return;
			String text = take(phrase);
			if (text != null || SystemClock.uptimeMillis() >= until) {
				stopped = true;
				ear.heard(text);
			} else {
				main.postDelayed(this, POLL_MS);
			}
		}

		public void stop() {
			stopped = true;
			main.removeCallbacks(this);
		}

		public boolean isRunning() {
			return !stopped;
		}
	}

	static final Handler main = new Handler(Looper.getMainLooper());

	private Microphone() {
	}

	public static synchronized void say(String text) {
		utterances.add(text);
	}

	/** True while something said has not been heard yet. */
	public static synchronized boolean pending() {
		return !utterances.isEmpty();
	}

	public static synchronized void clear() {
		utterances.clear();
	}

	/** The next utterance, or with a phrase the next one only if it holds the phrase. */
	static synchronized String take(String phrase) {
		String next = utterances.peek();
		if (next == null || (phrase != null && !next.contains(phrase)))
			return null;
		return utterances.poll();
	}

	/** Listens on the main thread; waitMs &lt; 0 waits for ever. */
	static Session listen(String phrase, long waitMs, Ear ear) {
		Session s = new Session(phrase, waitMs, ear);
		main.postDelayed(s, POLL_MS);
		return s;
	}
}
