/*
 * Title bar that inflates custom_header into this LinearLayout, binds the back button and title
 * text, and lets callers set the title from a string or a resource id.
 */
package com.lenovo.carvoiceassistant.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;

/**
 * Title bar whose back button goes through SolutionExecutor.performGoBack().
 */
public class HeaderPanel extends LinearLayout {
	private Button  btnBack;
	private TextView title;
	public HeaderPanel(Context context) {
		super(context);
		initView();
	}

	 public HeaderPanel(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 initView();
	 }
	 
	 public HeaderPanel(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
		 initView();
	 }
	 
	/**
	 * Unlike the other views here, there is no edit-mode guard, so the click listener is attached
	 * in layout previews too.
	 */
	private void initView() {
		// 从布局文件中解析出布局
		LayoutInflater.from(getContext()).inflate(	R.layout.custom_header, this);
		btnBack = (Button)findViewById(R.id.back_button);
		title = (TextView)findViewById(R.id.workspace_title);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SolutionExecutor.performGoBack();
			}
		});
	}

	/**
	 * title is bound in initView, which every constructor runs, so this works right after
	 * construction.
	 */
	public void setTitle(String text) {
		title.setText(text);
	}
	
	/**
	 * The int overload of setText resolves a string resource, so the argument must be a valid
	 * resource id, or Resources.NotFoundException is thrown.
	 */
	public void setTitle(int resId) { 
		title.setText(resId);
	}
	
	public void setTips(String text){
	}

	
}
