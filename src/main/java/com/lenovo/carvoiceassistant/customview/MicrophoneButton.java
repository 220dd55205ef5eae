/*
 * Compound microphone control that redraws itself from two values, mStatus and mVolumeLevel,
 * through controlView whenever setStatus or setVolume changes either. Click listeners given to it
 * go to the inner image button, or to the submit button for setOnClickListenerForText, and getText
 * reads the inner text field. IDLE shows the disabled mic and stops the spinner, LISTENING picks a
 * volume image, and UNDERSTANDING spins the processing image. PROCESSING leaves the view as it
 * was.
 */
package com.lenovo.carvoiceassistant.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.carvoiceassistant.R;

public class MicrophoneButton extends LinearLayout {

	private ImageButton mButtonMicrophone;
	private ImageView mImageViewProcessing;
	private EditText edit1;
	private Button submit;

	/**
	 * Indexed by mVolumeLevel, with 0 as the quietest image and 4 as the loudest.
	 */
	private int[] resources ={R.drawable.speech_mic_enable, R.drawable.speech_mic_enable_volume1, R.drawable.speech_mic_enable_volume2, 
			R.drawable.speech_mic_enable_volume3,R.drawable.speech_mic_enable_volume4};


	public enum STATUS {
		IDLE, LISTENING, UNDERSTANDING, PROCESSING
	};

	/**
	 * Starts IDLE, so the first controlView call from initView shows the disabled mic.
	 */
	private STATUS mStatus = STATUS.IDLE;
	private int mVolumeLevel = 0;

	public MicrophoneButton(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public MicrophoneButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public MicrophoneButton(Context context) {
		super(context);
		initView();
	}
	

	private void initView() {
		// 从布局文件中解析出布局
		View mRootView = LayoutInflater.from(getContext()).inflate(	R.layout.button_microphone, this);
		
		mButtonMicrophone = (ImageButton)mRootView.findViewById(R.id.microphone);
		mImageViewProcessing = (ImageView)mRootView.findViewById(R.id.imageview_processing);
		edit1 = (EditText)mRootView.findViewById(R.id.editText1);
		submit = (Button)mRootView.findViewById(R.id.button1);
		controlView();
	}
	private void controlView() {
		if (mStatus == STATUS.IDLE) {
			mImageViewProcessing.setVisibility(View.INVISIBLE);
			mButtonMicrophone.setEnabled(true);
			// The rotation started in the UNDERSTANDING branch is stopped here.
			mImageViewProcessing.clearAnimation();
			mButtonMicrophone.setImageResource(R.drawable.speech_mic_disable);
			
		} else if (mStatus == STATUS.LISTENING) {
			mImageViewProcessing.setVisibility(View.INVISIBLE);
			// The index is clamped only at the top, so levels must be non-negative.
			int index = mVolumeLevel;
			if (index >= resources.length)
				index = resources.length - 1;
			mButtonMicrophone.setImageResource(resources[index]);
			
		} else if (mStatus == STATUS.UNDERSTANDING) {
			mButtonMicrophone.setImageResource(R.drawable.speech_mic_disable);
			mImageViewProcessing.setVisibility(View.VISIBLE);
			// A fresh rotate animation is loaded and started on every call made in this state.
			Animation rotate = AnimationUtils.loadAnimation(
					getContext(), R.anim.rotate);
			mImageViewProcessing.startAnimation(rotate);
			
		} 
	}
	
	public STATUS getStatus() {
		return mStatus;
	}
	
	/**
	 * The inner button alone changes; super is not called, so the layout's own enabled flag stays
	 * as it was.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		mButtonMicrophone.setEnabled(enabled);
	}
	
	/**
	 * The listener goes to the inner button, so taps on the rest of the layout don't reach it.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener){
		mButtonMicrophone.setOnClickListener(listener);
	}
	
	public void setOnClickListenerForText(View.OnClickListener listener){
		submit.setOnClickListener(listener);
	}
	
	public void setVolume(int volume) {
		// Integer scaling onto the five images, e.g. 6 becomes 18/20 = 0, 20 becomes 3, 30 becomes
		// 4. Any value of 27 or more reaches index 4 after clamping (40 gives 6, clamped to 4).
		mVolumeLevel = volume * 3 / 20;
		controlView();
	}


	private class VolumeItem {
		private ImageView mImageViewVolumeLeft;
		private ImageView mImageViewVolumeRight;
		private int mIdEnabled;
		private int mIdDisabled;

		public VolumeItem(ImageView viewLeft, ImageView viewRight,int id_enabled,int id_disabled) {
			mImageViewVolumeLeft = viewLeft;
			mImageViewVolumeRight = viewRight;
			mIdEnabled = id_enabled;
			mIdDisabled = id_disabled;
		}

		public void setVisibility(int visibility) {
			mImageViewVolumeLeft.setVisibility(visibility);
			mImageViewVolumeRight.setVisibility(visibility);
		}

		public void setEnabled(boolean enabled) {
			if (enabled) {
				mImageViewVolumeLeft.setBackgroundResource(mIdEnabled);
				mImageViewVolumeRight.setBackgroundResource(mIdEnabled);
			} else {
				mImageViewVolumeLeft.setBackgroundResource(mIdDisabled);
				mImageViewVolumeRight.setBackgroundResource(mIdDisabled);
			}
		}
	}
	public String getText(){
		return edit1.getText().toString();
	}
	
	public void setStatus(STATUS status){
		mStatus = status;
		controlView();
	}
	


public View getMicroPhoneButton(){
	return mButtonMicrophone;
}
}
