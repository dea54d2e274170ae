/*
 * Robolectric tests drive the device-songs flow from start to finish. A SQLite-backed content
 * provider, registered under the media-store authority, answers the app's queries.
 * MusicListActivity lists the songs and saves the ticked ones, and PlayAffirmations plays them
 * through its static library player. setUp registers a fresh provider for each test and gives
 * every song path media info, so ShadowMediaPlayer can prepare it. The song list is filled only
 * after some time, so tests poll with idleUntil. Results are read from PlayAffirmations' static
 * preferences and player rather than from the activities.
 */
package com.sellara.iatia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.ShadowDeviceMediaPlayer;
import com.sellara.iatia.activity.MusicListActivity;
import com.sellara.iatia.activity.PlayAffirmations;
import com.sellara.iatia.util.SharedPreference;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Device songs: picked in MusicListActivity from the media store, played by the music page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceMediaPlayer.class)
public class DeviceSongsTest {

    @BeforeClass
    public static void startServer() {
        // The app reads the server address once, when it is first created in this JVM.
        TestServer.start();
    }

    /**
     * The device's media store, kept in SQLite as the media provider keeps it, so that selections
     * apply: two songs; a playlist "Road trip" and a genre "Ambient", each holding the second.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each row holds the title, _data path, album, artist and album_id, in the column order of
         * the INSERTs below; setUp also reads index 1, the path, to register playback info.
         */
        static final String[][] SONGS = {{"Alpha", "/music/alpha.mp3", "Morning", "Ann", "7"},
                {"Beta", "/music/beta.mp3", "Evening", "Bob", "8"}};
        /**
         * An in-memory database that lives as long as this provider instance; each test's setUp
         * builds a new instance, so every test starts from the same rows.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only grp is typed. is_music defaults to 1, so every inserted row gets it without
            // naming it in the INSERTs. grp holds the _id of the playlist and genre a song belongs
            // to, and stays NULL for Alpha.
            db.execSQL("CREATE TABLE media (title, _data, album, artist, album_id, composer, is_music DEFAULT 1, grp INTEGER)");
            db.execSQL("CREATE TABLE playlists (_id, name)");
            db.execSQL("CREATE TABLE genres (_id, name)");
            db.execSQL("INSERT INTO media (title, _data, album, artist, album_id) VALUES (?, ?, ?, ?, ?)", SONGS[0]);
            // Beta gets grp 3, matching the _id of both the playlist and the genre inserted below,
            // so either group's members query returns Beta alone.
            db.execSQL("INSERT INTO media (title, _data, album, artist, album_id, grp) VALUES (?, ?, ?, ?, ?, 3)", SONGS[1]);
            db.execSQL("INSERT INTO playlists VALUES (3, 'Road trip')");
            db.execSQL("INSERT INTO genres VALUES (3, 'Ambient')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The table is the last path segment, e.g. a URI ending in "/playlists" reads the
            // playlists table; a members URI ends in "<id>/members", so its group id is the
            // segment before the last.
            List<String> path = uri.getPathSegments();
            String table = path.get(path.size() - 1);
            if (table.equals("members")) {
                // The caller's selection is wrapped in parentheses and ANDed with the group
                // filter, with the group id as the only bound argument; e.g. ".../3/members" with
                // selection "is_music != 0" runs "grp = ? AND (is_music != 0)" with ["3"] and
                // returns only Beta.
                return db.query("media", projection, "grp = ? AND (" + selection + ")", new String[]{path.get(path.size() - 2)}, null, null, sortOrder);
            }
            // Other URIs query their last segment as a table name directly, so a segment that is
            // not media, playlists or genres makes SQLite throw.
            return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        }

        /**
         * The provider is read-only: these overrides report no MIME type and change no rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Marks first-time setup complete in the app's preferences before any activity of the test
        // is built.
        SharedPreference.getInstance().setFirstTimeComplete(RuntimeEnvironment.getApplication(), true);
        // "media" is the authority of MediaStore content URIs, so the app's media-store queries
        // resolve to this provider instead of the system one.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (String[] song : MediaStoreProvider.SONGS) {
            // ShadowMediaPlayer can only prepare data sources it has info for; each song gets a
            // 60000 ms duration and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[1]), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /**
     * Runs main-looper tasks and sleeps 50 ms per round, for at most 100 rounds (about 5 s),
     * stopping early once done holds; it does not assert, so callers check the result afterwards.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs anything posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The library player is a static field of PlayAffirmations, so it is read directly rather than
     * through the activity.
     */
    private static void assertPlaying(String path) {
        assertTrue(PlayAffirmations.mpBackgroundMusicLibrary.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(PlayAffirmations.mpBackgroundMusicLibrary).getDataSource());
    }

