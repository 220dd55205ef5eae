// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.util), which no registry serves: see README.
package com.iflytek.cloud.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A user-word list; toString() is the lexicon content, the SDK's JSON word list. */
public class UserWords {
	private final JSONArray words = new JSONArray();

	public void putWord(String word) {
		words.put(word);
	}

	@Override
	public String toString() {
		try {
			return new JSONObject().put("userword",
					new JSONArray().put(new JSONObject().put("name", "default").put("words", words))).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
