package com.lenovo.carvoiceassistant.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;

/**
 * A spinner with a message. start shows it, stop hides it (GONE), and refreshing is true between
 * the two.
 */
public class CustomProgress extends LinearLayout {

	private TextView mMessage;
	private boolean mRefreshing;

	public CustomProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_progress, this);
		mMessage = (TextView) findViewById(R.id.textView1);
	}

	public void start(String message) {
		mMessage.setText(message);
		mRefreshing = true;
		setVisibility(VISIBLE);
	}

	public void stop() {
		mRefreshing = false;
		setVisibility(GONE);
	}

	public boolean refreshing() {
		return mRefreshing;
	}
}
