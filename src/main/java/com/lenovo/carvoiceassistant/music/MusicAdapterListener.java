/*
 * Callback that receives a row position when the user chooses to remove that song.
 */
package com.lenovo.carvoiceassistant.music;

public interface MusicAdapterListener {
	public void itemRemove(int index);
}
