/*
 * Holds a NumberSpan and the start and end offsets where PhoneNumberUtil attaches it.
 */
package com.lenovo.carvoiceassistant.telephone;

class SpanItem {
	public NumberSpan span;
	public int start;
	public int end;
}
