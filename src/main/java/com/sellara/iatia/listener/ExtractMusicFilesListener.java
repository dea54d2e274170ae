/*
 * Callback reporting whether extracting music files succeeded.
 */
package com.sellara.iatia.listener;

public interface ExtractMusicFilesListener {
    void onMusicFilesExtracted(boolean isExtracted);
}
