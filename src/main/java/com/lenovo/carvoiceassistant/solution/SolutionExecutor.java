/*
 * Routes voice recognition results to solution objects and runs their processing one request at a
 * time under a small state machine. A result string becomes an intent in buildIntent and is
 * wrapped in a Task. That task is wrapped again in a WrappedTask, which moves the executor to
 * PROCESSING and is posted to the main-thread handler after 100 ms. When it runs, the intent is
 * offered first to the float window, then to the current solution, then to a solution looked up by
 * operation and service, which becomes current while the previous one is kept on a stack.
 * Completion returns the state to ACTIVE and broadcasts PROCESS_COMPLETED, unless the work moved
 * to a separate thread that completes on its own. Most static entry points dereference the
 * singleton, so init must run before them.
 */
package com.lenovo.carvoiceassistant.solution;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import org.json.JSONObject;

import com.iflytek.cloud.SpeechError;
import com.lenovo.carvoiceassistant.BasicSynthesizerListener;
import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.TTS;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.fragment.ConfirmFragment;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.music.MusicSolution;
import com.lenovo.carvoiceassistant.onlinemusic.OnlineMusicSolution;
import com.lenovo.carvoiceassistant.solution.others.ErrorSolution;
import com.lenovo.carvoiceassistant.solution.others.FunctionSolution;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * SolutionExecutor is the sole executor to process solutions
 * This class is singleton
 */
public class SolutionExecutor implements StateMachine {
	/**
	 * Set by init; most static methods dereference it without a check, so calling them before init
	 * throws NullPointerException.
	 */
	public static SolutionExecutor instance = null;

    public ISolutionInterface mSolutionInterface;

    /**
     * Percentage of the music stream's device maximum that adjustVolumeImpl treats as full volume;
     * static, so setMaxVolume changes it for every caller.
     */
    static int maxVol = 100;

	/**
	 * Keyed by SERV name, plus one extra key built from the OP.SEARCH and SERV.MUSIC names for the
	 * online music solution.
	 */
	private Map<String, Solution> mSolutions;
	/**
	 * Previously active solutions, most recent first; prevSolutionImpl takes from the front, and
	 * switching to a FunctionSolution empties it.
	 */
	private LinkedList<Solution> mSolutionsStack;
	private Solution mCurrentSolution, mHomeSolution;
	private ErrorSolution mErrorSolution;
	private SISBReceiver sisbReceiver;
	private ExecutorService mExecutor;

	// command manager to transform learned voice to command
	IntentPairManager commandManager = new IntentPairManager();

	State state = State.INIT;//default state;
	/**
	 * Last WrappedTask posted with a delay, kept so cancelProcessing can remove it from the
	 * handler before it runs.
	 */
	private WrappedTask pendingTask;
	private String tips = "";
	private VoiceCloudIntent curIntent = null;
	/**
	 * Intents still to be handled by the running Task, taken from the front; because pushIntent
	 * also adds at the front, the most recently pushed intent is handled first.
	 */
	private static LinkedList<VoiceCloudIntent> mRedirectIntents = new LinkedList<VoiceCloudIntent>();

	/**
	 * Only stores collaborators; the solutions are built afterwards by initSolutions in init. The
	 * cast requires the interface object to also be a Context.
	 */
	private SolutionExecutor(Bundle savedInstanceState,
			ISolutionInterface solutionInterface) {
		mSolutionInterface = solutionInterface;
		mSolutions = new HashMap<String, Solution>();
		mSolutionsStack = new LinkedList<Solution>();
		mExecutor = Executors.newSingleThreadExecutor();
		sisbReceiver = new SeSISBReceiver((Context) solutionInterface);
	}

	/**
	 * Tips are spoken and toasted by onUIReady and then cleared.
	 */
	public static void setTips(int tipsID) {
		String stips = CApp.getStr(tipsID);
		setTips(stips);
	}

	public static void setTips(String tips) {
		instance.tips = tips;
	}

	public static String getTips() {
		return instance.tips;
	}

	public static final String GO_BACK = "go_back";
	public static final String PREV_SOLUTION = "prev_solution";

	public static void performGoBack() {
		process(GO_BACK);
	}

	public static void prevSolution() {
		process(PREV_SOLUTION);
	}

