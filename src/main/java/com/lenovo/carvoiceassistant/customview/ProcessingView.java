/*
 * Progress screen that inflates main_processing and starts its CustomProgress animation with a
 * wait message whenever it becomes visible. Any other visibility change stops the animation. Its
 * cancel button calls SolutionExecutor.cancelProcessing().
 */
package com.lenovo.carvoiceassistant.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public class ProcessingView  extends FrameLayout implements View.OnClickListener {
	private View mRootView;
	VolumeView volume;
	private CustomProgress processing;
	private View processingPannel;
	private Button btnCancelUnderstanding;
	
	public ProcessingView(Context context) {
		super(context);
		initView();
	}
	
	public ProcessingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public ProcessingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	


	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// The second check needs this view's own flag to be VISIBLE, so a parent turning visible
		// while this view is GONE does not start the animation.
		if (visibility== VISIBLE && getVisibility() == VISIBLE){
			processingPannel.setVisibility(VISIBLE);
			processing.start("正在处理，请稍候...");			
		}else{
			// processing is null until initView binds it, which covers calls that arrive before
			// then.
			if (processing != null)
				processing.stop();
		}
		super.onVisibilityChanged(changedView, visibility);
	}
	
	


	private void initView() {
			mRootView = LayoutInflater.from(getContext()).inflate(
					R.layout.main_processing, this);
			processingPannel= mRootView.findViewById(R.id.processing_pannel);
			processing = (CustomProgress)mRootView.findViewById(R.id.download_progress);
			btnCancelUnderstanding = (Button) mRootView.findViewById(R.id.button2);
			if (!isInEditMode()){
				btnCancelUnderstanding.setOnClickListener(this);
				// Hiding here runs onVisibilityChanged with GONE, so the animation is stopped at
				// startup.
				setVisibility(GONE);
			}
	}

    @Override
    public void onClick(View v) {
    	if (v == btnCancelUnderstanding){
    		SolutionExecutor.cancelProcessing();
    	}
    }
}
