/*
 * Runs the voice assistant's single screen. onCreate builds the views and starts shared services,
 * onResume registers receivers and starts SolutionExecutor, and onDestroy tears them down. Key
 * releases arrive through onKeyUp, which remaps some codes, starts or answers listening, or hands
 * the key to SolutionExecutor. moveToState keeps a State value, shows one panel in the listen
 * container and can send a broadcast. A float window holds a SolutionFragment in the
 * sub-container; its show and hide steps run on mHandler, and a delayed message brings it back
 * after it is hidden.
 */
package com.lenovo.carvoiceassistant;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lenovo.carvoiceassistant.contact.ContactUploader;
import com.lenovo.carvoiceassistant.customview.CommandView;
import com.lenovo.carvoiceassistant.customview.ListenView;
import com.lenovo.carvoiceassistant.customview.ProcessingView;
import com.lenovo.carvoiceassistant.fragment.ConfirmFragment;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.onlinemusic.DownloadServiceMusic;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.IState;
import com.lenovo.carvoiceassistant.solution.SESBReceiver;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;
import com.lenovo.carvoiceassistant.solution.StateMachine;
import com.lenovo.carvoiceassistant.solution.others.FeedbackFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Passes itself to SolutionExecutor.init, so the executor reaches the UI and state changes through
 * the ISolutionInterface and StateMachine overrides below.
 */
public class MainActivity extends Activity implements ISolutionInterface, StateMachine {
    
    /**
     * Sub-container (fragment_subcontainer) that hosts the float SolutionFragment; it is always
     * shown or hidden opposite mainContainer.
     */
    private View 			floatContainer;
    /**
     * Holds one of the three panels below at a time, or is hidden when none should show.
     */
    private View            listenContainer;
    private ListenView		listeningView;
    private CommandView     commandView;
    private ProcessingView  processingView;
    
    private ExternalFunctionReceiver  mPhoneStateReceiver;
    /**
     * Held from onCreate until onDestroy.
     */
    private PowerManager.WakeLock	mWakeLock;
    
    
    
    /**
     * Created on the main thread with the activity; posted runnables and the message codes
     * declared further down run here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fires after the 6000 ms delay set by showFloatWindowLater and tries to show the
                // float window again, which may wait once more for feedback or confirm fragments.
                case MSG_HIDE_FLOAT_WINDOW:
                {
                    showFloatWindowNow();
                    break;
                }
                case MSG_START_LISTEN:
                {
                    startListen();
                    break;
                }
                // Sent by moveToState(PROCESSING) only for long tasks, and removed when the state
                // becomes ACTIVE.
                case MSG_SHOW_PROCESSING:
                {
                    showViewInListeningContainer(processingView);
                    break;
                }
            }
        }
    };
    
    SESBReceiver sesb;
    
    /**
     * Implements IState so it can pass through the generic moveToState.
     */
    enum State implements IState
    {
        INIT,
        LISTENING,
        UNDERSTANDING,
        PROCESSING,
        ACTIVE
    };
    
    /**
     * Reset to INIT on every onResume; moveToState compares against it to skip repeat transitions.
     */
    State  state = State.INIT;
    boolean isRunningSetupWizard = false;	//is still running setup wizard
    
    
    /**
     * True from onCreate until the end of onResume; while true, a wake-up key asks a spoken
     * question instead of opening the listen panel.
     */
    private boolean isBringFromBackGround = true;
    /**
     * onKeyUp compares it with the current time to swallow a BACK that comes too soon after it.
     */
    long lastListenFinishTime = System.currentTimeMillis();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        
           // Passing null instead of savedInstanceState keeps the framework from restoring saved
           // fragments into the containers.
           super.onCreate(null);
           Util.init(this);
           
           initMainUI();
           
