/*
 * Solution base whose needSwitch always returns false for every subclass.
 */
package com.lenovo.carvoiceassistant.solution;

public abstract class OneShotSolution extends Solution{

	public OneShotSolution(ISolutionInterface solutionInterface) {
		super(solutionInterface);
	}
	
	@Override
	public boolean needSwitch(){
		return false;
	}

}
