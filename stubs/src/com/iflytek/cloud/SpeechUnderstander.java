// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
// Cloud recognition and understanding: hears the next utterance of the Microphone and delivers
// its semantic JSON (Semantics) on the main thread.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUnderstander {
	private Microphone.Session session;
	private SpeechUnderstanderListener listener;

	public static SpeechUnderstander createUnderstander(Context context, InitListener listener) {
		if (listener != null)
			listener.onInit(0);
		return new SpeechUnderstander();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startUnderstanding(SpeechUnderstanderListener l) {
		cancel();
		listener = l;
		session = Microphone.listen(null, Microphone.WAIT_MS, new Microphone.Ear() {
			public void heard(String text) {
				deliver(text);
			}
		});
		return 0;
	}

	private void deliver(String text) {
		SpeechUnderstanderListener l = listener;
		listener = null;
		if (l == null)
			return;
		if (text == null) {
			l.onError(new SpeechError(SpeechError.NO_SPEECH));
			return;
		}
		l.onBeginOfSpeech();
		l.onVolumeChanged(Math.min(30, text.length() * 3));
		l.onEndOfSpeech();
		l.onResult(new UnderstanderResult(Semantics.understand(text)));
	}

	public boolean isUnderstanding() {
		return session != null && session.isRunning();
	}

	/** Ends the recording: what was said so far is understood, or "no speech" is reported. */
	public void stopUnderstanding() {
		if (isUnderstanding()) {
			session.stop();
			deliver(Microphone.take(null));
		}
	}

	public void cancel() {
		if (session != null)
			session.stop();
		listener = null;
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