    @Test
    public void songsPickedFromTheListPlayWithNextPreviousAndPause() throws InterruptedException {
        PlayAffirmations player = Robolectric.buildActivity(PlayAffirmations.class).setup().get();
        // The playlist button starts MusicListActivity for a result; the captured intent both
        // starts the list and later serves as the request the result answers.
        player.findViewById(R.id.btn_play_list).performClick();
        Intent pick = shadowOf(player).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), pick.getComponent().getClassName());

        ActivityController<MusicListActivity> controller = Robolectric.buildActivity(MusicListActivity.class, pick).setup();
        MusicListActivity musicList = controller.get();
        ListView songs = musicList.findViewById(R.id.songs_list);
        idleUntil(() -> songs.getAdapter() != null);
        assertEquals(2, songs.getAdapter().getCount());
        // Ticked in this order; Beta unticked and ticked again goes last.
        shadowOf(songs).performItemClick(1);
        shadowOf(songs).performItemClick(0);
        shadowOf(songs).performItemClick(1);
        shadowOf(songs).performItemClick(1);
        // Done saves the ticked paths in tick order as library_path_0, library_path_1 in the
        // preferences the player reads, and sets RESULT_OK; here Alpha goes first, as it stayed
        // ticked longer.
        musicList.findViewById(R.id.btn_select_music_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(musicList).getResultCode());
        assertEquals("/music/alpha.mp3", PlayAffirmations.mSharedPreferences.getString("library_path_0", ""));
        assertEquals("/music/beta.mp3", PlayAffirmations.mSharedPreferences.getString("library_path_1", ""));

        // Delivering the result starts playback at library_path_0; next moves Alpha to Beta,
        // previous goes back, and the play button pauses and then resumes the same song.
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, null);
        assertPlaying("/music/alpha.mp3");
        player.findViewById(R.id.btn_next).performClick();
        assertPlaying("/music/beta.mp3");
        player.findViewById(R.id.btn_prev).performClick();
        assertPlaying("/music/alpha.mp3");
        player.findViewById(R.id.btn_play).performClick();
        assertFalse(PlayAffirmations.mpBackgroundMusicLibrary.isPlaying());
        player.findViewById(R.id.btn_play).performClick();
        assertPlaying("/music/alpha.mp3");
    }

    @Test
    public void playlistAndGenreTabsListTheSongsOfTheirGroups() throws InterruptedException {
        MusicListActivity musicList = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        ListView songs = musicList.findViewById(R.id.songs_list);
        View noSongs = musicList.findViewById(R.id.txt_no_songs);
        idleUntil(() -> songs.getAdapter() != null);
        for (int tab : new int[]{R.id.playlist, R.id.genretab}) {
            // Clearing the adapter makes the wait below see this tab's result rather than the
            // previous tab's adapter.
            songs.setAdapter(null);
            musicList.findViewById(tab).performClick();
            // Waits for either outcome, the list or the empty message, so that the assertion can
            // tell them apart instead of timing out.
            idleUntil(() -> songs.getAdapter() != null || noSongs.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, noSongs.getVisibility());
            // One row, because Beta is the only media row with grp 3, the _id of both the playlist
            // and the genre.
            assertEquals(1, songs.getAdapter().getCount());
            TextView title = songs.getAdapter().getView(0, null, songs).findViewById(R.id.txt_song_title);
            assertEquals("Beta", title.getText().toString());
        }
    }

    @Test
    public void storedSongsPlayFromTheLibraryToggleWhileABundledTrackIsChosen() {
        // The static preferences are set before the activity exists, so the values seeded next are
        // already there when it is created.
        PlayAffirmations.mSharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("iamtia_pro_preference", 0);
        PlayAffirmations.mSharedPreferences.edit().putString("background_music_file", "Dreams")
                .putInt("library_songs_size", 1).putString("library_path_0", "/music/alpha.mp3").commit();
        PlayAffirmations player = Robolectric.buildActivity(PlayAffirmations.class).setup().get();
        // After two taps on the speaker, play must start the stored library song instead of the
        // bundled track named in background_music_file.
        player.findViewById(R.id.iv_speaker).performClick();
        player.findViewById(R.id.iv_speaker).performClick();
        player.findViewById(R.id.btn_play).performClick();
        assertPlaying("/music/alpha.mp3");
    }

    @Test
    public void aFailedFirstLoadShowsNoSongs() throws InterruptedException {
        // Only created, not started, so a failed first load can be reported by hand before
        // anything else updates the list.
        MusicListActivity musicList = Robolectric.buildActivity(MusicListActivity.class).create().get();
        // Reports a failed load with no songs; the no-songs text must show.
        musicList.onMusicFilesLoaded(false, null, 0);
        assertEquals(View.VISIBLE, musicList.findViewById(R.id.txt_no_songs).getVisibility());
        ListView songs = musicList.findViewById(R.id.songs_list);
        // The list's own load still arrives afterwards and fills both media rows.
        idleUntil(() -> songs.getAdapter() != null);
        assertEquals(2, songs.getAdapter().getCount());
    }

    // Picked again after a pause, a shorter list plays from its first song; after a pause and a
    // resume, a new list plays too, even with a cover whose text is not Base64.
    @Test
    public void songsPickedAgainAfterAPausePlayTheNewList() {
        PlayAffirmations player = Robolectric.buildActivity(PlayAffirmations.class).setup().get();
        PlayAffirmations.mSharedPreferences.edit().putString("background_music_file", "2").putBoolean("new_songs_loaded", true)
                .putInt("library_songs_size", 2).putString("library_path_0", "/music/alpha.mp3").putString("library_path_1", "/music/beta.mp3").commit();
        // With two songs picked, next moves to Beta and play pauses there; the list then shrinks
        // to one song and is picked again, so playback must restart from index 0, Alpha, not stay
        // at index 1.
        pickSongs(player);
        player.findViewById(R.id.btn_next).performClick();
        player.findViewById(R.id.btn_play).performClick();
        PlayAffirmations.mSharedPreferences.edit().putInt("library_songs_size", 1).commit();
        pickSongs(player);
        assertPlaying("/music/alpha.mp3");

        // Pause and resume, then pick a list whose first path is now Beta, with a cover text set
        // for slot 0.
        player.findViewById(R.id.btn_play).performClick();
        player.findViewById(R.id.btn_play).performClick();
        PlayAffirmations.mSharedPreferences.edit().putString("library_path_0", "/music/beta.mp3").putString("cover_album_path_0", "A").commit();
        pickSongs(player);
        assertPlaying("/music/beta.mp3");
    }

    /**
     * Answers the pick with RESULT_OK without running MusicListActivity, so the player uses
     * whatever the preferences hold at that moment.
     */
    private static void pickSongs(PlayAffirmations player) {
        player.findViewById(R.id.btn_play_list).performClick();
        shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivity(), Activity.RESULT_OK, null);
    }
}
