/*
 * Builds an intent from a matched IntentPair and the spoken text.
 */
package com.lenovo.carvoiceassistant.solution;

import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;

public interface IntentExtractor {
	VoiceCloudIntent extract(IntentPair pair , String text);
}
