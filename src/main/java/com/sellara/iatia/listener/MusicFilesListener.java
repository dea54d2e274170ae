/*
 * Callback that delivers the loaded music affirmations, a success flag and a count.
 */
package com.sellara.iatia.listener;

import com.sellara.iatia.model.MusicAffirmation;

import java.util.ArrayList;

public interface MusicFilesListener {
    void onMusicFilesLoaded(boolean isLoaded, ArrayList<MusicAffirmation> musicFileList, int size);
}
