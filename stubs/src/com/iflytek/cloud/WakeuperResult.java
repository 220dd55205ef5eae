// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: see README.
package com.iflytek.cloud;

public class WakeuperResult {
	private final String json;

	public WakeuperResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
