/*
 * Command panel that turns taps into listening requests: the mic button calls the solution
 * interface's startListen(), and the text button forwards the typed text to startListen(text)
 * unless it is empty. Outside edit mode the view starts GONE, and its text-entry panel appears
 * only when Util.isDEBUG is set. show() reveals the processing panel and starts its progress
 * animation.
 */
package com.lenovo.carvoiceassistant.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

public class CommandView extends FrameLayout implements View.OnClickListener{
	private ImageButton micButton;
	private Button txtButton;
	private EditText txt;
	VolumeView volume;
	private CustomProgress processing;
	private View processingPannel;
	String textCommand = null;
	
	public CommandView(Context context) {
		super(context);
		initView();
	}
	public CommandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public CommandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	

	
	void setTextCommand(String cmd){
		textCommand = cmd;
	}
	
	public void show(){
		processingPannel.setVisibility(VISIBLE);
		processing.start("正在处理，请稍候...");		

	}
	
	/**
	 * Every constructor calls this, so all view fields are bound by the time the constructor
	 * returns.
	 */
	private void initView() {
		// 从布局文件中解析出布局
		LayoutInflater.from(getContext()).inflate(	R.layout.main_command, this);
		micButton = (ImageButton) findViewById(R.id.imageButton1);
		txtButton = (Button) findViewById(R.id.button2);
		txt = (EditText) findViewById(R.id.editText1);
		processingPannel = findViewById(R.id.processing_pannel);
		processing = (CustomProgress) findViewById(R.id.download_progress);
		// Layout editors render in edit mode, so listener wiring and hiding are skipped there. At
		// runtime the view starts GONE and its owner must make it visible.
		if (!isInEditMode()){
			micButton.setOnClickListener(this);
			txtButton.setOnClickListener(this);		
			// The mic button never takes focus, so a touch fires its click at once.
			micButton.setFocusable(false);
			micButton.setFocusableInTouchMode(false);
			txt.setFocusable(false);
			// Turning focusable-in-touch-mode on also turns focusable back on, so the field ends
			// up focusable after both calls; the order of the two calls decides the outcome.
			txt.setFocusableInTouchMode(true);
			final View textCommandPannel = findViewById(R.id.textCommandPannel);
			textCommandPannel.setVisibility(Util.isDEBUG ? VISIBLE : GONE);
			setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == micButton){
			SolutionExecutor.getSolutionInterface().startListen();
		}else if(v== txtButton){
			// Util.isEmpty decides the case; an empty entry gets a silent toast and no listening
			// request.
			String text =  txt.getText().toString();
			if (Util.isEmpty(text))
				Util.showToastWithoutSpeak("未输入命令");
			else
				SolutionExecutor.getSolutionInterface().startListen(text);
		}
	}

}
