/*
 * A settings row whose check box switches contact upload on or off. getView reuses a row whose tag
 * holds this holder type and otherwise inflates a new one. It then fills the icon, name and
 * summary from the SettingItem fields and sets the box from the stored setting. Toggling the box
 * saves the choice and, when it is turned on, starts an upload at once; onClick does nothing, so
 * only the box changes state.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.CApp;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.contact.ContactUploader;

class UploadContactSetting extends SettingItem implements CompoundButton.OnCheckedChangeListener {

	private UploadContactHolder mViewHolder;
	
	public UploadContactSetting(String name, String summary, int branchFlag) {
		super(name, summary, branchFlag);
	}

	@Override
	public void onClick() {
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		// The instanceof check keeps rows built by other SettingItem types from being reused here;
		// a null tag fails the check as well.
		if(convertView != null && convertView.getTag() instanceof UploadContactHolder){
			mViewHolder = (UploadContactHolder)convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.setting_item_uploadcontact, null);
			mViewHolder = new UploadContactHolder(); 
			mViewHolder.mIconView = (ImageView)convertView.findViewById(R.id.setting_icon); 
			mViewHolder.mNameView = (TextView)convertView.findViewById(R.id.setting_name);
			mViewHolder.mSummaryView = (TextView)convertView.findViewById(R.id.setting_summary);
			mViewHolder.mEnableSwitch = (CheckBox)convertView.findViewById(R.id.checkBox1);
		}
		// An icon value of -1 means no icon, which removes the image view from the layout.
		if (mIcon != -1) {
			mViewHolder.mIconView.setVisibility(View.VISIBLE);
			mViewHolder.mIconView.setBackgroundResource(mIcon);
		} else {
			mViewHolder.mIconView.setVisibility(View.GONE);
		}

		if (mName != null) {
			mViewHolder.mNameView.setText(mName);
		} else {
			mViewHolder.mNameView.setText("");
		}
		if (mSummary != null) {
			mViewHolder.mSummaryView.setVisibility(View.VISIBLE);
			mViewHolder.mSummaryView.setText(mSummary);
		} else {
			mViewHolder.mSummaryView.setVisibility(View.GONE);
		}
		// The state is set before this listener is attached, so a freshly inflated box does not
		// start an upload while it is being bound.
		mViewHolder.mEnableSwitch.setChecked(CApp.getSettings().isUploadContact());
		mViewHolder.mEnableSwitch.setOnCheckedChangeListener(this);
		convertView.setFocusable(false);
		convertView.setPadding(60, 0, 20, 0);
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The setting is saved first; only turning it on starts an upload, and turning it off
		// uploads nothing.
		CApp.getSettings().enableUploadContact(isChecked);
		if(isChecked){
			ContactUploader.uploadContact(CApp.getInstance());
		}
	}
	
	private class UploadContactHolder{
		public ImageView mIconView;
		public TextView mNameView;
		public TextView mSummaryView;
		public CheckBox mEnableSwitch;
	}

}
