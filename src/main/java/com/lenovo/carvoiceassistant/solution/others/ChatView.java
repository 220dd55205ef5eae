/*
 * Inflates a chat-bubble layout into itself and holds its textview_chat text view. Plain strings
 * are set directly, while a SpannableString also turns on link movement so clickable spans respond
 * to taps.
 */
package com.lenovo.carvoiceassistant.solution.others;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;

public class ChatView extends FrameLayout {

	private View mRootView = null;

	private TextView mTextViewChat;

	public ChatView(Context context, int layout) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Because this is passed as the inflate root, the returned view is the ChatView itself.
		// The layout must contain textview_chat, or the text calls below hit a null view.
		mRootView = inflater.inflate(layout, this);
		mTextViewChat = (TextView) mRootView.findViewById(R.id.textview_chat);
		mTextViewChat.setText("");
	}
	public View getView(){
		return mRootView;
	}

	public void setText(String s) {
		mTextViewChat.setText(s);
	}

	public void setText(SpannableString str) {
		mTextViewChat.setText(str);
		mTextViewChat.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
