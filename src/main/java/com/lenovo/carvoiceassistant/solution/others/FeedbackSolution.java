/*
 * Routes voice commands to the feedback screen. Because it supports unknown commands and accepts
 * any text as a keyword, unrecognized speech arrives as Command.UNKNOWN and becomes the feedback
 * text. CONFIRM submits and BACK returns to the previous solution. processLogic returns false, so
 * cloud intents are not handled here, and returning from the stack resets the fragment.
 */
package com.lenovo.carvoiceassistant.solution.others;

import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public class FeedbackSolution extends Solution {
	public static final String SERVICE="feedback";
	FeedbackFragment feedbackFragment;

	public FeedbackSolution(ISolutionInterface solutionInterface) {
		super(solutionInterface);
		feedbackFragment = new FeedbackFragment(this);
		mFragment = feedbackFragment;  
		supportUnknownCommand(); 
	}

	@Override
	public boolean processLogic(VoiceCloudIntent intent) {
		return false;
	}

	@Override
	protected boolean acceptAnyTextAsKeyword(){
		return true;
	} 
 
	@Override
	protected boolean onCommand(Command cmd) {
		boolean processed = true; 
		// Any other command type is reported as unprocessed.
		switch (cmd.getDEF()) {
		case Command.UNKNOWN:
			feedbackFragment.setFeedbackText(cmd.getText());
			break;
		case Command.CONFIRM:
			feedbackFragment.submit();
			break;
		case Command.BACK:
			SolutionExecutor.getInstance().prevSolutionImpl(); 
			break; 
		default:
			processed=false;
			break;
		}
		return processed;
	}

	@Override
	public void onBringBackFromStack() {
		LL.vl("FeedbackSolution.onBringback");
		feedbackFragment.reset();
	}
}
