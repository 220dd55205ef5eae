/*
 * Subclasses supply onClick, and getView fills a row view with icon, name and summary, reusing the
 * recycled view when it can and hiding the icon or summary when that value was not set.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;

/**
 * A row of the settings list: icon, name and summary. A tap calls onClick.
 */
abstract class SettingItem {

	protected int mIcon = -1;
	protected String mName;
	protected String mSummary;

	public SettingItem(String name, int iconID) {
		mName = name;
		mIcon = iconID;
	}

	/**
	 * A branch row: indented by its own getView, with no icon.
	 */
	public SettingItem(String name, String summary, int branchFlag) {
		mName = name;
		mSummary = summary;
	}

	public abstract void onClick();

	public View getView(LayoutInflater inflater, View convertView) {
		// A recycled view that holds checkBox1 is not reused; a fresh setting_item row is inflated
		// so the setting_icon, setting_name and setting_summary lookups below find their views.
		if (convertView == null || convertView.findViewById(R.id.checkBox1) != null) {
			convertView = inflater.inflate(R.layout.setting_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.setting_icon);
		TextView name = (TextView) convertView.findViewById(R.id.setting_name);
		TextView summary = (TextView) convertView.findViewById(R.id.setting_summary);
		// -1, the field's default, means no icon.
		if (mIcon != -1) {
			icon.setVisibility(View.VISIBLE);
			icon.setBackgroundResource(mIcon);
		} else {
			icon.setVisibility(View.GONE);
		}
		// A null name is written as empty text so a recycled row's old name doesn't stay.
		name.setText(mName != null ? mName : "");
		if (mSummary != null) {
			summary.setVisibility(View.VISIBLE);
			summary.setText(mSummary);
		} else {
			summary.setVisibility(View.GONE);
		}
		return convertView;
	}
}
