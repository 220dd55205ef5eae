/*
 * Shows an error screen with a countdown from its AutoTimeoutSolutionFragment base. setErrorData
 * supplies the failing intent and the solution that was active. onCreateView builds the help line,
 * and each timer tick rewrites the recognized text and the remaining-time line. Help comes from
 * the intent's own help field when present. Otherwise, for services other than "iflytek", it comes
 * from the current solution's getHelp, falling back to a not-understood message. Non-empty help is
 * shown and, when the network is reachable, spoken; pausing the UI stops speech.
 */
package com.lenovo.carvoiceassistant.solution.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.TTS;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.fragment.AutoTimeoutSolutionFragment;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.Solution;

public class ErrorFragment extends AutoTimeoutSolutionFragment {

	private TextView mErrorInfo;
	private TextView mDelayView;
	private TextView mHelpView;
	private VoiceCloudIntent mIntent;
	private View mRootView;
	private View mHelpGroupView;
	private String mDelayInfoFormat;
	private Solution mCurrentSolution;

	public ErrorFragment(Solution solution) {
		super(solution, null);
		mDelayInfoFormat = solution.getString(R.string.error_delay_info);
		// Overrides the base class's countdown length with 5 for this fragment.
		MAX_TIME = 5;
	}

	/**
	 * Must be called before the view is created. onCreateView dereferences the stored solution
	 * when the intent has no help and its service is not "iflytek".
	 */
	public void setErrorData(Solution solution, VoiceCloudIntent intent) {
		mCurrentSolution = solution;
		mIntent = intent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View itemGroup;
		// Views are inflated and looked up only once and then reused, but the help logic below
		// runs on every onCreateView.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_error, container,
					false);
			itemGroup = mRootView.findViewById(R.id.view_error_info);
			mErrorInfo = (TextView) itemGroup.findViewById(R.id.textview_chat);
			mHelpGroupView = mRootView.findViewById(R.id.view_error_help);
			mHelpView = (TextView) mHelpGroupView
					.findViewById(R.id.textview_chat);
			itemGroup = mRootView.findViewById(R.id.view_error_delay);
			mDelayView = (TextView) itemGroup.findViewById(R.id.textview_chat);
		}
		// With no intent set, the service defaults to "iflytek" and help stays empty, so the help
		// group is hidden.
		String service = "iflytek";
		String help = "";
		if (mIntent != null) {
			service = mIntent.getService();
			help = mIntent.help;
		}
		if (Util.isEmpty(help) && !"iflytek".equals(service)) {
			help = mCurrentSolution.getHelp();
			if (Util.isEmpty(help))
				help = getString(R.string.error_no_understand);
			else
				help = getString(R.string.error_help) + help;
		}
		if (Util.isEmpty(help)) {
			mHelpGroupView.setVisibility(View.GONE);
		} else {
			mHelpGroupView.setVisibility(View.VISIBLE);
			mHelpView.setText(help);
			if (Util.isInternetAvailable())
				Util.showToastWithSpeak(help);
		}

		// Restarts the countdown every time the view is (re)created.
		timerReset();
		return mRootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void showErrorInfo() {
		// With a null intent, the labels keep whatever text they had before.
		if (mIntent != null) {
			mErrorInfo.setText(mIntent.getText());
			String delayInfo = String.format(mDelayInfoFormat, remainedTime);
			mDelayView.setText(delayInfo);
		}
	}

	@Override
	protected void onTimerUpdate() {
		showErrorInfo();
	}

	@Override
	public void onUIPaused() {
		super.onUIPaused();
		TTS.stopSpeaking();
	}
}
