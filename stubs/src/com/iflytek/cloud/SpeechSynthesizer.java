// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
// The speaker is a device: startSpeaking says the text through Speaker and completes after a
// speaking time that grows with the text.
package com.iflytek.cloud;

import android.content.Context;
import android.os.SystemClock;

public class SpeechSynthesizer {
	private static final long MS_PER_CHAR = 150;
	private Runnable speaking;
	private long left;
	private long startedAt;

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		stopSpeaking();
		Speaker.speak(text);
		Speaker.speaking(true);
		speaking = new Runnable() {
			public void run() {
				speaking = null;
				Speaker.speaking(false);
				if (listener != null)
					listener.onCompleted(null);
			}
		};
		left = 300 + MS_PER_CHAR * (text == null ? 0 : text.length());
		startedAt = SystemClock.uptimeMillis();
		Microphone.main.postDelayed(speaking, left);
		return 0;
	}

	/** Ends the speech without onCompleted. */
	public void stopSpeaking() {
		if (speaking != null) {
			Microphone.main.removeCallbacks(speaking);
			Speaker.speaking(false);
		}
		speaking = null;
	}

	public boolean isSpeaking() {
		return speaking != null;
	}

	public void pauseSpeaking() {
		if (speaking != null && startedAt > 0) {
			Microphone.main.removeCallbacks(speaking);
			left = Math.max(0, left - (SystemClock.uptimeMillis() - startedAt));
			startedAt = 0;
		}
	}

	public void resumeSpeaking() {
		if (speaking != null && startedAt == 0) {
			startedAt = SystemClock.uptimeMillis();
			Microphone.main.postDelayed(speaking, left);
		}
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}
}