	/**
	 * Accepts raw recognizer output as well as the GO_BACK and PREV_SOLUTION tokens, which are
	 * wrapped as plain-text intents.
	 */
	public static void process(String voiceResult) {
		LL.vl("start to prorcess" + voiceResult);
		VoiceCloudIntent intent = buildIntent(voiceResult);
		LL.vl("intent=" + intent.toString());
		SolutionExecutor.Task task = instance.new Task(intent);
		SolutionExecutor.process(task);
	}

	/**
	 * solution should call this method to put task into one queued thread
	 * 
	 * @param task
	 */
	public static void process(Runnable task) {
		// While a request is processing, a nested request runs inline on the caller's thread
		// instead of being queued, so it skips prepare and does not trigger a second completion.
		if (instance.state == State.PROCESSING) {
			if (task != null) {
				task.run();
			}
		} else {
			WrappedTask wrappedTask = instance.new WrappedTask(task);
			instance.submitTask(wrappedTask);
		}

	}

	/**
	 * Side effect: a music intent handled by a MusicSolution whose current playlist is empty is
	 * marked as not a short task before it is returned.
	 */
	private VoiceCloudIntent getCurIntentImpl() {
		if (null != curIntent) {
			if (SERV.MUSIC.toString().equals(curIntent.getService())) {
				if (MusicSolution.class.isInstance(getSolutionToProcessIntentImpl(curIntent))) {
					MusicSolution ms = (MusicSolution) getSolutionToProcessIntentImpl(curIntent);
					if (ms.getCurrentPlayList().getCount() == 0) {
						curIntent.isShortTask = false;
					}
				}
			}
		}
		return curIntent;
	}

	// static method to get current intent
	public static VoiceCloudIntent getCurrentIntent() {
		return instance.getCurIntentImpl();
	}

	/**
	 * prepare runs synchronously, so the state is already PROCESSING during the 100 ms delay; a
	 * process call arriving in that window runs inline, before the posted task.
	 */
	private void submitTask(WrappedTask wrappedTask) {
		wrappedTask.prepare();
		pendingTask = wrappedTask;
		runInMainThread(wrappedTask, 100);
	}

	/**
	 * Every completion path ends here: it clears the separate-thread flag and the current intent
	 * before announcing completion.
	 */
	private void onProcessCompletedImpl() {
		LL.vlt("---------onProcessCompleted");
		isWorkingInSeparatedThread = false;
		curIntent = null;
		moveToState(State.ACTIVE);
		CApp.getInstance().sendBroadcast(
				new Intent(SESB.PROCESS_COMPLETED.toString()));
	}

	/**
	 * Ends the running processing: a task not yet started is dropped, and the app returns to
	 * ACTIVE.
	 */
	public static void cancelProcessing() {
		// Only acts while PROCESSING; if the posted task has already started, removing it does
		// nothing, but the state still returns to ACTIVE.
		if (instance.state == State.PROCESSING) {
			instance.mSolutionInterface.getHandler().removeCallbacks(instance.pendingTask);
			instance.onProcessCompletedImpl();
		}
	}

	public static void refreshInterface() {

	}

	public static void cleanup() {
	}

	class SeSISBReceiver extends SISBReceiver {
		public SeSISBReceiver(Context context) {
			super(context);
		}

		@Override
		protected void onUIReady() {
			// A pending question takes priority over tips; tips are cleared whichever branch runs.
			if (SolutionExecutor.needResponse()) {
				askForResponse(getQuestion());
			} else if (Util.isEmpty(getTips())) {
			} else {
				Util.showToastWithSpeak(getTips());
			}
			clearTips();
			instance.moveToState(State.ACTIVE);
		}

		@Override
		protected void onListenStarted() {
			SolutionExecutor.pause();
		}

		@Override
		protected void onListenCompleted() {

		}

	}

	enum State implements IState {
		INIT, PROCESSING, ACTIVE, PAUSE
	}

	public static boolean isWorkingInSeparatedThread = false;

	public enum SESB {
		PROCESS_STARTED, PROCESS_COMPLETED, UNKNOWN;
		/**
		 * Case-insensitive; null or unknown names give UNKNOWN because the exception from
		 * toUpperCase or valueOf is swallowed.
		 */
		public static SESB myValueOf(String s) {
			SESB o = UNKNOWN;
			try {
				o = valueOf(s.toUpperCase());
			} catch (Exception e) {
			}
			return o;
		}
	}

