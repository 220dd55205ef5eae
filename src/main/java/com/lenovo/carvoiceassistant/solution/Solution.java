/*
 * Base class for voice-assistant features that turn a recognized voice intent into a response
 * shown in a fragment. process matches the intent against patterns registered through
 * addCommandPair and offers a match first to the current fragment, then to onCommand; an intent
 * still unhandled reaches processLogic only when SolutionExecutor selects this instance. resume
 * and pause toggle running, which decides whether showFragment posts a fragment replacement to the
 * UI handler or only records the fragment for the next resume. setSERV must be called before
 * process, destroy or the logging calls, because getService throws while the service is unset.
 */
package com.lenovo.carvoiceassistant.solution;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.umeng.analytics.MobclickAgent;

public abstract class Solution {

	protected SolutionFragment mFragment;
	protected SolutionFragment mNaviFragment;
	private ISolutionInterface mSolutionInterface;
	private boolean shouldAutoResponse = false;
	/**
	 * Set by resume and cleared by pause; showFragment schedules a transaction only while this is
	 * true, unless showNow is passed.
	 */
	protected boolean running = false;
	public Solution(ISolutionInterface solutionInterface) {
		setmSolutionInterface(solutionInterface);
	}
	
	/**
	 * Hook for subclasses. Returning true lets an UNKNOWN command that carries an intent pass on
	 * to the fragment and onCommand, provided its text is not a global command.
	 */
	protected boolean acceptAnyTextAsKeyword() {
		return false;
	}
	/**
	 * Registers a pattern matching any text, mapped to UNKNOWN, so text without a more specific
	 * pattern can still come back from the pattern lookup as a command.
	 */
	protected void supportUnknownCommand() {
	    addCommandPair(new String[]{".*"}, new Command(Command.UNKNOWN));
	}
	
    /**
     * Per-instance pattern-to-command table consulted by Command.getCommandFromIntent at the start
     * of process.
     */
    CommandPairManager cpm = new CommandPairManager();
    public void addCommandPair(String[] commandPatterns, Command command) {
        cpm.addCommandPair(commandPatterns, command);
    }
    
    private boolean newSessionFlag = true;
    /**
     * Holds the runnable most recently posted by addView.
     */
    private Runnable lastAddViewTask = null;
    boolean autoReponseWhenError = true;
    
    /**
     * Second chance after the fragment's own performOnCommand; returning true stops processLogic
     * from running and triggers the analytics event in process.
     */
    protected boolean onCommand(Command c) {
    	return false;
    }
    /*
     * return value means this intent is processed already
     */
	public boolean process(VoiceCloudIntent intent) {
	    LL.vl("try to process with solution[" + getService()+ "]");
        boolean processed = false;
        shouldAutoResponse = false;
        
        
        // Evaluated only so that a missing setSERV fails with a RuntimeException before any
        // matching is done.
        getService().toString();
        Command command = Command.getCommandFromIntent(intent, cpm);
        // Command pairs are checked first. A BACK command is sent to the executor and
        // never reaches the fragment or onCommand.
        if (command != null) {
            //先检查下是不是goBack
            if (command.getDEF() == Command.BACK) {
                LL.vl("solution[" + getService()+ "]back command processed");
                SolutionExecutor.performGoBack();
                processed = true;
            }
            
            if (processed == false) {
                // UNKNOWN is the code that supportUnknownCommand gives its ".*" catch-all, so any
                // text can match it.
                if (command.getDEF() == Command.UNKNOWN) {
                    // An UNKNOWN command that carries an intent gets through only if this solution takes
                    // any text as a keyword and the text is not a global command. Otherwise it
                    // falls through to processLogic.
                    if (command.hasIntent())//这个命令有意图，可能是别人的
                    {
                        //只有本意图认识的命令和带意图的任意文本可以穿透
                        if (acceptAnyTextAsKeyword() 
                                && Util.isGlobalCommand(command.getText()) == false) {
                            processed = performOnCommand(command);
                        }
                    } else {
                        //穿透没有特征的任意文本
                        processed = performOnCommand(command);
                    }
                } else {
                    processed = performOnCommand(command);
                }
            }
        }
            
        
        if (!processed) {
            // Only the solution the executor picks for this intent runs its own logic, so a
            // solution that merely saw the command pass through does not handle it.
            if (SolutionExecutor.getSolutionToProcessIntent(intent) == this) {
                
                processed = processLogic(intent);
                if (processed) {
                    LL.vl("solutoin[" + getService() + "] processed in logic");
                }
            } 
        } 
        
        if (processed) {
            Log.i("tag1" , "solutoin process finished" );
            Context ctx = getContext();
            SERV serv = getService();
            String CategoryString = serv.toString();
            LL.vl("processed by solution[" + getService()+ "]");
            // Each handled intent records an analytics event whose id is the service name and
            // whose label is "cmd".
            MobclickAgent.onEvent(ctx, CategoryString ,"cmd");
        }
        return processed;
	}
	
