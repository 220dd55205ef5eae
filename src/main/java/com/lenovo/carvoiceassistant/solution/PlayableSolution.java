/*
 * Solution base for media that should keep playing. A successfully processed intent lifts the
 * global mute, and resuming restarts playback only when the executor is not muted. Subclasses
 * supply resumePlay.
 */
package com.lenovo.carvoiceassistant.solution;

import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;

public abstract class PlayableSolution extends Solution {

	public PlayableSolution(ISolutionInterface solutionInterface) {
		super(solutionInterface);
	}

	@Override
	public boolean process(VoiceCloudIntent intent){
		boolean processed = super.process(intent); 
		if(processed){
			SolutionExecutor.unmute();
		}
		
		return processed;
	}
	
	@Override
	public boolean shouldBeContinued() {
		return true;
	}

	@Override
	protected void onResume() {
		if(!SolutionExecutor.isMuted()){
			resumePlay();
		}
	}
	
	protected abstract void resumePlay();

}
