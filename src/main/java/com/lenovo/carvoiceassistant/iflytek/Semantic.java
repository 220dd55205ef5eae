/*
 * Wraps the Slots that Gson maps from the "slots" key. Equality and hashing use slots alone: two
 * instances match when both slots are null or equal by Slots.equals, and VoiceCloudIntent's
 * equality relies on this.
 */
package com.lenovo.carvoiceassistant.iflytek;

import com.google.gson.annotations.SerializedName;

public class Semantic {
	@SerializedName("slots")
	public Slots slots;

	public Slots getSlots() {
		return this.slots;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((slots == null) ? 0 : slots.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Semantic other = (Semantic) obj;
		if (slots == null) {
			if (other.slots != null)
				return false;
		} else if (!slots.equals(other.slots))
			return false;
		return true;
	}

}
