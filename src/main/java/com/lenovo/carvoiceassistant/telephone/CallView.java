/*
 * Builds a fixed contact card: the constructor inflates the call_contact layout into the frame
 * itself, fills the name and number text views and picks the photo. Nothing is updated afterwards,
 * so a different contact or number needs a new view.
 */
package com.lenovo.carvoiceassistant.telephone;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.contact.Contact;

/**
 * Shows one contact's name, the chosen phone number and photo, inflated straight into this frame.
 */
public class CallView extends FrameLayout {
	private View mRootView;
	private TextView mViewNumber;
	private TextView contactName;
	private ImageView mViewPhoto;
	private String mName;
	private String mNumber;

	public CallView(Context context, Contact contact, String number) {
		super(context);
		mRootView = LayoutInflater.from(context).inflate(R.layout.call_contact,
				this);
		mViewNumber = (TextView) mRootView.findViewById(R.id.contact_number);
		mViewPhoto = (ImageView) mRootView.findViewById(R.id.contact_photo);
		contactName = (TextView) mRootView.findViewById(R.id.contact_name);
		mName = contact.getName();
		// The number chosen for the call is shown.
		mNumber = number;
		mViewNumber.setText(mNumber);
		contactName.setText(mName);

		// With no stored photo the card falls back to the bundled user drawable, so the image view
		// is never left empty.
		Bitmap photo = contact.getPhoto();
		if (photo != null)
			mViewPhoto.setImageBitmap(photo);
		else
			mViewPhoto.setImageResource(R.drawable.user);
	}

}
