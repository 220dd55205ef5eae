/*
 * Shows a confirm-or-cancel prompt that answers itself when its countdown ends. RDOptions supplies
 * the task text, wait time, default choice, speech flag, an optional embedded view and a listener.
 * The answer can come from the buttons, the Enter key, a CONFIRM or BACK voice command, going
 * back, or the timeout. Each path ends in response, which stops speech and offers the choice to
 * the listener. If the listener does not handle it, response calls SolutionExecutor.process with
 * null and returns to the previous fragment.
 */
package com.lenovo.carvoiceassistant.fragment;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.TTS;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.RDOptions;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public class ConfirmFragment extends AutoTimeoutSolutionFragment implements
		View.OnClickListener {

	public interface OnResponseListener {
		public boolean onConfirmed();

		public boolean onCanceled();
	}

	Button btnConfirm;
	Button btnCancel;
	LinearLayout autoStartConfirmDialog;
	TextView msg;
	OnResponseListener ocl = null;
	boolean useConfirmAsDefault = true;
	/**
	 * Filled with the remaining seconds and then the task name; with 5 seconds and task "下载" it
	 * gives "将在 5 秒后下载 。您是要确定还是取消？".
	 */
	String msgFmt = "将在 %d 秒后%s 。您是要确定还是取消？";
        String taskName;

	boolean firstTime = true;

	private boolean talk;

	Handler handler;
	View view;


	public ConfirmFragment(RDOptions opt) {
		super(opt.curSolution, opt.getPrevFragment());

                taskName = opt.task;
		ocl = opt.responseListener;
		useConfirmAsDefault = opt.defaultIsConfirm;
		// The base constructor has already set remainedTime from the default MAX_TIME, so it is
		// set again here from the requested wait time.
		MAX_TIME = opt.waitTime;
		remainedTime = MAX_TIME;
		talk = opt.talk;
		if (opt.view != null) {
			view = opt.view;
		}

		// Registers the catch-all pattern as the UNKNOWN command, so any unmatched utterance reaches
		// onCommand.
		addUnknownCommand();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new root is inflated on every call, so the button and text fields are rebound each
		// time.
		View root = inflater.inflate(R.layout.music_online_donwload_confirm,
				null);
		btnConfirm = (Button) root.findViewById(R.id.btnConfirm);
		btnCancel = (Button) root.findViewById(R.id.btnCancel);
		msg = (TextView) root.findViewById(R.id.txtAutoStartDownloadMsg);
		FrameLayout viewContainer = (FrameLayout) root.findViewById(R.id.view_container);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		viewContainer.removeAllViews();
		if (view != null) {

                    ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                                            ActionBar.LayoutParams.MATCH_PARENT,
                                            ActionBar.LayoutParams.MATCH_PARENT);

                    // The same embedded view is reused across recreations, and it must leave its
                    // old parent before it can be added here.
                    if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                    }

                    viewContainer.addView(view,lp);
		}

		// The spoken or silent toast uses remainedTime at creation time, which is the full wait
		// time on first display.
		if (talk) {
			Util.showToastWithSpeak(getMessage());
		} else {
			Util.showToastWithoutSpeak(getMessage());
		}

		return root;
	}

	@Override
	protected void onTimeout() {
		LL.vl("Confirm fragment timeout");
		if (useConfirmAsDefault) {
			confirm();
		} else {
			cancel();
		}
	}
        
        private String getMessage(){
            String s;
            // A taskName containing %d is used as the whole format with only the seconds; for
            // example "%d秒后导航" with 3 gives "3秒后导航". A null taskName throws NullPointerException
            // here.
            if (taskName.contains("%d")){
                s = String.format(taskName, remainedTime);
            }else{
                s = String.format(msgFmt, remainedTime, taskName);
            }
            return s;
        }

	@Override
	protected void onTimerUpdate() {
		String s = getMessage();
		this.msg.setText(s);
	}

	@Override
	protected boolean onCommand(Command command) {
		boolean processed = true;

                switch (command.getDEF()){
                    case Command.UNKNOWN: // 未识别的命令
                        // Unmatched speech is always reported as processed. When it carries no
                        // intent, the user is only prompted to say confirm or cancel.
                        if (!command.hasIntent()){
				SolutionExecutor.setTips("请您说确定或取消做出选择");
                        }
                        break;
                    case Command.CONFIRM: // 确定
                        confirm();
                        break;
                    case Command.BACK: // 取消
                        cancel();
                        break;
                    default:
                        processed = false;
                        break;

                }

		return processed;
	}

	@Override
	public void onClick(View clickedView) {
		if (clickedView == btnCancel) {
			cancel();
		} else if (clickedView == btnConfirm) {
			confirm();
		}
	}

	public boolean cancel() {
		// Returns whether the cancel was handled, which goBackImplInFragment passes on.
		return this.response(false);
	}

	void confirm() {
		this.response(true);
	}

	private boolean response(boolean confirm) {
		TTS.stopSpeaking();
		boolean uiProcessed = false;
		if (ocl != null) {
			if (confirm) {
				uiProcessed = ocl.onConfirmed();
			} else {
				uiProcessed = ocl.onCanceled();
			}
		}
		// A listener that returns true has handled the UI itself, so the fragment does not close.
		// Otherwise close returns false when there is no previous fragment.
		if (!uiProcessed) {
			SolutionExecutor.process((Runnable) null);
			uiProcessed = super.close();
		}
		return uiProcessed;
	}

	@Override
	public boolean onKeyUpOfFragment(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) { // 回车键
			this.confirm();
			return true;
		} else {
			// Keys other than Enter fall through to the base class, which returns false.
			return super.onKeyUpOfFragment(keyCode, event);
		}
	}

	@Override
	public boolean goBackImplInFragment() {
		return cancel();
	}

}
