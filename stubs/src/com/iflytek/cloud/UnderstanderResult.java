// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

public class UnderstanderResult {
	private final String json;

	public UnderstanderResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
