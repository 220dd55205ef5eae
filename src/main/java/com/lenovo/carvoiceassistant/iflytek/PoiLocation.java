/*
 * Gson fills the two public fields from the JSON keys city and poi, and equality and hash both
 * cover exactly those two fields, so two locations with the same city and poi compare equal, nulls
 * included.
 */
package com.lenovo.carvoiceassistant.iflytek;

import com.google.gson.annotations.SerializedName;

/**
 * Destination of a map intent; city "CURRENT_CITY" means the city of the last fix.
 */
public class PoiLocation {
	@SerializedName("city")
	public String city;
	@SerializedName("poi")
	public String poi;

	public String getCity() {
		return this.city;
	}

	public String getPoi() {
		return this.poi;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(city, poi);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		PoiLocation other = (PoiLocation) obj;
		return java.util.Objects.equals(city, other.city) && java.util.Objects.equals(poi, other.poi);
	}
}
