/*
 * Base for solutions that show a failed request as a chat exchange. The user's utterance goes into
 * a left-side bubble. Except for intents from the "iflytek" service, a right-side bubble then
 * carries either a generic not-understood message or the help prefix followed by this solution's
 * getHelp text. The String overload shows a caller-supplied message in a single left bubble. Both
 * overloads store their message with SolutionExecutor.setQuestion and return true.
 */
package com.lenovo.carvoiceassistant.solution.others;

import android.content.Context;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public abstract class CatchErrorSolution extends Solution {
	public CatchErrorSolution(ISolutionInterface solutionInterface) {
		super(solutionInterface);
	}

	@Override
	public boolean showError(VoiceCloudIntent intent) {
		Context context = getContext();
		ChatView chatView = new ChatView(context, R.layout.chat_left);
		chatView.setText(intent.getText());
		addView(chatView.getView());

		String err = "";
		// For "iflytek" intents only the user's bubble is added, and no question is stored.
		if (!"iflytek".equals(intent.getService())) {
			String helpText = getHelp();
			if (helpText == null)
				err = getString(R.string.error_no_understand);
			else
				err = getString(R.string.error_help) + helpText;

			chatView = new ChatView(context, R.layout.chat_right);
			chatView.setText(err);
			addView(chatView.getView());
			SolutionExecutor.setQuestion(err);
		}

		return true;
	}

	protected boolean showError(String err) {
		Context context = getContext();
		ChatView chatView = new ChatView(context, R.layout.chat_left);
		chatView.setText(err);
		addView(chatView.getView());
		SolutionExecutor.setQuestion(err);
		return true;
	}
}