	@Override
	public boolean moveToState(IState st) {
		boolean ret = true;
		// Re-entering the current state returns true with no side effects, so a repeated
		// PROCESSING does not broadcast again.
		if (state == st) {
			ret = true;
		} else if (!State.class.isInstance(st)) {
			ret = false;
		} else {
			// The state is assigned before the switch, so moving to INIT stores it but returns
			// false.
			state = (State) st;
			switch (state) {
			case ACTIVE:

				break;
			case PAUSE:
				mCurrentSolution.pause();
				break;
			case PROCESSING:
				// Starting to process stops any spoken question and discards it along with the
				// tips.
				clearQuestion();
				CApp.getInstance().sendBroadcast(
						new Intent(SESB.PROCESS_STARTED.toString()));
				break;
			default:
				ret = false;
				break;
			}
		}
		return ret;
	}

	private void clearTips() {
		tips = "";
	}

	public static void release() {
		// Destroys every solution, then stops listening for broadcasts, then shuts down the
		// executor service.
		instance.releaseSolutions();
		instance.sisbReceiver.unregister();
		instance.mExecutor.shutdown();
	}

	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		return instance.onKeyUpImpl(keyCode, event);
	}

	public static void restoreVolume() {
		instance.adjustVolumeImpl(true);
	}

	public static void shrinkVolume() {
		instance.adjustVolumeImpl(false);
	}

	private boolean onKeyUpImpl(int keyCode, KeyEvent event) {
		return mCurrentSolution.performOnKeyupInSolution(keyCode, event);
	}

	private void initSolutions(Bundle savedInstanceState) {

		// Each SERV with a solution class is built reflectively through a constructor taking
		// ISolutionInterface; a failure is printed and skipped, leaving that service out of the
		// map.
		for (SERV serv : SERV.values()) {
			try {
				Class<? extends Solution> solutionClass = serv.getEnumClass();
				if (null == solutionClass) {
					continue;
				}
				Constructor<? extends Solution> solutionCons = solutionClass
						.getConstructor(ISolutionInterface.class);
				Solution solution = solutionCons.newInstance(mSolutionInterface);
				solution.setSERV(serv);
				System.out.println(serv.toString());
				mSolutions.put(serv.toString(), solution);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} // end for
		// Registered under the concatenation of the OP.SEARCH and SERV.MUSIC names, the same
		// operation-plus-service form that getSolutionToProcessIntentImpl tries first.
		Solution solution = new OnlineMusicSolution(mSolutionInterface);
		solution.setSERV(SERV.MUSIC);
		mSolutions.put(OP.SEARCH.toString() + SERV.MUSIC.toString(), solution);
		mErrorSolution = (ErrorSolution) mSolutions.get(SERV.ERROR.toString());
		mHomeSolution = (FunctionSolution) mSolutions.get(SERV.FUNCTION
				.toString());
		// The function solution is the home solution and the first current one.
		mCurrentSolution = mHomeSolution;
	}

	private void releaseSolutions() {
		for (String key : mSolutions.keySet()) {
			Solution solution = mSolutions.get(key);
			solution.destroy();
		}
	}

	private void adjustVolumeImpl(boolean positive) {
		AudioManager audioManager = (AudioManager) mSolutionInterface
				.getContext().getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Example: a device maximum of 15 and maxVol 80 give 12, and shrinking sets (int)(12 *
		// 0.6) = 7; the flags argument 0 shows no volume UI.
		maxVolume = (int) (1.0 * maxVol * maxVolume / 100);
		if (!positive) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) (maxVolume * 0.6), 0);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
					0);
		}
	}

	private VoiceCloudIntent pullIntent() {
		if (mRedirectIntents.size() > 0) {
			return mRedirectIntents.pop();
		} else {
			return null;
		}
	}

	/**
	 * Pop a solution from solution stack
	 */
	public void prevSolutionImpl() {
		// An empty stack gives null, so the home solution is used; false keeps the solution being
		// left off the stack.
		Solution solution = mSolutionsStack.poll();
		if (solution == null) {
			solution = mHomeSolution;
		}
		switchSolution(solution, false);
	}

	public static void pushIntent(VoiceCloudIntent intent) {
		mRedirectIntents.push(intent);
	}

	public static Solution getSolutionToProcessIntent(VoiceCloudIntent intent) {
		return instance.getSolutionToProcessIntentImpl(intent);
	}

	public Solution getSolutionToProcessIntentImpl(VoiceCloudIntent intent) {
		String operation = intent.getOperation();
		String service = intent.getService();
		operation = operation == null ? "" : operation;
		service = service == null ? "" : service;
		// Example: operation "search" and service "music" give key "SEARCHMUSIC"; if no solution
		// has that key, "MUSIC" alone is tried, and null is returned when neither exists.
		service = service.toUpperCase();
		operation = operation.toUpperCase();
		String keyString = operation + service;
		Solution solution = mSolutions.get(keyString);
		if (solution == null) {
			solution = mSolutions.get(service);
		}
		return solution;
	}

	private void switchSolution(Solution solution) {
		switchSolution(solution, true);
	}

	private void switchSolution(Solution solution,
			boolean rememberPrevSolution) {
		// Switching to the current solution does nothing, so it is not stopped and the stack is
		// untouched.
		if (solution == mCurrentSolution) {

		} else {
			Solution prevSolution = mCurrentSolution;
			mCurrentSolution = solution;
			prevSolution.stop();
			// Reaching the home solution empties the history. Otherwise the previous solution is
			// remembered only when asked to and when the target is the error solution or the
			// previous solution wants to continue; removing it first keeps a single copy.
			if (mCurrentSolution instanceof FunctionSolution) {
				mSolutionsStack.clear();
			} else if (rememberPrevSolution
					&& (ErrorSolution.class.isInstance(solution) || prevSolution
							.shouldBeContinued())) {
				// Add prev solution onto mSolutionsStack
				mSolutionsStack.remove(prevSolution);
				mSolutionsStack.addFirst(prevSolution);
			}
		}
	}

    private static final String IFLYTEK_ERROR = "{\"rc\":0,\"service\":\"iflytek\",\"text\":\"%s\",\"help\":\"%s\"}";

	/**
	 * Handles one intent: float window first, then iflytek errors, then the redirect queue through
	 * current and looked-up solutions.
	 */
	private class Task implements Runnable {
		VoiceCloudIntent intent;

		public Task(VoiceCloudIntent intent) {
			this.intent = intent;
		}

		@Override
		public void run() {
			boolean processed = false;
			String text = intent.getText();
			// 1, show the message to user in TOAST
			if (!Util.isGlobalCommand(text)) {
				Util.showToastWithoutSpeak(intent.getText());
			}

			boolean commandProcessedByFloadWindow = false;
			// 2, process by float window if needed
			if (mSolutionInterface.isFloatWindowWorking()) {
				SolutionFragment floatWindow = mSolutionInterface
						.getFloatSolutionFragment();
				// The command is built with the command map of the float window's own solution.
				Command command = Command.getCommandFromIntent(intent,
						floatWindow.getSolution().cpm);
				processed = floatWindow.performOnCommand(command);
				commandProcessedByFloadWindow = processed;
				if (processed) {
					// show might change size
					mSolutionInterface.showFloatWindowNow();
					LL.vl("command processed by floatWindow"
							+ command.toString());
				}
			}
			// if not processed, handle errors reported by iflytek
			if (!processed && isIFlytekError(intent.getService())) {
				LL.vl("error:" + intent.toString());
				// Inside a confirmation dialog the error is only spoken, so the dialog stays on
				// screen instead of being replaced by the error solution.
				if (getCurrentSolution().getFragment() instanceof ConfirmFragment) {
					Util.showToastWithSpeak(intent.getText());
				} else
					showErrorSolution(intent);
				processed = true;
			}
			if (!processed) {
				// Seeding the queue with this intent lets solutions push follow-up intents during
				// processing, which this loop handles until the queue is empty.
				pushIntent(intent);
				while (null != (intent = pullIntent())) {

					// text is still the original intent's text, so a navigation command never
					// causes a step back out of the error solution, even for intents pushed later.
					if (mCurrentSolution == mErrorSolution
							&& !text.equals(GO_BACK)
							&& !text.equals(PREV_SOLUTION)) {
						LL.vl("current solution is error, try to process by prev solution");
						prevSolutionImpl();
					}

					Solution currentSolution = mCurrentSolution;
					processed = currentSolution.process(intent);
					if (processed) {
						LL.vl("process by current soliton");
					}

					// if not processed,process by new solution
					if (!processed) {
						// With no matching solution, the error is shown and the loop moves on to
						// the next queued intent.
						Solution solution = getSolutionToProcessIntent(intent);
						if (solution == null) {
							LL.vl("no solution to process this intent");
							showErrorSolution(intent);
							continue;
						}
						if (!processed) {
							LL.vl("try to with new solution");
						}
						// The looked-up solution is prepared before the switch decision, and the
						// result of its process call is not checked.
						solution.onBringBackFromStack();
						if (solution.needSwitch()) {
							switchSolution(solution);
						}
						solution.process(intent);
					}

				}
			}
			// A float window that did not handle the command is hidden for a while, except on
			// PREV_SOLUTION.
			if (!commandProcessedByFloadWindow
					&& mSolutionInterface.isFloatWindowWorking()
					&& !text.equals(PREV_SOLUTION)) {
				mSolutionInterface.hideFloatWindowForAWhile();
			}
		}
	}

	private boolean isIFlytekError(String service) {
		return "iflytek".equals(service);
	}

	public static void showResponseDialog(RDOptions options) {
		SolutionFragment prevFragment = options.getPrevFragment();
		// An invisible previous fragment is dropped; a visible one is walked back past every
		// ConfirmFragment so the new dialog never returns to another confirmation.
		if (null == prevFragment || !prevFragment.isVisible()) {
			prevFragment = null;
		} else { // make sure only one ConfirmFragment in stack
			while (prevFragment instanceof ConfirmFragment) {
				ConfirmFragment confirmFragment = (ConfirmFragment) prevFragment;
				prevFragment = confirmFragment.getPrevFragment();
			}
		}
		options.prevFragment = prevFragment;
		ConfirmFragment cf = new ConfirmFragment(options);
		options.curSolution.showFragment(cf);
	}

	public static void init(Bundle savedInstanceState,
			ISolutionInterface solutionInterface) {
		instance = new SolutionExecutor(savedInstanceState, solutionInterface);
		instance.initSolutions(savedInstanceState);
	}

	/**
	 * matches needs the whole string to start with "{" and end with "}"; otherwise, e.g., call
	 * home becomes {"rc":0,"service":"unknown","text":"call home"}. Telephone, message and
	 * unsupported services may then be replaced by a learned intent. The result is also stored as
	 * the current intent.
	 */
	public static VoiceCloudIntent buildIntent(String voiceResult) {
		// Input that is not a whole {...} object is wrapped as an "unknown" service intent, with
		// the raw text as a JSON string.
		if (!voiceResult.matches("^\\{.*\\}")) {
			voiceResult = "{\"rc\":0,\"service\":\"unknown\",\"text\":"
					+ JSONObject.quote(voiceResult) + "}"; // pure string, not an intent
									// object
			LL.vl("wrap raw string to intent:" + voiceResult);
		}

		VoiceCloudIntent intent = VoiceCloudIntent.fromJsonString(voiceResult);
		String service = intent.getService();
		service = service == null ? "unknown" : service.toUpperCase();
		// if the intent is a default service which is not supported ,try preprocess it
		if (service.equals(SERV.TELEPHONE.toString())
				|| service.equals(SERV.MESSAGE.toString())
				|| !isSupportedService(intent)) {
			intent = instance.preProcessIntent(intent);
		}

		instance.curIntent = intent;
		return intent;
	}
	
	public static Solution getCurrentSolution() {
		return null == instance ? null : instance.mCurrentSolution;
	}

	public void goBackInternal() {
		// The solution's own back step is tried first; only if it declines does the previous
		// solution come back.
		if (!mCurrentSolution.goBack()) {
			instance.prevSolutionImpl();
		}
	}

	public static boolean isSupportedService(VoiceCloudIntent intent) {
		SERV serv = SERV.myValueOf(intent.getService());
		return serv != SERV.UNKNOWN;
	}

	VoiceCloudIntent preProcessIntent(VoiceCloudIntent intent) {
		VoiceCloudIntent ci;
		String text = intent.getText();
		// Maps the spoken text to a learned intent; without one the original intent is kept.
		VoiceCloudIntent newIntent = commandManager.getIntent(text);
		if (newIntent != null) {
			LL.vl("reset intent:");
			LL.vl("old:" + intent);
			LL.vl("new:" + newIntent);
			ci = newIntent;
		} else
			ci = intent;
		return ci;
	}

	public static void pause() {
		instance.moveToState(State.PAUSE);
	}

	class WrappedTask implements Runnable {
		Runnable task;

		WrappedTask(Runnable task) {
			this.task = task;
		}

		/**
		 * Pausing first lets the PAUSE transition call pause on the current solution before
		 * PROCESSING broadcasts that processing started.
		 */
		public void prepare() {
			sessionID++;
			LL.vlt("---------SE.process[" + sessionID + "]start:");
			pause();
			moveToState(State.PROCESSING);
			isWorkingInSeparatedThread = false;
			clearTips();
		}

		@Override
		public void run() {
			if (task != null) {
				task.run();
			}
			LL.vlt("---------SE.process[" + sessionID + "]end");
			// If the task handed work to processInSeparatedThread, that thread reports completion
			// itself. Skipping it here prevents completing twice, or completing before the work
			// ends.
			if (!isWorkingInSeparatedThread) {
				onProcessCompletedImpl();
			}
		}
	}

	/**
	 * Counts prepared tasks; it appears only in the start and end log lines.
	 */
	int sessionID = 0;
	String reg = "^.*[，,]";
	Pattern pattern = Pattern.compile(reg);

	private boolean muted = false;
	private String question = "";

	private static void showErrorSolution(VoiceCloudIntent intent) {
		// The current solution may show the error itself; otherwise the error solution records it
		// and becomes current, which also pushes the old solution onto the stack.
		if (instance.mCurrentSolution.showError(intent)) {
			return;
		}
		if (instance.mCurrentSolution != instance.mErrorSolution) {
			instance.mErrorSolution
					.setCurrentSolution(instance.mCurrentSolution);
			instance.switchSolution(instance.mErrorSolution);
		}
		instance.mErrorSolution.processLogic(intent);
	}

	public static String getCurrentHelp() {
		if (null != instance && null != instance.mCurrentSolution) {
			return instance.mCurrentSolution.getHelp();
		}
		return null;
	}

	public static boolean isInitialized() {
		return null != getCurrentSolution();
	}

	public static void runInMainThread(Runnable runnable) {
		instance.mSolutionInterface.getHandler().post(runnable);
	}

	public static void runInMainThread(Runnable runnable, long delay) {
		instance.mSolutionInterface.getHandler().postDelayed(runnable, delay);
	}

	/**
	 * The new ceiling takes effect immediately by setting the music stream to full volume under
	 * it.
	 */
	public static void setMaxVolume(int nVol) {
		SolutionExecutor.maxVol = nVol;
		SolutionExecutor.restoreVolume();
	}

	public static ISolutionInterface getSolutionInterface() {
		return instance.mSolutionInterface;
	}

	public static void mute() {
		instance.muted = true;
	}

	public static void unmute() {
		instance.muted = false;
	}

	public static boolean isMuted() {
		return instance.muted;
	}

	public static void start() {
		instance.sisbReceiver.register();
		instance.mCurrentSolution.resume();
		// Sets ACTIVE directly, bypassing moveToState, so nothing is broadcast.
		instance.state = State.ACTIVE;
	}

	public static Solution getSolution(SERV serv) {
		return instance.mSolutions.get(serv.toString());
	}

	public static void processInSeparatedThread(Runnable runnable) {
		// The flag is set before the thread starts, so the enclosing WrappedTask.run sees it and
		// leaves onProcessCompletedImpl to this thread. The completion is posted to the main thread,
		// after that run, and comes even when the runnable throws.
		isWorkingInSeparatedThread = true;
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					runInMainThread(new Runnable() {
						@Override
						public void run() {
							instance.onProcessCompletedImpl();
						}
					});
				}
			};
		};
		t.start();
	}

	public static void askForResponse(String ask) {
		// Offline, the question is only shown as a toast and is not stored, so onUIReady will not
		// ask it again.
		if (Util.isInternetAvailable()) {
			setQuestion(ask);
			TTS.startSpeaking(ask, new BasicSynthesizerListener() {
				@Override
				public void onCompleted(SpeechError error) {
					// Listening starts only if the question was not cleared during speech and the
					// network is still available.
					if (needResponse() && Util.isInternetAvailable()) {
						clearQuestion();
						instance.mSolutionInterface.startListen();
					}
					super.onCompleted(error);
				}
			});

		} else {
			Util.showToastWithoutSpeak(ask);
		}
	}

	public static boolean needResponse() {
		return !Util.isEmpty(instance.question);
	}

	public static SolutionExecutor getInstance() {
		return instance;
	}

	public static void clearQuestion() {
		TTS.stopSpeaking();
		// Sets tips and question to null rather than an empty string.
		instance.tips = null;
		instance.question = null;
	}

	public static String getQuestion() {
		return instance.question;
	}

	public static void setQuestion(String quest) {
		instance.question = quest;

	}

	public static void showAsError(String errorDescription, String help) {
		// Example: ("x", "y") gives {"rc":0,"service":"iflytek","text":"x","help":"y"}, which Task
		// handles as an iflytek error; the arguments are inserted as they are.
		String msg = String.format(IFLYTEK_ERROR, errorDescription, help);
		process(msg);
	}
}