	public abstract boolean processLogic(VoiceCloudIntent intent);
		
	/**
	 * Repeats the UNKNOWN filtering, this time with the fragment's acceptAnyTextAsKeyword. A
	 * rejected command still reaches onCommand, so a solution can handle text that its fragment
	 * declines. mFragment is dereferenced without a null check, so a fragment must already be set.
	 */
	private boolean performOnCommand(Command command) {
	    boolean processed = false;
	    if (command.getDEF() == Command.UNKNOWN) {
            if (command.hasIntent()) {//这个命令有意图，可能是别人的
                //只有本意图认识的命令和带意图的任意文本可以穿透
                if (mFragment.acceptAnyTextAsKeyword() 
                        && Util.isGlobalCommand(command.getText()) == false)
                processed = mFragment.performOnCommand(command);
            } else {
                //穿透没有特征的任意文本
                processed = mFragment.performOnCommand(command);
            }
	    } else {
	        processed = mFragment.performOnCommand(command);
	    }

        if (processed == false) {
            processed = onCommand(command);
            if (processed) {
                LL.vl("solution[" + getService()+ "]command processed");
            }
        }
        return processed;
	}
	
	protected void setAutoResponseWhenError(boolean autoReponseWhenError) {
		this.autoReponseWhenError = autoReponseWhenError;
	}
	
	public void onBringBackFromStack() {
		newSessionFlag = true;
	}

    public boolean showError(VoiceCloudIntent intent, boolean autoResponse) {
    	return false;
    }
    public boolean showError(VoiceCloudIntent intent) {
		return false;
	}
    
