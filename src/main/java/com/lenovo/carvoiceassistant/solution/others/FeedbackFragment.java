/*
 * Collects user feedback text and posts it to a server. Recognized speech is placed in the edit
 * box by the solution's commands; the confirm button, the Enter key or a confirm command call
 * submit; cancel goes back. firstUse is true on a fresh entry: onUIReady then asks for feedback by
 * voice, onUIPaused clears it, and reset sets it again. submit posts on a background thread and,
 * on success, clears the box on the main thread and returns to the previous solution.
 */
package com.lenovo.carvoiceassistant.solution.others;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

import java.util.HashMap;
import java.util.Map;

public class FeedbackFragment extends SolutionFragment implements OnClickListener {
	private EditText edit1; 
	
	private Button btnConfirm;
	private Button btnCancel;
  
	/**
	 * Also gates setFeedbackText: spoken text is written only after the fragment has been paused
	 * at least once since the last reset.
	 */
	boolean firstUse=true;
	public FeedbackFragment(Solution solution) {
		super(solution);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.fragment_feedback, null);

		edit1 = (EditText) vi.findViewById(R.id.editText1);

		setHeaderTitle("用户反馈");

		btnConfirm = (Button) vi.findViewById(R.id.button1);
		btnConfirm.setOnClickListener(this); 
		btnCancel = (Button) vi.findViewById(R.id.button2);
		btnCancel.setOnClickListener(this); 
		return vi;
	}

	@Override
	public void onUIReady() {
		super.onUIReady();
		LL.vl("firstUse="+firstUse);
		if (firstUse){
			SolutionExecutor.askForResponse(getString(R.string.feedback_hint));
		}
	}
	@Override
	public void onUIPaused() {
		super.onUIPaused();
		firstUse = false;
		LL.vl("firstUse="+firstUse);
	}

	@Override
	public void onClick(View view) {
		if (view == btnConfirm) {
			submit();
		} else if (view == btnCancel) {
			SolutionExecutor.performGoBack();
		}
	}

	/**
	 * The write is deferred until the fragment is visible, and the firstUse check happens when it
	 * runs, not when it is queued.
	 */
	public void setFeedbackText(final String cmd) {
		setTaskToExecuteWhenVisible(new Runnable() {
			@Override
			public void run() {
				LL.vl("Feedback Fragment.setText");
				if(!firstUse)
					edit1.setText(cmd); 
			}
		});
	}

	void submit() {
		String txt = edit1.getText().toString();
		// Empty or blank input is rejected with a spoken prompt. Trailing whitespace is stripped
		// before sending.
		if (!txt.trim().equals("")) {
			txt = txt.replaceAll("\\s*$", "");
			String url = "http://feedback.example/mgr/feedback.php?id=&content=" + txt;
			Map<String, String> params = new HashMap<String, String>();

			TelephonyManager phoneMgr = (TelephonyManager) getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Falls back to the settings serial when no line number is available (null or empty).
			String no = phoneMgr.getLine1Number();
			if (no==null||"".equals(no)){
				no=CApp.getSettings().getSerial(getContext());
			}

			params.put("id", no);
			params.put("content", txt );

			new Thread() {
				@Override
				public void run() {
					// Runs off the main thread. A null reply counts as failure and the retry
					// message is spoken instead. On success the server's reply text is spoken, and
					// the edit box is cleared through runInMainThread because views may only be
					// touched there.
					String ret = Util.httpPost(url, params);

					if (ret == null)
						ret="提交失败，请重试。";
					else{
						SolutionExecutor.runInMainThread(new Runnable() {
							@Override
							public void run() {
								edit1.setText("");
							}
						});
						
						// Leaves the feedback screen after a successful post.
						SolutionExecutor.prevSolution();
					}

					Util.showToastWithSpeak(ret);
				}
			}.start();
		} else {
			Util.showToastWithSpeak("请您先提供反馈内容再提交。");
		}
	}

	@Override
	public boolean onKeyUpOfFragment(int keyCode, KeyEvent msg) {
		boolean handled = true;
		switch (keyCode) {
		// Enter submits. Every other key goes to the base handler, whose result decides whether
		// the key counts as handled.
		case KeyEvent.KEYCODE_ENTER:// 回车
			submit();
			break;
		default:
			handled = super.onKeyUpOfFragment(keyCode, msg);
			break;
		}
		return handled;
	}
	/**
	 * Clearing waits until the fragment is visible, but firstUse is set at once, so the next
	 * onUIReady asks for feedback again.
	 */
	public void reset() {
		LL.vl("SolutionFragment.reset");
		setTaskToExecuteWhenVisible(new Runnable() {
			@Override
			public void run() {
				clearContent();
			}
		});
		firstUse=true;
	}
	public void clearContent() {
		edit1.setText("");
	}
}
