package com.lenovo.carvoiceassistant;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

/**
 * The default speech listener: it does nothing when a phrase is spoken. Subclasses override
 * onCompleted and call super; a null error means success.
 */
public class BasicSynthesizerListener implements SynthesizerListener {

	@Override
	public void onCompleted(SpeechError error) {
	}
}
