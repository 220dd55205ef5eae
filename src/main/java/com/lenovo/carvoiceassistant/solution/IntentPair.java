/*
 * Pairs text patterns with a template intent and produces an intent for matched text, through the
 * extractor when one is set and by copying the template otherwise.
 */
package com.lenovo.carvoiceassistant.solution;

import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;

public class IntentPair {

	public IntentPair(String[] patterns, VoiceCloudIntent intent, IntentExtractor voiceCloudIntentExtractor) {
		this.patterns = patterns;
		this.intent = intent;
		this.extractor = voiceCloudIntentExtractor;
	}

	IntentExtractor extractor = null;
	public String[] patterns;
	VoiceCloudIntent intent;

	/**
	 * The result replaces the stored intent field, so later clones copy from it, and the raw text
	 * is set on every result.
	 */
	public VoiceCloudIntent extract(String text) {
		if (extractor != null) {
			intent = extractor.extract(this, text);
		} else {
			intent = cloneIntent();
		}

		intent.setText(text); // 需要记录下原始输入的文字。

		return intent;
	}

	/**
	 * Copies only service, operation and isShortTask into a new intent.
	 */
	public VoiceCloudIntent cloneIntent() {
		VoiceCloudIntent newIntent = new VoiceCloudIntent(intent.getService(), intent.getOperation(),
				intent.isShortTask);
		return newIntent;
	}

}
