/*
 * Option bag created only through getNewInstance, which records the current solution. Callers then
 * overwrite the public fields they need; the defaults are confirm-by-default, talk enabled, and
 * waitTime 5.
 */
package com.lenovo.carvoiceassistant.solution;

import android.view.View;

import com.lenovo.carvoiceassistant.fragment.ConfirmFragment;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;

public class RDOptions {
	public ConfirmFragment.OnResponseListener responseListener;

	public String task;
	public SolutionFragment prevFragment;

	public View view;
	public Solution curSolution;
	public boolean defaultIsConfirm = true;
	public boolean talk = true;
	public int waitTime = 5;

	private RDOptions() {
	}

	public static RDOptions getNewInstance(Solution solu) {
		RDOptions opt = new RDOptions();
		opt.curSolution = solu;
		return opt;
	}
	public void setPrevFragment(SolutionFragment prev){
		this.prevFragment = prev;
	}
	
	/**
	 * Lazily falls back to the current solution's fragment and caches it. The result is still null
	 * when neither a previous fragment nor a solution is set.
	 */
	public SolutionFragment getPrevFragment(){
		if(prevFragment == null && curSolution != null){
			prevFragment = curSolution.getFragment();
		}
		
		return prevFragment;
	}
}
