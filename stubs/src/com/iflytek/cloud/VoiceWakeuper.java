// Stand-in for the iFlytek wake-word engine (com.iflytek.cloud), a device part: see README. It
// listens on the Microphone for an utterance that holds the wake phrase of the resource that
// SpeechUtility started, and reports it with a positive score.
package com.iflytek.cloud;

import android.content.Context;

public class VoiceWakeuper {
	private static VoiceWakeuper wakeuper;
	private Microphone.Session session;

	public static VoiceWakeuper createWakeuper(Context context, InitListener listener) {
		wakeuper = new VoiceWakeuper();
		return wakeuper;
	}

	public static VoiceWakeuper getWakeuper() {
		return wakeuper;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final WakeuperListener listener) {
		stopListening();
		SpeechUtility utility = SpeechUtility.getUtility();
		final String phrase = utility == null ? null : utility.wakePhrase;
		if (phrase == null) {
			listener.onError(new SpeechError(SpeechError.ENGINE_START));
			return SpeechError.ENGINE_START;
		}
		session = Microphone.listen(phrase, -1, new Microphone.Ear() {
			public void heard(String text) {
				listener.onBeginOfSpeech();
				listener.onResult(new WakeuperResult("{\"sst\":\"wakeup\",\"id\":0,\"score\":\"" + (100 - 10
						* (text.length() - phrase.length())) + "\",\"bos\":0,\"eos\":" + text.length() * 100 + "}"));
			}
		});
		return 0;
	}

	public void stopListening() {
		if (session != null)
			session.stop();
	}

	public boolean isListening() {
		return session != null && session.isRunning();
	}

	public void cancel() {
		stopListening();
	}

	public boolean destroy() {
		stopListening();
		if (wakeuper == this)
			wakeuper = null;
		return true;
	}
}
