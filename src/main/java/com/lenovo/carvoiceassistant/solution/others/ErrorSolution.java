/*
 * Wraps ErrorFragment as a solution. processLogic hands the fragment the failing intent together
 * with the solution last recorded by setCurrentSolution, then returns false. getHelp returns null,
 * so this solution offers no help text of its own.
 */
package com.lenovo.carvoiceassistant.solution.others;

import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.Solution;

public class ErrorSolution extends Solution {

	public ErrorSolution(ISolutionInterface solutionInterface) {
		super(solutionInterface);
		mFragment = new ErrorFragment(this);
	}

	@Override
	public boolean processLogic(VoiceCloudIntent intent) {
		((ErrorFragment) mFragment).setErrorData(mCurrentSolution, intent);
		return false;
	}
    public boolean isVisible(){
    	return mFragment.isVisible();
    }

	@Override
	public String getHelp() {
		return null;
	}

	private Solution mCurrentSolution;

	public void setCurrentSolution(Solution sln) {
		mCurrentSolution = sln;
	}
}
