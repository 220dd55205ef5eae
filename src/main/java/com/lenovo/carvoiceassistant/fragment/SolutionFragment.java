/*
 * Base class for fragments shown by a Solution. It passes context and command registration to the
 * Solution, tracks a small INIT/UIREADY/PAUSED state machine, and gives subclasses overridable
 * hooks for views, commands, keys and going back. The state moves to UIREADY on onResume or when
 * the SISBReceiver reports the UI ready. It moves to PAUSED on onPause or when the receiver
 * reports that listening started. Each real transition calls onUIReady or onUIPaused, and entering
 * UIREADY also posts any task deferred by setTaskToExecuteWhenVisible.
 */
package com.lenovo.carvoiceassistant.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.carvoiceassistant.LL;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.customview.HeaderPanel;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.IState;
import com.lenovo.carvoiceassistant.solution.SISBReceiver;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.StateMachine;

public abstract class SolutionFragment extends Fragment implements StateMachine {

    private HeaderPanel header;
    /**
     * Only stored and returned here; it has no effect in this class.
     */
    private boolean shouldSpeakOnResume = true;
    protected Solution mSolution = null;
    /**
     * Holds a title set before the header exists, so onViewCreated can apply it.
     */
    String titleText = "";
    Runnable delayedTask = null;
    /**
     * Starts as INIT; no shown code moves back to INIT.
     */
    State state = State.INIT;

    private enum State implements IState{
        PAUSED,
        UIREADY,
        INIT
    }
    private SISBReceiver sisbReceiver;
    public SolutionFragment(Solution solution) {
        mSolution = solution;

        // Built in the constructor from the Solution's context, so that context must be available
        // at construction. It is registered only between onResume and onPause.
        sisbReceiver = new SISBReceiver(solution.getContext()){
            @Override
            protected void onUIReady(){
                SolutionFragment.this.moveToState(State.UIREADY);
            }
            @Override
            protected void onListenStarted(){
                SolutionFragment.this.moveToState(State.PAUSED);
            }
        };
    }

    protected boolean shouldSpeakOnResume() {
        return shouldSpeakOnResume;
    }

    public void addUnknownCommand() {
        // ".*" matches any text, so the UNKNOWN command acts as the fallback for unmatched input.
        addCommandPair(new String[] { ".*" }, new Command(Command.UNKNOWN));
    }

    public void setShouldSpeakOnResume(boolean speak) {
        shouldSpeakOnResume = speak;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only layouts that contain header_panel get a header. Its tips are cleared to an empty
        // string each time the view is created.
        initHeaderPannel(view, titleText);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initHeaderPannel(View rootView, String title) {
        initHeaderPannel(rootView, title, "");
    }

    private void initHeaderPannel(View rootView, String title,
            String tips) {
        header = (HeaderPanel) rootView.findViewById(R.id.header_panel);
        if (header != null) {
            setHeaderTitle(title);
            header.setTips(tips);
        }
    }

    protected void addCommandPair(String[] strings, Command command) {
        this.getSolution().addCommandPair(strings, command);
    }

    public void setHeaderTitle(String title) {
        titleText = title;
        // Before the view exists, the title is only stored and then applied by onViewCreated.
        if (header != null) {
            header.setTitle(title);
        }else{
            Log.e("tag1", "标题尚未初始化");
        }
    }

    public Solution getSolution() {
        return mSolution;
    }

    @Override
    public Context getContext(){
        // Returns the Solution's context instead of the fragment's, so a context is available even
        // while the fragment is not attached.
        return this.mSolution.getContext();
    }

    public boolean onKeyUpOfFragment(int keyCode, KeyEvent event) {
        return false;
    }

    protected boolean onCommand(Command cmd) {
        return false;
    }

    public void setTaskToExecuteWhenVisible(Runnable task){
        // When the fragment is visible, the task is posted at once on the Solution's handler.
        // Otherwise it replaces any earlier pending task, since only one is kept, and runs on the
        // next move to UIREADY.
        if (this.isVisible()){
            delayedTask = null;
            this.getSolution().getSolutionInterface().getHandler().post(task);
        }else{
            delayedTask = task;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The move happens before the receiver is registered; a later UI-ready broadcast then
        // finds the same state and does not call onUIReady again.
        moveToState(State.UIREADY);
        this.sisbReceiver.register();

    }

    @Override
    public void onPause() {
        // The receiver is unregistered first, and only then does the fragment move to PAUSED.
        this.sisbReceiver.unregister();
        moveToState(State.PAUSED);
        super.onPause();
    }

    /**
     * These default hooks do nothing; CommonFragment overrides the view hooks to show views in its
     * list.
     */
    public void addView(View view) {
    }

    public void removeView(View view) {
    }

    public void removeAllViews() {
    }

    public boolean processLogicInUI(VoiceCloudIntent intent) {
        return false;
    }

    public boolean acceptAnyTextAsKeyword() {
        return false;
    }

    public boolean goBackImplInFragment() {
        return false;
    }

    /**
     * Final wrapper that logs when onCommand handles the command and otherwise returns onCommand's
     * result unchanged.
     */
    public final boolean performOnCommand(Command cmd) {
        boolean processed = onCommand(cmd);
        if (processed) {
            LL.vl("fragment.command processed");
            return true;
        }
        return processed;
    }

    public void onUIReady(){
        LL.vl("SoluionFragemnt.onUIReady:" + this.getClass().getSimpleName());
    }

    public void onUIPaused(){
        LL.vl("SoluionFragemnt.onUIPaused:" + this.getClass().getSimpleName());
    }

    @Override
    public boolean moveToState(IState newState) {
        boolean result = false;
        // Asking for the current state returns true without calling any hook, so repeated resume
        // or broadcast events run onUIReady or onUIPaused only once per change.
        if (state == newState){
            result = true;
        }else if (!State.class.isInstance(newState)){
            result = false;
        }else{
            state = (State)newState;
            result = true;

            switch (state){
                case UIREADY:

                    onUIReady();
                    // A task deferred while hidden runs once here, after onUIReady, and is then
                    // cleared. For example, moving from PAUSED to UIREADY calls onUIReady, posts
                    // the task and returns true.
                    if (delayedTask != null){
                        getSolution().getSolutionInterface().getHandler().post(delayedTask);
                        delayedTask = null;
                    }
                    break;
                case PAUSED:

                    onUIPaused();
                    break;
                default:
                    // Moving to INIT still changes the state but returns false, and no hook is
                    // called.
                    result = false;
                    break;
            }
        }
        return result;
    }

}
