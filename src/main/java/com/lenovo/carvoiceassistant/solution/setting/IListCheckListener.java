/*
 * Callback through which AddSongFragment learns that a song row's selection changed.
 */
package com.lenovo.carvoiceassistant.solution.setting;

import com.lenovo.carvoiceassistant.music.MusicItem;

public interface IListCheckListener {
    public void itemChecked(MusicItem item, boolean bChecked);
}
