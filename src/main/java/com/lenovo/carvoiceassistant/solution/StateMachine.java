/*
 * Contract for an object that can be told to move to a given IState, returning a boolean result.
 */
package com.lenovo.carvoiceassistant.solution;

public interface StateMachine {
	public boolean moveToState(IState state);
}
