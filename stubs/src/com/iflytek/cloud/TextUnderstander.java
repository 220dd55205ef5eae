// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

import android.content.Context;

public class TextUnderstander {
	private Runnable pending;

	public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
		return new TextUnderstander();
	}

	public int understandText(final String text, final TextUnderstanderListener listener) {
		pending = new Runnable() {
			public void run() {
				pending = null;
				listener.onResult(new UnderstanderResult(Semantics.understand(text)));
			}
		};
		Microphone.main.postDelayed(pending, 200);
		return 0;
	}

	public boolean destroy() {
		return true;
	}
}
