package com.autonavi.tbt;

/**
 * Raised by the pool ad when it can't take a task.
 */
public class k extends Exception {

	private static final long serialVersionUID = 1L;

	public k(String message) {
		super(message);
	}
}
