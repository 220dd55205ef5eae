/*
 * Runs a once-per-second countdown on the main looper for a solution fragment. onUIReady resets
 * and starts it, and onUIPaused stops it. Each tick decrements remainedTime and either refreshes
 * the subclass through onTimerUpdate or, on reaching zero, calls onTimeout, which by default goes
 * back through SolutionExecutor. Going back returns to the prevFragment handed in by the caller.
 */
package com.lenovo.carvoiceassistant.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

/**
 * 带倒计时的 Fragment 基类：每秒调用一次 onTimerUpdate，倒计时结束后调用 onTimeout。
 */
public abstract class AutoTimeoutSolutionFragment extends SolutionFragment {

	private Handler handler = null;
	/**
	 * A subclass that overwrites MAX_TIME in its constructor must also set remainedTime again,
	 * because the field initializer below has already copied the default of 5.
	 */
	protected int MAX_TIME = 5;

	protected int remainedTime = MAX_TIME;

	/**
	 * Keeps timerStart from scheduling a second tick chain; only timerStop clears it, so after a
	 * timeout it stays true and timerStart does nothing until a reset.
	 */
	boolean timerIsRunning = false;
	protected boolean canAutoRun = true;

	protected SolutionFragment prevFragment;

	public AutoTimeoutSolutionFragment(Solution solution, SolutionFragment prevFragment) {
		super(solution);

        this.prevFragment = prevFragment;
		handler = new AutoBackHandler();
	}

	protected void onTimeout() {
		SolutionExecutor.performGoBack();
	}

	/**
	 * Checks for a pending tick rather than the flag, so after the countdown reaches zero this
	 * returns false even though timerIsRunning is still true.
	 */
	protected boolean timerIsWorking() {
		return handler.hasMessages(ISolutionInterface.MSG_TIMER);
	}

	public void timerStop() {
		timerIsRunning = false;
		handler.removeMessages(ISolutionInterface.MSG_TIMER);
	}

	protected void timerStart(boolean forceStart){
        canAutoRun = true;
        timerStart();
	}

	protected void timerStart() {
		if (!canAutoRun)
			return;

		if (timerIsRunning)
			return;

		// Shows the starting value at once; with MAX_TIME 5 it shows 5, then 4 to 1 at one-second
		// ticks, and onTimeout fires about 5 seconds after the start.
		onTimerUpdate();
		timerIsRunning = true;
		handler.sendEmptyMessageDelayed(ISolutionInterface.MSG_TIMER, 1000);
	}

	public void timerReset() {
		// Stops first, so a tick already queued cannot decrement the freshly restored count.
		timerStop();
		remainedTime = MAX_TIME;
	}

	/**
	 * Returns false when there is no prevFragment, leaving back handling to the caller. Otherwise
	 * it uses showFragment or showFragmentNow, depending on whether the Solution is running.
	 */
	protected boolean close(){
            boolean result = false;
            if (prevFragment != null) {
                if (getSolution().isRunning()) {
                    getSolution().showFragment(prevFragment);
                } else {
                    getSolution().showFragmentNow(prevFragment);
                }
                result = true;
            }
            return result;
	}

	class AutoBackHandler extends Handler {
		public AutoBackHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ISolutionInterface.MSG_TIMER:
				remainedTime--;
				if (remainedTime <= 0) {
					onTimeout();
				} else {
					onTimerUpdate();
					this.sendEmptyMessageDelayed(ISolutionInterface.MSG_TIMER, 1000);
				}
				break;
			}
		}
	}

	@Override
	public boolean goBackImplInFragment() {
		return close();
	}

	protected abstract void onTimerUpdate();

    @Override
    public void onUIReady(){
        super.onUIReady();
        // Resets before starting, so each return of the UI restarts the countdown from MAX_TIME
        // with the running flag cleared.
        timerReset();
        timerStart();
    }

    @Override
    public void onUIPaused(){
        super.onUIPaused();
        timerStop();
    }
    public SolutionFragment getPrevFragment(){
        return prevFragment;
    }
}
