/*
 * Shows the function menu fragment and handles no voice intents itself. goBack checks the current
 * fragment to choose between closing the host and returning to the menu.
 */
package com.lenovo.carvoiceassistant.solution.others;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.contact.ContactProvider;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public class FunctionSolution extends Solution {

    private FunctionFragment functionFragment;

    public FunctionSolution(ISolutionInterface solutionInterface) {
        super(solutionInterface);
        // Kept in its own field so goBack can show this same fragment again after mFragment has
        // been replaced.
        functionFragment = new FunctionFragment(this);
        mFragment = functionFragment;
    }

    @Override
    public boolean processLogic(VoiceCloudIntent voiceCloudIntent) {
        return false;
    }

    @Override
    public boolean shouldBeContinued() {
        return true;
    }

    @Override
    public String getHelp() {
        String name = ContactProvider.getInstance(getContext()).getRandomContactName();
        String help = getContext().getString(R.string.help_function);
        // One random name fills both format slots, so the help text shows the same contact twice.
        help = String.format(help, name, name);
        return help;
    }

    @Override
    public boolean goBack() {
        if (mFragment instanceof FunctionFragment) {
            // Back from the menu closes the host. Both branches return true, marking the back
            // action as consumed.
            SolutionExecutor.getSolutionInterface().finish();
        } else {
            showFragment(functionFragment);
        }
        return true;
    }
}
