/*
 * Holds one contact's name, an optional photo and a list of distinct phone numbers.
 */
package com.lenovo.carvoiceassistant.contact;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Contact {
	private String mName;
	private final List<String> mPhoneNumbers = new ArrayList<String>();
	private Bitmap mPhoto;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public List<String> getPhoneNumbers() {
		// Returns the live list, so callers that modify it bypass the duplicate check in
		// addPhoneNumbers.
		return mPhoneNumbers;
	}

	public void addPhoneNumbers(String phoneNumber) {
		if (!mPhoneNumbers.contains(phoneNumber))
			mPhoneNumbers.add(phoneNumber);
	}

	public int getNumberCount() {
		return mPhoneNumbers.size();
	}
	
	public void setPhoto(Bitmap bitmap) {
		mPhoto = bitmap;
	}

    public Bitmap getPhoto() {
        return mPhoto;
    }
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Name=").append(mName).append(",");
		sb.append("Numbers=").append("[");
		// Each number gets a leading comma and the first comma is then cut off, so two numbers
		// give "Name=x,Numbers=[a,b]" and none give "Numbers=[]".
		String numbers = "";
		for (String pn : mPhoneNumbers) {
			numbers += "," + pn;
		}
		if (!numbers.isEmpty()) {
			numbers = numbers.substring(1);
		}
		sb.append(numbers).append("]");
		return sb.toString();
	}

}
