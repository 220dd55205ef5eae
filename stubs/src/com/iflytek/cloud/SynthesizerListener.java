// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

public interface SynthesizerListener {
	/** Called on the main thread when a phrase has been spoken; null means success. */
	void onCompleted(SpeechError error);
}