    /**
     * Final, so the order cannot be overridden: the fragment sees the key first, and onKeyUp runs
     * only if the fragment returns false or no fragment is set.
     */
    public final boolean performOnKeyupInSolution(int keyCode, KeyEvent event) {
    	boolean processed = false;
    	if (mFragment != null) {
    		processed = mFragment.onKeyUpOfFragment(keyCode, event);
		}
    	if (!processed) {
    		processed = onKeyUp(keyCode, event);
		}
    	return processed;
    }
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
    	return false;
    }

	/**
	 * Throws instead of returning null, so callers never have to check for an unset service.
	 */
	public final SERV getService() {
	    if (serv == null) {
	        throw new RuntimeException("SERV没有初始化");
	    }
		return serv;
	}
	SERV serv = null;
	public void setSERV(SERV serv) {
	    this.serv = serv;
	}
	public static final String INDEX_SERVICE = "index";
	public static boolean isIndexService(String s) {
		return INDEX_SERVICE.equals(s);
	}
	public boolean shouldBeContinued() {
		return false;
	}
	public boolean needSwitch() {
		return true;
	}
	
	public String getHelp() {
		return null;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Idempotent: a second call while running does nothing. Setting running before showFragment
	 * makes the stored fragment post at once; a null mFragment shows nothing, but onResume still
	 * runs.
	 */
	public final void resume() {
		if (!running) {
			running = true;
			showFragment(mFragment);
			onResume();
		}
	}
	protected void onResume() {}
	/**
	 * Leaves the displayed fragment in place; it only stops later showFragment calls from
	 * scheduling transactions.
	 */
	public final void pause() {
		if (running) {
			Log.i("tag1" , "solution.pause+" + " class="+this.getClass().getName());
			running = false;
			onPause();
		}
	}
	protected void onPause() {}
	public void stop() {
		pause();
	}
	public void destroy() {
		LL.vl(getService().toString() + ".Destroy");
	}
	
	/**
	 * Returns the executor's shared interface, not the one passed to the constructor; getHandler
	 * below uses the constructor's instance instead.
	 */
	public ISolutionInterface getSolutionInterface() {
		return SolutionExecutor.getSolutionInterface();
	}

	/**
	 * Returns false when no fragment is set, so the caller decides what going back means.
	 */
	public boolean goBack() {
    	boolean processed = false;
    	if (mFragment != null) {
    		processed = mFragment.goBackImplInFragment();
		}
    	return processed;
	}
	
	public Handler getHandler() {
		return mSolutionInterface.getHandler();
	}

	public void delayExecute(Runnable r, long delay) {
	}
	
	public void showFragmentNow(SolutionFragment f) {
		showFragmentImpl(f, R.id.fragment_container, true);
	}
	public void showFragment(SolutionFragment f) {
		showFragmentImpl(f, R.id.fragment_container, false);
	}
	/**
	 * mFragment is assigned right away even when nothing is posted. For example, showFragment(A)
	 * while paused only stores A, and the next resume posts A. The posted runnable assigns
	 * mFragment again, so when several shows are queued the last one to run wins.
	 * commitAllowingStateLoss lets the replacement go through even after the activity state was
	 * saved.
	 */
	public void showFragmentImpl(final Fragment f, final int target, boolean showNow) {
		if (f != null) {
			LL.vlt("setFragment:" + getService() + "." + f.getClass().getSimpleName());
			mFragment = (SolutionFragment) f;
    		if (showNow || isRunning()) {
    	    	Handler handler = getSolutionInterface().getHandler();
            	handler.post(new Runnable() {
    				@Override
    				public void run() {
    		    		mFragment = (SolutionFragment) f;
    		    		LL.vlt("Real show fragment:" + getService() + "." + f.getClass().getSimpleName());
    		    		FragmentTransaction ft = SolutionExecutor.getSolutionInterface().getFragmentTransaction();
						ft.replace(target, f);
						ft.commitAllowingStateLoss();
						View v = mFragment.getView();
						if (v != null) {
							v.invalidate();
						}
    				}
    			});
			}
		}
	}
	
	public String getString(int resId){
		return getSolutionInterface().getContext().getString(resId);
	}
	public SolutionFragment getFragment() {
		return mFragment;
	}
	public Context getContext() {
		return getSolutionInterface().getContext();
	}
	
    /**
     * The posted runnable reads mFragment when it runs, not when addView is called, so the view
     * goes to whichever fragment is current at that point, including one set by an earlier queued
     * show.
     */
    public void addView(final View view) {
    	final Handler handler = getSolutionInterface().getHandler();
        lastAddViewTask = new Runnable() {
			@Override
			public void run() {
				mFragment.addView(view);
			}
		};
		handler.post(lastAddViewTask);
    }
    public void removeView(final View view) {
    	Handler handler = getSolutionInterface().getHandler();
        handler.post(new Runnable() {
			@Override
			public void run() {
				mFragment.removeView(view);
			}
		});
    }
    /**
     * Like addView and removeView, the removal is queued on the handler, so it is ordered after
     * any view changes posted before it.
     */
    protected void removeAllViews() {
    	Handler handler = getSolutionInterface().getHandler();
        handler.post(new Runnable() {
			@Override
			public void run() {
				mFragment.removeAllViews();
			}
		});
    }
	int findAndParse(CharSequence[] itemArray, String input) {
		return 0;
	}

	public void setmSolutionInterface(ISolutionInterface mSolutionInterface) {
		this.mSolutionInterface = mSolutionInterface;
	}
	

}
