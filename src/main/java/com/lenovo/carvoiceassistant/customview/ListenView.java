/*
 * Voice-input panel that runs one listen cycle through a small state machine. Once
 * setCanStartListen() has been called, making the view visible creates the iFlytek understanders.
 * It then either plays a start tone followed by recording, or sends preset text straight to text
 * understanding. Recording uses the cloud SpeechUnderstander when the network is up and
 * LocalRecognizer otherwise. End of speech plays a stop tone and moves to UNDERSTANDING, and
 * results go to SolutionExecutor.process. Hiding the view, the back key or cancelling moves to
 * END, which stops recording, releases the engines and player, and tells the solution interface to
 * stop listening.
 */
package com.lenovo.carvoiceassistant.customview;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.LocalRecognizer;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.iflytek.JsonParser;
import com.lenovo.carvoiceassistant.solution.IState;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;
import com.lenovo.carvoiceassistant.solution.StateMachine;

import java.io.IOException;

public class ListenView  extends FrameLayout implements View.OnClickListener,StateMachine, SpeechUnderstanderListener,
TextUnderstanderListener, RecognizerListener {


	private SpeechUnderstander mSpeechUnderstander;
	private TextUnderstander textUnderstander;
	private MediaPlayer mMediaPlayer;
	VolumeView volume;
	private Button btnEndSpeeking;
	private TextView helpView;
	private Handler handler;
	private ConditionVariable mConditionVariable;
	

	private View speechPannel;
	String help;
	String text;
	private View mRootView;
	/**
	 * moveToState rejects a request for the state already held, so repeated transitions are
	 * no-ops.
	 */
	State state = State.INIT;
	
	/**
	 * Static and so shared by every instance; set when LISTENING is entered and read by
	 * stopRecording to pick which engine to stop.
	 */
	private static String mEngineType = "cloud";
	/**
	 * True only while the start tone plays. The completion listener uses it to tell the start tone
	 * from the stop tone, so a finished stop tone never restarts listening.
	 */
	private boolean mStartMusic = false;
	/**
	 * Until this is set, visibility changes are ignored. That includes the setVisibility(GONE) in
	 * initView, which would otherwise trigger END before any engine exists.
	 */
	boolean canStartListen = false;

	private InitListener mSpeechUnderstanderInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// A nonzero init code means the understander failed to start; its description is shown
			// and spoken.
			if (code != 0) {
				Util.showToastWithSpeak(new SpeechError(code).getErrorDescription());
			}
		}
	};
	
	public ListenView(Context context) {
		super(context);
		initView();
	}
	
	public ListenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public ListenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public void setHelp(String help){
		this.help = help;
	}
	
	public void setCommandText(String command){
		this.text =  command;
	}
	
	/**
	 * Engines are recreated on every call, because END destroys them. Example: with text "navigate
	 * home", understandText runs, the state becomes UNDERSTANDING, and the answer arrives in
	 * onResult(UnderstanderResult). With text null, the start tone plays, and its completion
	 * enters LISTENING.
	 */
	public void playStartToneThenListen(){
		initIFlytek(this.getContext());
		if (help == null)
			help = "您可以打音乐、电话、发短信、导航等等...";
		help = help.trim();
		
		if (text == null){
			mStartMusic =true;
			playTone(R.raw.tone_start);	
		}else{
			textUnderstander.understandText(text, this);
			moveToState(State.UNDERSTANDING);
		}
	}

	private void stopRecording() {
		// The cloud engine is stopped only if it is still understanding; the local one is stopped
		// unconditionally.
		if (mEngineType.equalsIgnoreCase("cloud")){
			if (mSpeechUnderstander != null ){
				if (mSpeechUnderstander.isUnderstanding())
					mSpeechUnderstander.stopUnderstanding();	
			}
		}else if (mEngineType.equalsIgnoreCase("local")){
			LocalRecognizer.stop();
		}
	}

	/**
	 * Called from END; playStartToneThenListen recreates all three objects before the next cycle.
	 */
	private void releaseIFlytek() {
		Log.i("tag1","Listen on Destroy");
		if(mSpeechUnderstander != null)
			mSpeechUnderstander.destroy();
		if (textUnderstander != null)
			textUnderstander.destroy();

		if (mMediaPlayer != null)
			mMediaPlayer.release();
	}

	private void initIFlytek(Context context) {
		mSpeechUnderstander = SpeechUnderstander.createUnderstander(context, mSpeechUnderstanderInitListener);
		Util.setSpeechUnderstanderParams(mSpeechUnderstander, context);
		
		textUnderstander = TextUnderstander.createTextUnderstander(context, null);
		initMediaPlayer();
	}

	private void initView() {
		mRootView = LayoutInflater.from(getContext()).inflate(
				R.layout.main_listen, this);
		speechPannel = mRootView.findViewById(R.id.speech_panel);
		volume = (VolumeView) mRootView.findViewById(R.id.volumeView1);
		helpView = (TextView) mRootView.findViewById(R.id.content);
		btnEndSpeeking = (Button) mRootView.findViewById(R.id.button1);
		if (!isInEditMode()){
			// Starts closed; the local-engine branch of moveToState blocks on it while
			// LocalRecognizer initialises.
			mConditionVariable = new ConditionVariable(false);
			// Recognizer callbacks may come from any thread, so volume updates are posted here to
			// reach VolumeView on the main thread.
			handler = new Handler(Looper.getMainLooper());	
			btnEndSpeeking.setOnClickListener(this);
			setVisibility(GONE);
		}
	}
	
	private void initMediaPlayer(){
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// playTone uses prepareAsync, so playback starts here once preparation finishes.
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				mp.start();
			}
		});
		
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				if (mStartMusic){
					moveToState(State.LISTENING);
					mStartMusic = false;
				}
			}
		});				
	}
	
	/**
	 * reset() first lets a player that has already played or is preparing accept a new source. On
	 * any exception the tone is skipped; a skipped start tone never completes, so LISTENING is not
	 * entered.
	 */
	private void playTone(int id){
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try (AssetFileDescriptor afd = getResources().openRawResourceFd(id)) {
				mMediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				mMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// For the wake-up key, LISTENING passes through UNDERSTANDING, while UNDERSTANDING goes to
		// END. Both then end in READY; the key is consumed either way.
		if (Util.isWakeUpKey(keyCode)) {
			switch (state) {
			case LISTENING:
				cancelListen();
				break;
			case UNDERSTANDING:
				cancelUnderstand();
				break;
			default:
				break;
			}
			
			moveToState(State.READY);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Recording stops, and the view waits in UNDERSTANDING for the result of what was captured.
	 */
	void cancelListen(){
		stopRecording();
		moveToState(State.UNDERSTANDING);
	}
	
	
	void cancelUnderstand(){
		// Cancels the cloud understander whatever mEngineType is, then END releases everything.
		mSpeechUnderstander.cancel();
		moveToState(State.END);
	}
	

	@Override
	public void onClick(View v) {
		// The one button means "done speaking" while listening and "cancel" while understanding;
		// other states ignore it.
		switch (state) {
		case LISTENING:
			cancelListen();
			break;
		case UNDERSTANDING:
			cancelUnderstand();
			break;
		default:
			break;
		}
	}
	
	public void setCanStartListen(){
		canStartListen = true;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Only this view's own changes count; its container's changes reach it too.
		if (canStartListen && changedView == this){
			// INVISIBLE and GONE both end the cycle.
			if (visibility== VISIBLE)
				playStartToneThenListen();
			else 
				moveToState(State.END);
		}
		super.onVisibilityChanged(changedView, visibility);
	}
	
	@Override
	public boolean moveToState(IState st) {
		if (st ==  state)
			return false;
		
		// The state is stored before the switch, so INIT and READY are recorded even though they
		// return false.
		state = (State)st;
		switch(state){
		case LISTENING:
			LL.vl("start listen");
			CApp.stopWakeupEngine();
			// The prefix is added on each entry to LISTENING; help was defaulted and trimmed in
			// playStartToneThenListen.
			help = "正在倾听。。。\n"+ help;
			btnEndSpeeking.setText("说完了");
			helpView.setText(help);
			speechPannel.setVisibility(VISIBLE);
			//启动语义识别,如果有网络，则使用云端识别，否则使用本地识别
			if (SolutionUtil.isNetAvail(getContext())){
				mEngineType = "cloud";
				mSpeechUnderstander.startUnderstanding(this);
			}else{
				mEngineType = "local";
				// If initInstance returns false, the calling thread waits up to 3000 ms on
				// mConditionVariable, then starts anyway.
				if (!LocalRecognizer.initInstance(getContext(), mConditionVariable))
					mConditionVariable.block(3000L);
				LocalRecognizer.setListener(this);
				LocalRecognizer.start();
			}
			break;
		case UNDERSTANDING:
			help = "正在理解您说的话...";
			helpView.setText(help);
			btnEndSpeeking.setText("取消理解");
			break;
		case END:
			// Clearing help and text makes the next cycle use the default help and voice mode
			// unless setCommandText is called again.
			help = null;
			text = null;
			stopRecording();
			releaseIFlytek();
			SolutionExecutor.getSolutionInterface().stopListen();
			break;
		default :
			return false;
		}
		return true;
	}
	
	@Override
	public void onResult(RecognizerResult results, boolean isLast) {
		// Local grammar results arrive here. isLast is not checked, so every callback that parses
		// to non-null text is processed.
		String text = JsonParser.parseGrammarResult(results.getResultString());
		LL.vl("recognized");
		if (text != null)
			SolutionExecutor.process(text);
	}
	
	@Override
	public void onBeginOfSpeech() {
	}

	@Override
	public void onEndOfSpeech() {
		// By now mStartMusic is false, so this tone's completion leaves the state alone.
		playTone(R.raw.tone_stop);
		LL.vl("record done, try to understand");
		moveToState(State.UNDERSTANDING);
	}

	@Override
	public void onError(SpeechError error) {
		// The state is left unchanged; only a tone and the error display follow.
		playTone(R.raw.tone_stop);
		LL.vl("OnText/Speech Error");
		SolutionExecutor.showAsError(error.getErrorDescription(), "");
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	}

	@Override
	public void onResult(final UnderstanderResult result) {
		// The text-understanding result string is passed to SolutionExecutor as is.
		SolutionExecutor.process(result.getResultString());
	}
	@Override
	public void onVolumeChanged(final int level) {
		handler.post(new Runnable(){

			@Override
			public void run() {
				volume.setVolume(level);
				
			}
		});
	}

	public boolean onBackKey(){
		// LISTENING has no break and runs into the UNDERSTANDING case. Its second END request is a
		// no-op because END is already held. The method returns false in every case.
		switch(state){
		case LISTENING:
			stopRecording();
			moveToState(State.END);
		case UNDERSTANDING:
			moveToState(State.END);
			break;
		default:
			break;
		}

		return false;
	}
	/**
	 * moveToState acts only on LISTENING, UNDERSTANDING and END; the other values are only
	 * recorded.
	 */
	enum State implements IState{
		INIT,
		READY, 
		LISTENING, 
		UNDERSTANDING,
		END
	}
}
