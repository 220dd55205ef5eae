/*
 * Operation names for voice intents; myValueOf parses them case-insensitively and maps any
 * unparseable input, including null, to UNKNOWN.
 */
package com.lenovo.carvoiceassistant.solution;

public enum OP {
	VOLUME,
	MUTE,
	UNKNOWN,
	ROUTE,
	CALL,
	SEARCH,
	DOWNLOAD,
	PLAY,
	SEND,
	QUIT,
	UNMUTE, LAUNCH,
	CLOSE,
	BRIGHTNESS,
	POSITION,
	PREV_SOLUTION,
	GO_BACK
	;

	public static OP myValueOf(String s) {
		OP o = UNKNOWN;
		try {
			o = valueOf(s.toUpperCase());
		} catch (Exception e) {
		}

		return o;
	}
}
