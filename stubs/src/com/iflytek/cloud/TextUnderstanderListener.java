// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

public interface TextUnderstanderListener {
	void onResult(UnderstanderResult result);

	void onError(SpeechError error);
}
