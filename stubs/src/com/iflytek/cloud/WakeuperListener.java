// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {
	void onBeginOfSpeech();

	void onResult(WakeuperResult result);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