           // Runs after initMainUI, so any callback from the executor finds the view fields
           // already set.
           SolutionExecutor.init(null,this);
         
                      
           adjustVolumeToMax();
           acquireWakeLock();
           // Built here but registered only in onResume and unregistered in onDestroy.
           mPhoneStateReceiver = new ExternalFunctionReceiver(this, this);
           sesb = new MySESBReceiver(this);
           MobclickAgent.updateOnlineConfig(this);
           isBringFromBackGround = true;
           
           // The wake-up engine starts here only with a network connection; entering ACTIVE starts
           // it again.
           if(Util.isInternetAvailable()) {
        	   CApp.startWakeupEngine();
           }
           LL.vlt("MainActivity.onCreate");
        }
    
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
    	super.onPostCreate(savedInstanceState);
    	// Contact upload runs on its own thread, so the spoken hint below is not held up by it.
    	uploadContacts();
        Util.showToastWithSpeak("请点击麦克风并在提示之后说话，说完后请再次点击麦克风。");
    	LL.vlt("MainActivity.onPostCreate");
    }
    
    int     mainVisible = View.VISIBLE;
    int     subVisible = View.GONE;
    
    /**
     * Looks up the containers and the three listen-panel views once; every later visibility change
     * works on these references.
     */
    private void initMainUI()
    {
        // Apply the main view
    	setContentView(R.layout.activity_main); 	
    	mainContainer = findViewById(R.id.fragment_container);
    	floatContainer = findViewById(R.id.fragment_subcontainer);
    	listenContainer = findViewById(R.id.listen_container);
    	listeningView = (ListenView) findViewById(R.id.listening);
    	commandView = (CommandView)findViewById(R.id.command);
    	processingView = (ProcessingView)findViewById(R.id.processing);
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	  super.onNewIntent(intent);     
         LL.vl("MainActivity.new intent");
         // Storing the new intent lets the following onResume read the remote-control key from it;
         // without setIntent, getIntent would still return the first launch intent.
         setIntent(intent);    
    }
    
   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onResume() 
    {    
    	
    	LL.vlt("MainActivity.onResume");
    	super.onResume();
    	// While the setup-wizard flag is set, nothing is registered or started.
    	if (isRunningSetupWizard)
    		return;
    
        MobclickAgent.onResume(this); 
    	IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        // Delivers outgoing-call, phone-state and Bluetooth connection-state broadcasts to
        // ExternalFunctionReceiver.
        mPhoneStateReceiver.register(filter);  
        sesb.register();
        Intent i = new Intent(this, DownloadServiceMusic.class);
        startService(i);
        
        // Started on every resume and paused in onPause.
        SolutionExecutor.start();
        // Resetting to INIT means the moveToState(ACTIVE) below is not skipped as a repeat.
        state = State.INIT;
        
        if (getIntent() != null)
        {
            // RemoteControlReceiver puts the key under this extra; -1 is returned when the
            // activity was opened without it.
            int keyCode = getIntent().getIntExtra(RemoteControlReceiver.REMOTECONTROL_KEY,  -1);
            // Clearing the intent makes the key act once; a later resume without a new intent sees
            // null and skips this block.
            setIntent(null);
            if (Util.isWakeUpKey(keyCode))
            {
            	CApp.setNeedCommandButton(false);
                LL.vl("invoke from key. command not needed");
            
                // Replays the key with a null event while isBringFromBackGround is still true,
                // which onKeyUp checks for wake-up keys.
                onKeyUp(keyCode, null);            
            }
        }

       
        if (CApp.needCommandButton())
        {
        	moveToState(State.ACTIVE);
        }
          
        
        
        // Cleared last, so only a key replayed above takes the from-background path.
        isBringFromBackGround = false;
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech is cut off and the executor paused whenever the activity leaves the foreground.
        TTS.stopSpeaking();       
        SolutionExecutor.pause();
        MobclickAgent.onPause(this);
       
        
    }

    @Override
    public void onDestroy()
    {
    	Intent intent = new Intent(getContext(),VoiceWakeupService.class);
        this.stopService(intent);
        mPhoneStateReceiver.unregister();
        sesb.unregister();
        SolutionExecutor.release();
        releaseWakeLock();
        Util.release();
        super.onDestroy();    
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {   
       return super.onKeyDown(keyCode, event);
      
    }
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
	
		LL.vl("main activty keycode="+keyCode);
	
		// Remaps DPAD_LEFT to ENTER, DPAD_RIGHT and MEDIA_PREVIOUS to BACK, and MENU to F5.
		int newKeyCode = keyCode;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			newKeyCode = KeyEvent.KEYCODE_ENTER;
		}
		
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
		{
			newKeyCode = KeyEvent.KEYCODE_BACK;		
		}
		
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			newKeyCode = KeyEvent.KEYCODE_F5;
		}
		
		// A remapped key is injected again as a down/up pair on a worker thread, because
		// Instrumentation.sendKeyDownUpSync may not run on the main thread. For example,
		// DPAD_RIGHT returns true here and a BACK release then normally reaches onKeyUp.
		if (newKeyCode != keyCode)
		{
				final int nk = newKeyCode;
				(new Thread()  
				{
					public void run() 
					{
						Instrumentation inst = new Instrumentation();
						inst.sendKeyDownUpSync(nk);
					}
				}).start();

			return true;
		}
		
		boolean status = false;
		
		// Wake-up key: it goes to the open listen panel, asks a spoken question on the launch
		// path, or opens the listen panel.
		if (Util.isWakeUpKey(keyCode))
		{
			TTS.stopSpeaking();
			if (isListening())
			{
				listeningView.onKeyUp(keyCode, event);			
			}
			else if (this.isBringFromBackGround)
			{
				SolutionExecutor.askForResponse("我能为您做点什么?");
			}
			else				
			{
				startListen();
			}
			
			status = true;
		}

		
		// BACK is handled here only when it was not a wake-up key.
		if (status == false && keyCode == KeyEvent.KEYCODE_BACK)
		{
			
			if (isListening())
			{
				// While listening, the listen panel decides whether BACK is consumed, and its
				// answer is returned at once.
				return listeningView.onBackKey();				
			}
			
			
			
			// Cancelling leaves status false, so the BACK still goes on to
			// SolutionExecutor.onKeyUp below.
			if (state == State.PROCESSING)
			{
				SolutionExecutor.cancelProcessing();			
			}
			else if (isFloatWindowVisible() )
			{
				hideFloatWindowForAWhile();
				status = true;
			}
			else
			{
				
				// Elapsed milliseconds since lastListenFinishTime; a BACK sooner than
				// Util.MIN_INTERVAL is consumed without going back.
				long curTime = System.currentTimeMillis();
				if (curTime -lastListenFinishTime < Util.MIN_INTERVAL)
				{
					status = true;
				}				
				else
				{
					SolutionExecutor.performGoBack();
					status = true;
				}
			}
		}
			
		// Any key not consumed above goes to the executor, whose answer becomes the return value.
		if (status == false)
		{
			status = SolutionExecutor.onKeyUp(keyCode, event);		
		}
		
		return status;
	}
    
       
   
    
    
   
    /**
     * Hosts the main fragments (fragment_container); shown and hidden opposite floatContainer.
     */
    private View mainContainer;

   
    /**
     * Starts a new thread on each call, so the caller does not wait for the upload.
     */
    private void uploadContacts()
    {
    	 (new Thread(){
          	public void run()
          	{
          		ContactUploader.uploadContact(MainActivity.this);
          	}
        }).start();
    }
    
    private 	void adjustVolumeToMax()
	{
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);    				
		int i = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  i, 0);
		// The resource holds a stream type as decimal text; a non-numeric value makes parseInt
		// throw NumberFormatException during onCreate.
		String streamType = getString(R.string.iflytek_stream_type);
		
		 i = audioManager.getStreamMaxVolume(Integer.parseInt(streamType));
		 // Flags 0 set the volume without showing the volume UI or playing a sound.
		 audioManager.setStreamVolume(Integer.parseInt(streamType), i, 0);
	}
    
    private void	acquireWakeLock()
    {
    	PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
	    // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired and keeps it
	    // bright; it is acquired without a timeout.
	    mWakeLock  = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, 
										"cva_wakelock");
	    if (mWakeLock != null)
	    {
	    	mWakeLock.acquire();
	    }
    }
    
	private void releaseWakeLock()
	{
		if (mWakeLock != null)
		{
			mWakeLock.release();
			// Nulling the field makes a second call do nothing.
			mWakeLock = null;
		}
	}

	@Override
	public Context getContext() {		
		return this;
	}
	
	/**
	 * Message codes for mHandler; when MSG_HIDE_FLOAT_WINDOW fires, mHandler calls
	 * showFloatWindowNow.
	 */
	static final int MSG_HIDE_FLOAT_WINDOW = 1;
	static final int MSG_START_LISTEN = 4;
	static final int MSG_SHOW_PROCESSING = 6;
	

	@Override
	public Handler getHandler() {		
		return mHandler;
	}
	
	@Override
	public FragmentTransaction getFragmentTransaction() {       

        FragmentManager fm = getFragmentManager();
        // Returns a new transaction on each call; the caller must commit it.
        FragmentTransaction ft = fm.beginTransaction();  
        return ft;
	}
	
	void setHelpForListenPannel(String help)
	{
		this.helpForListenPannel = help;
	}
	
	void controlView(final boolean bMain, final boolean bSub)
	{
		Handler handler = getHandler();
			
		// Posts the change so it runs on the main thread after any work already queued on
		// mHandler.
		handler.post(	
			new Runnable()
			{
				@Override
				public void run() 
				{
					adjustViewCallback(bMain,bSub);					
				}						
			}
		);		
	}
	
	public void adjustViewCallback(boolean showMain, boolean showSub)
	{
		// Each container ends up VISIBLE or GONE; (false, true) gives the float-only layout used
		// by showFloatWindowNow.
		int mv = showMain?View.VISIBLE:View.GONE;
		int sv = showSub?View.VISIBLE:View.GONE;
		mainContainer.setVisibility(mv);
		floatContainer.setVisibility(sv);	
	}


	@Override
	public boolean isFloatWindowVisible() 
	{
		// Reads the current visibilities, so a change still queued by controlView is not yet
		// reflected.
		if (isFloatWindowWorking)
		{
			return mainContainer.getVisibility() != View.VISIBLE && 
									floatContainer.getVisibility() == View.VISIBLE;
		}
		
		return false;
	}
	
	/**
	 * Set true in createFloatWindow before the fragment is added; cleared only inside the runnable
	 * posted by closeFloatWindow.
	 */
	boolean									isFloatWindowWorking = false;
	SolutionFragment                        floatFragment;
	
	
	@Override
	public void closeFloatWindow() {		 	
		if (isFloatWindowWorking == false) return;
		floatWindowTips = "";
		
        Handler handler = getHandler();
        // Drops a pending redisplay so a delayed message cannot show a window that is being
        // closed.
        handler.removeMessages(MSG_HIDE_FLOAT_WINDOW);
		
		
		handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked again inside the post: two close calls before it runs queue two
                // runnables, and the recheck makes the second do nothing.
                if (isFloatWindowWorking)
                {
                        isFloatWindowWorking = false;                                                           
                      FragmentTransaction ft = getFragmentTransaction();    
                      ft.remove(floatFragment);
                      // commitAllowingStateLoss lets the removal proceed even after the activity
                      // state has been saved.
                      ft.commitAllowingStateLoss();  
                      hideFloatWindow();;                    
                }                
            }            
        });
	}
	
	/**
	 * Tip toasted when the float window is hidden for a while; floatWindowTipsSpeaked makes only
	 * the first such toast speak.
	 */
	String floatWindowTips = "";
	boolean floatWindowTipsSpeaked = false;

	@Override
	public void createFloatWindow(final SolutionFragment fragment,String tips) 
	{
		// A null or already visible fragment leaves the float window as it is.
		if (fragment == null || fragment.isVisible()) return;
		// The fields are set at once, before the posted transaction, so isFloatWindowWorking and
		// getFloatSolutionFragment report the new window immediately.
		floatFragment = fragment;
		
		floatWindowTips = tips;
		floatWindowTipsSpeaked = false;
		
		isFloatWindowWorking = true;		
		getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				FragmentTransaction ft = getFragmentTransaction();				
		        // replace removes any earlier fragment in the sub-container.
		        ft.replace(R.id.fragment_subcontainer, fragment);    
		    
		        ft.commitAllowingStateLoss();                       
		        showFloatWindowNow();
			}			
		});
	}
	
	

	
	
	@Override
	public void showFloatWindowNow() 
	{
		if (isFloatWindowWorking)
		{
			mHandler.removeMessages(MSG_HIDE_FLOAT_WINDOW);
			// While the current solution shows a FeedbackFragment or ConfirmFragment, the float
			// window stays hidden and is checked again after 6000 ms; otherwise it is shown
			// instead of the main container.
			SolutionFragment f = SolutionExecutor.getCurrentSolution().getFragment();
			
			if (f instanceof FeedbackFragment || f instanceof ConfirmFragment)
			{
				showFloatWindowLater();
			}
			else				
			{
				controlView(false /*main*/,true /*sub*/);
			}
		}
		
	}



	@Override
	public void hideFloatWindow() 
	{
		getHandler().removeMessages(MSG_HIDE_FLOAT_WINDOW);		
		controlView(true /*main*/,false /*sub*/);		
	}
	
	
	
	@Override
	public void showFloatWindowLater()
	{
		Handler handler = getHandler();
    	handler.removeMessages(MSG_HIDE_FLOAT_WINDOW);
		Message msg = new Message();
		msg.what = MSG_HIDE_FLOAT_WINDOW;
		// The earlier pending message is removed first, so repeated calls restart the 6000 ms wait
		// instead of stacking messages.
		handler.sendMessageDelayed(msg, 6000);	
	}
	
	
	 //hide it for a while
    @Override
    public void hideFloatWindowForAWhile()
    {
    	// Visible window: toast the tip, hide it and schedule the redisplay; already hidden: only
    	// restart the timer.
    	if (isFloatWindowWorking)
    	{
    		if (isFloatWindowVisible())
    		{
    			
    			if (Util.isEmpty(floatWindowTips) == false)
    			{
    				if (floatWindowTipsSpeaked)
    					Util.showToastWithoutSpeak(floatWindowTips);
    				else
    					Util.showToastWithSpeak(floatWindowTips);
    				
    				floatWindowTipsSpeaked = true;
    			}
    			
    			hideFloatWindow();
    			showFloatWindowLater();
    		}
    		else
    		{
    			showFloatWindowLater();
    		}
    	}
    }

	@Override
	public boolean isFloatWindowWorking() {
		return isFloatWindowWorking;
	}

	@Override
	public SolutionFragment getFloatSolutionFragment() {
		return floatFragment;
	}	
	
	/**
	 * Maps the receiver's engine-start and engine-completion callbacks to PROCESSING and ACTIVE.
	 */
	class MySESBReceiver extends SESBReceiver
	{

		public MySESBReceiver(Context context) 
		{
			super(context);			
		}

		@Override
		protected void onEngineProcessCompleted() 
		{
			moveToState(State.ACTIVE);
		}

		@Override
		protected void onEngineProcessStarted() 
		{
			moveToState(State.PROCESSING);
		}	
	}
	
	
	@Override
	public boolean moveToState(IState st) {
		
		LL.vlt("solution interface move from state["+state.toString()+"] to new state[" + st.toString() +"]");
		
		// A request for the current state returns true without side effects, so two
		// moveToState(ACTIVE) calls run the ACTIVE branch once.
		if (state == st)
			return true;
			
		// Only this class's State enum is accepted; any other IState returns false and leaves the
		// state unchanged.
		if (State.class.isInstance(st) == false)
			return false;
		
		State newState = (State)st;	
		// The field changes before the switch, so an early return or the default branch still
		// leaves the new state stored.
		state = newState;
		
		switch (state)
		{
				
			case LISTENING:
			{
				
				// Without a network, the state stays LISTENING while the panel remains hidden, so
				// another LISTENING request is skipped as a repeat until some other state is
				// entered.
				if (!Util.isInternetAvailable())
				{
					SolutionExecutor.showAsError(CApp.getStr(R.string.no_internet), CApp.getStr(R.string.no_internet_help));
					return true;
				}
				
				listeningView.setCanStartListen();
				sendBroadcast(new Intent(SIB.START_LISTEN.toString()));
				
				showListenPannel();				
				break;				
			}
			
			case PROCESSING:
			{
				sendBroadcast(new Intent(SIB.SHOWING_PROCESSING.toString()));
				VoiceCloudIntent intent = SolutionExecutor.getCurrentIntent();
				// Only tasks that are not short post MSG_SHOW_PROCESSING; short tasks keep the
				// panel that is already showing.
				if (intent != null && intent.isShortTask == false)
				{
					getHandler().sendEmptyMessage(MSG_SHOW_PROCESSING);	
				}
				
				break;
			}
			
			case ACTIVE:
			{
				// Clears custom help so the next listen panel falls back to
				// SolutionExecutor.getCurrentHelp().
				helpForListenPannel  = "";		
				SolutionExecutor.getCurrentSolution().resume();
				// Removing a still-pending MSG_SHOW_PROCESSING keeps the processing panel from
				// replacing the command panel afterwards.
				getHandler().removeMessages(MSG_SHOW_PROCESSING);
			
				showViewInListeningContainer(this.commandView);
				
				mainContainer.invalidate();
				CApp.startWakeupEngine();
				LL.vl("SolutionInterace send UI ready broadcast");
				sendBroadcast(new Intent(SIB.UI_READY.toString()));
				break;
			}	
			
			// INIT and UNDERSTANDING land here: the state is already stored, but false is
			// returned.
			default:
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Set through setHelpForListenPannel; an empty string means the executor's current help is
	 * used.
	 */
	String	helpForListenPannel = "";
	
	
	protected void showListenPannel()
	{
		listeningView.setHelp(helpForListenPannel.equals("") ? SolutionExecutor.getCurrentHelp(): helpForListenPannel);
		showViewInListeningContainer(listeningView);
		
	}
	
	private void showViewInListeningContainer(View view)
	{
		// All three panels are hidden first. When needCommandButton is off, asking for commandView
		// hides the whole container.
		this.listeningView.setVisibility(View.GONE);
		this.commandView.setVisibility(View.GONE);
		this.processingView.setVisibility(View.GONE);
		
		if (!CApp.needCommandButton() && view == commandView)
			view = null;
		
		if (view == null)
		{
			listenContainer.setVisibility(View.GONE);
		}
		else
		{
			listenContainer.setVisibility(View.VISIBLE);	
			view.setVisibility(View.VISIBLE);	
		}	
	}


	@Override
	public void stopListen() {
		
		if (isListening())
			moveToState(State.ACTIVE);
		
	}

	private boolean isListening()
	{
		// Listening is judged by panel visibility, not by state, so LISTENING without a network
		// counts as not listening.
		return listeningView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void startListen(String s) {
		// The text is set before the state change, so the panel shows it when it opens.
		listeningView.setCommandText(s);
		moveToState(State.LISTENING);
	}

	@Override
	public void startListen() {		
		moveToState(State.LISTENING);	
	}
}
