/*
 * Finds MP3 files by walking the directory tree under /sdcard/ and turns each into a
 * MusicAffirmation. Each entry carries a title taken from the file name, the path, the album name,
 * the album artist and any embedded cover art. getPlayList resets the shared songsList, then
 * walkdir recurses into every subdirectory and appends to that list, so calling walkdir on its own
 * adds to whatever the last scan left. Files whose names start with "affirmation" are left out, as
 * are any the metadata reader cannot open.
 */
package com.sellara.iatia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.sellara.iatia.model.MusicAffirmation;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicManager {
    final String MEDIA_PATH = new String("/sdcard/");
    private List<MusicAffirmation> songsList = new ArrayList<>();
    private ProgressDialog proDialog;

    private Context mContext;

    public MusicManager(Context context) {
        this.mContext = context;
    }

    // SDCard Read
    public List<MusicAffirmation> getPlayList() {
        File home = new File(MEDIA_PATH);
        // A fresh list for each call, so entries from an earlier scan are not repeated.
        songsList = new ArrayList<MusicAffirmation>();
        walkdir(home);
        return songsList;
    }


    // Recursively collects the mp3 files below the given directory
    public void walkdir(File dir) {
        // listFiles returns null for an unreadable path or a non-directory, which the check below
        // treats as having nothing to visit.
        File listFile[] = dir.listFiles();

        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    walkdir(listFile[i]);
                } else {
                    // The match is case-sensitive, so a name ending in ".MP3" is skipped here.
                    if (listFile[i].getName().endsWith(".mp3")) {
                        if (!listFile[i].getName().startsWith("affirmation")) {
                            File song = listFile[i];
                            MusicAffirmation affirmations = new MusicAffirmation();
                            // Drops the four characters of ".mp3": "song.mp3" becomes "song".
                            affirmations.setSongTitle(song.getName().substring(0, (song.getName().length() - 4)));
                            affirmations.setSongPath(song.getPath());

                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            try {
                                mediaMetadataRetriever.setDataSource(song.getPath());
                                String albumName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                                String albumArtiest = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
                                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);
                                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                                affirmations.setAlbumName(albumName);
                                affirmations.setAlbumArtist(albumArtiest);
                                affirmations.setCoverArt(mediaMetadataRetriever.getEmbeddedPicture());
                                songsList.add(affirmations);
                            } catch (RuntimeException e) {
                                // A file the retriever cannot read is left out and the walk goes on
                            } finally {
                                try {
                                    // Sits in finally so the retriever is released whether reading
                                    // succeeded or threw.
                                    mediaMetadataRetriever.release();
                                } catch (IOException ignored) {
                                }
                            }
                        }

                    }
                }
            }
        }

    }

    // MP3 filter
    class FileExtensionFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Accepts names ending in .mp3 or .MP3, but not mixed case such as .Mp3.
            return (name.endsWith(".mp3") || name.endsWith(".MP3"));
        }
    }
}
