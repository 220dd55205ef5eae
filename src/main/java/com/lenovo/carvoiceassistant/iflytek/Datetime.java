/*
 * Holds date and time strings that Gson reads from JSON keys with those names.
 */
package com.lenovo.carvoiceassistant.iflytek;

import com.google.gson.annotations.SerializedName;

public class Datetime {
	@SerializedName("date")
	public String date;
	@SerializedName("time")
	public String time;
}
