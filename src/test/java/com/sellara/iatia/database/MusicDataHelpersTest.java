/*
 * Robolectric tests of AppMusicFilesHelper's music table and of MusicManager.getPlayList's walk
 * through a folder. song builds a MusicFiles whose path, album and artist come from its id. The
 * first test adds, finds, updates and lists rows. The second builds a file tree in a
 * TemporaryFolder and makes one mp3 fail in ShadowMediaMetadataRetriever. It then points
 * MusicManager's private MEDIA_PATH at the tree and checks which songs are listed.
 */
package com.sellara.iatia.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellara.iatia.TestServer;
import com.sellara.iatia.model.MusicAffirmation;
import com.sellara.iatia.model.MusicFiles;
import com.sellara.iatia.util.MusicManager;

import org.junit.Rule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The MusicFiles table and the device-folder song walk.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicDataHelpersTest {

    @BeforeClass
    public static void startServer() {
        // The app reads the server address once, when it is first created in this JVM.
        TestServer.start();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * For example, song("2", "Zebra") has path /music/2.mp3, album "Album 2" and artist "Artist
     * 2".
     */
    private static MusicFiles song(String id, String title) {
        return new MusicFiles(id, title, "/music/" + id + ".mp3", "Pop", "Album " + id, "Artist " + id, new byte[]{1, 2}, "no", "Composer");
    }

    @Test
    public void musicFilesAreStoredFoundUpdatedAndListedByTitle() {
        AppMusicFilesHelper helper = new AppMusicFilesHelper(RuntimeEnvironment.getApplication());
        // The rows are added out of title order, so the listing check shows sorting by title
        // rather than insertion order.
        helper.addMusic(song("2", "Zebra"));
        helper.addMusic(song("1", "Apple"));

        assertTrue(helper.checkMusicAvailable("1"));
        assertFalse(helper.checkMusicAvailable("9"));
        assertNull(helper.getMusicFile("9"));
        MusicFiles stored = helper.getMusicFile("2");
        assertEquals("Zebra", stored.getTitle());
        assertEquals("/music/2.mp3", stored.getPath());
        assertEquals("Artist 2", stored.getArtist());
        assertArrayEquals(new byte[]{1, 2}, stored.getCoverArt());

        // updateMusicFile returns the number of rows changed: 1 for a stored id and 0 for an
        // unknown one.
        assertEquals(1, helper.updateMusicFile(song("2", "Banana")));
        assertEquals(0, helper.updateMusicFile(song("9", "Nothing")));
        List<String> titles = new ArrayList<>();
        for (MusicFiles file : helper.getAllMusicFile()) titles.add(file.getTitle());
        // After the update "Zebra" became "Banana", which sorts after "Apple".
        assertEquals(List.of("Apple", "Banana"), titles);
    }

    @Test
    public void playListHoldsTheReadableMp3sBelowTheFolderButNoRecordings() throws Exception {
        // The song sits two folders down, so finding it shows the walk descends into subfolders.
        File song = new File(folder.newFolder("albums", "one"), "Morning.mp3");
        song.createNewFile();
        // affirmation_1.mp3 is a recording to be left out, notes.txt is not an mp3, and Broken.mp3
        // fails its metadata read. Only Morning.mp3 should remain.
        new File(folder.getRoot(), "affirmation_1.mp3").createNewFile();
        new File(folder.getRoot(), "notes.txt").createNewFile();
        File broken = folder.newFile("Broken.mp3");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new RuntimeException("setDataSource failed"));

        MusicManager manager = new MusicManager(RuntimeEnvironment.getApplication());
        // The walk starts at the device's /sdcard/; here at the test's folder.
        Field root = MusicManager.class.getDeclaredField("MEDIA_PATH");
        // Renaming the private MEDIA_PATH field breaks this reflective set.
        root.setAccessible(true);
        root.set(manager, folder.getRoot().getPath());
        List<MusicAffirmation> songs = manager.getPlayList();

        assertEquals(1, songs.size());
        // The title is the file name without ".mp3".
        assertEquals("Morning", songs.get(0).getSongTitle());
        assertEquals(song.getPath(), songs.get(0).getSongPath());
    }
}
