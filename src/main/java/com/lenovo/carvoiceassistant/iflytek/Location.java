/*
 * Holds place and keyword strings that Gson fills from JSON keys of the same names; a field stays
 * null when its key is absent.
 */
package com.lenovo.carvoiceassistant.iflytek;

import com.google.gson.annotations.SerializedName;

public class Location {
	@SerializedName("city")
	public String city;
	@SerializedName("area")
	public String area;
	@SerializedName("country")
	public String country;
	@SerializedName("province")
	public String province;
	@SerializedName("keyword")
	public String keyword;
}
