/*
 * Gson fills the public fields from the JSON keys named in each annotation, and a key missing from
 * the JSON leaves its field null because no field has an initializer. endLoc is a nested
 * PoiLocation, so its own equals and hashCode decide that slot. The getters only return the
 * fields.
 */
package com.lenovo.carvoiceassistant.iflytek;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * Semantic slots of an intent; equality and hash go over every slot value.
 */
public class Slots {
	@SerializedName("name")
	public String name;
	@SerializedName("number")
	public String number;
	@SerializedName("song")
	public String song;
	@SerializedName("artist")
	public String artist;
	@SerializedName("playlist")
	public String playlist;
	@SerializedName("category")
	public String category;
	@SerializedName("code")
	public String code;
	@SerializedName("content")
	public String content;
	@SerializedName("endLoc")
	public PoiLocation endLoc;

	public String getName() {
		return this.name;
	}

	public String getNumber() {
		return this.number;
	}

	public String getSong() {
		return this.song;
	}

	public String getArtist() {
		return this.artist;
	}

	public String getPlaylist() {
		return this.playlist;
	}

	public String getCategory() {
		return this.category;
	}

	public String getCode() {
		return this.code;
	}

	public String getContent() {
		return this.content;
	}

	public PoiLocation getEndLoc() {
		return this.endLoc;
	}

	@Override
	public int hashCode() {
		// Objects.hash accepts null slots and uses PoiLocation.hashCode for endLoc, so it stays
		// consistent with equals: equal slots always hash alike.
		return Objects.hash(name, number, song, artist, playlist, category, code, content, endLoc);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Slots other = (Slots) obj;
		// Stops at the first slot that differs; a null slot equals only another null slot.
		return Objects.equals(name, other.name) && Objects.equals(number, other.number)
				&& Objects.equals(song, other.song) && Objects.equals(artist, other.artist)
				&& Objects.equals(playlist, other.playlist) && Objects.equals(category, other.category)
				&& Objects.equals(code, other.code) && Objects.equals(content, other.content)
				&& Objects.equals(endLoc, other.endLoc);
	}
}
