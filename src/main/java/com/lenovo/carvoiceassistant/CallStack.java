/*
 * Prints the current call stack to standard error via a new Throwable.
 */
package com.lenovo.carvoiceassistant;

public class CallStack {
	public static void print() {
		Throwable ex = new Throwable();
		ex.printStackTrace();
	}
}
