// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

public interface GrammarListener {
	void onBuildFinish(String grammarId, SpeechError error);
}
