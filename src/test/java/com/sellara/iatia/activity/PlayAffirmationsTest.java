/*
 * Robolectric tests of the player screen, with ShadowDeviceMediaPlayer installed as an extra
 * shadow and the test server started once per class. Each test builds PlayAffirmations through
 * start, which names the affirmation Calm and adds an optional extra. Results are read from the
 * static players mpAffirmation and mpBackgroundMusic, from the iamtia_pro_preference file, from
 * the EventBus messages collected in events, and from the intents the screen starts. Timed
 * behaviour is checked by idling the main looper by exact millisecond amounts and asserting just
 * before and just after each deadline.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.aml.veronica.activity.R;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.ShadowDeviceMediaPlayer;
import com.sellara.iatia.model.MessageEvent;
import com.sellara.iatia.util.Database;
import com.sellara.iatia.util.SharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The player, started as the sound-bite list and the recordings start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceMediaPlayer.class)
public class PlayAffirmationsTest {

    @BeforeClass
    public static void startServer() {
        // The app reads the server address once, when it is first created in this JVM.
        TestServer.start();
    }

    public static class Events {
        final List<Boolean> messages = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            messages.add(event.message);
        }
    }

    private static final String SOUND_BITE = "/data/sound_bite.mp3";
    /**
     * One collector per test instance, registered in setUp and unregistered in tearDown so it gets
     * no events from later tests.
     */
    private final Events events = new Events();
    /**
     * Kept so tests can drive the player's lifecycle after start, such as pause and resume, or
     * stop and restart.
     */
    private ActivityController<PlayAffirmations> controller;

    @Before
    public void setUp() {
        // Marks the first-run tour as done so no tour bubble covers the screen; the tour test
        // turns this back off.
        SharedPreference.getInstance().setFirstTimeComplete(RuntimeEnvironment.getApplication(), true);
        EventBus.getDefault().register(events);
        // Gives the sound-bite path a 1000 ms duration with no preparation delay, since
        // ShadowMediaPlayer needs media info for a data source before it can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SOUND_BITE), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the name is the file where the player keeps volume and
        // timer settings.
        return RuntimeEnvironment.getApplication().getSharedPreferences("iamtia_pro_preference", 0);
    }

    private PlayAffirmations start(String extra, String value) {
        // Every start names Calm, which is the title the recording test stores its recordings
        // under.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayAffirmations.class).putExtra("affirmation_name", "Calm");
        // A null extra starts the screen without direct_file_url, and the recording test uses that
        // to play Calm's stored recordings.
        if (extra != null) intent.putExtra(extra, value);
        controller = Robolectric.buildActivity(PlayAffirmations.class, intent).setup();
        // Runs work the screen posted while it was being set up, so the views and players are
        // ready before the test uses them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static DataSource source() {
        // The data source last given to the static affirmation player, which shows the part now
        // loaded.
        return shadowOf(PlayAffirmations.mpAffirmation).getDataSource();
    }

    @Test
    public void soundBitePlaysAndPausesAndTellsTheSlideshow() {
        PlayAffirmations player = start("direct_file_url", SOUND_BITE);
        ToggleButton playPause = player.findViewById(R.id.btn_play_pause);
        // The first click plays and posts true; the second pauses and posts false, giving [true,
        // false].
        playPause.performClick();
        assertTrue(PlayAffirmations.mpAffirmation.isPlaying());
        assertEquals(DataSource.toDataSource(SOUND_BITE), source());
        playPause.performClick();
        assertFalse(PlayAffirmations.mpAffirmation.isPlaying());
        assertEquals(List.of(true, false), events.messages);
    }

    @Test
    public void recordingPlaysItsFilledSlotsInOrderAndRepeats() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        database.addAffirmationTitle("Calm", "2024-01-01");
        // Only slots 1 and 3 hold sound; they are played as cache files affirmation_0 and
        // affirmation_1, numbered by play order rather than slot.
        database.addAffirmationRecordings("Calm", new byte[]{1}, 1);
        database.addAffirmationRecordings("Calm", new byte[]{3}, 3);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        DataSource first = DataSource.toDataSource(new File(cache, "affirmation_0").getPath());
        DataSource second = DataSource.toDataSource(new File(cache, "affirmation_1").getPath());
        // Both cache files need media info, like the sound bite, before the shadow player can
        // prepare them.
        ShadowMediaPlayer.addMediaInfo(first, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(second, new ShadowMediaPlayer.MediaInfo(1000, 0));

        PlayAffirmations player = start(null, null);
        player.findViewById(R.id.btn_play_pause).performClick();
        assertEquals(first, source());
        // Each part ends after a second; the next follows the short delay of two seconds.
        idleFor(1000 + 2000);
        assertEquals(second, source());
        assertTrue(PlayAffirmations.mpAffirmation.isPlaying());
        idleFor(1000 + 2000);
        // After the second part, the player wraps back to the first, so the list repeats.
        assertEquals(first, source());
    }

    @Test
    public void bundledTrackPlaysPausesAndFollowsTheVolume() {
        // Premium is turned on before the music board is used.
        SharedPreference.getInstance().setPremium(RuntimeEnvironment.getApplication(), true);
        // Gives every data source a 1000 ms duration, so a bundled track can be prepared without
        // naming its path.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayAffirmations player = start("direct_file_url", SOUND_BITE);
        // Opens the music board dialog; picking Dreams there starts the track and labels the
        // board.
        player.findViewById(R.id.tv_musicboard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_dreams).performClick();
        assertTrue(PlayAffirmations.mpBackgroundMusic.isPlaying());
        assertEquals("Dreams", ((TextView) player.findViewById(R.id.tv_musicboard)).getText().toString());

        // The board's pause button toggles the music: the first click stops it and the second
        // plays it again.
        player.findViewById(R.id.iv_board_pause).performClick();
        assertFalse(PlayAffirmations.mpBackgroundMusic.isPlaying());
        player.findViewById(R.id.iv_board_pause).performClick();
        assertTrue(PlayAffirmations.mpBackgroundMusic.isPlaying());

        // Half volume, one step up; the music is in the right ear while the affirmation is left.
        player.findViewById(R.id.btn_volume_high).performClick();
        // 0.51 is the stored step value 51 divided by 100.
        assertEquals(0.51f, shadowOf(PlayAffirmations.mpBackgroundMusic).getRightVolume(), 0.001f);
        assertEquals(0f, shadowOf(PlayAffirmations.mpBackgroundMusic).getLeftVolume(), 0.001f);
        assertEquals(51, prefs().getInt("backgroundMusicVolume", 0));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() {
        PlayAffirmations player = start("direct_file_url", SOUND_BITE);
        ToggleButton playPause = player.findViewById(R.id.btn_play_pause);
        playPause.performClick();
        player.findViewById(R.id.btn_timer).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Choosing list item 1 sets a 5-minute timer, stored as "5", and turns on the alarm flag.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals("5", prefs().getString("affirmationTimer", ""));
        assertTrue(prefs().getBoolean("isAlarmSoundOn", false));

        // 100 ms before five minutes the play toggle is still on; after the last 100 ms playback
        // stops.
        idleFor(Duration.ofMinutes(5).toMillis() - 100);
        assertTrue(playPause.isChecked());
        idleFor(100);
        assertFalse(playPause.isChecked());
        assertFalse(PlayAffirmations.mpAffirmation.isPlaying());
        // The defaults "x" and true only give these results if the keys were written back as ""
        // and false.
        assertEquals("", prefs().getString("affirmationTimer", "x"));
        assertFalse(prefs().getBoolean("isAlarmSoundOn", true));
    }

    @Test
    public void tipsShareAndScenesOpenTheirScreensAndTheSceneVideoToggles() {
        // Sets a scene before start, so the scene video is shown and loaded from that raw
        // resource.
        SharedPreference.getInstance().setBackgroundVideo(RuntimeEnvironment.getApplication(), R.raw.happy_couple);
        PlayAffirmations player = start("direct_file_url", SOUND_BITE);
        player.findViewById(R.id.btn_add_tips).performClick();
        assertEquals(UsefulAppTipsActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        player.findViewById(R.id.lyt_share).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(ShareTheLoveActivity.class.getName(), share.getComponent().getClassName());
        // The share screen is told it was opened from the player.
        assertEquals("PlayScreenShare", share.getStringExtra("share"));
        player.findViewById(R.id.tv_scenes).performClick();
        assertEquals(ScenesActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        View video = player.findViewById(R.id.vv_scene);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The video URI ends with the raw resource id.
        assertTrue(shadowOf((android.widget.VideoView) video).getVideoURIString().endsWith("/" + R.raw.happy_couple));
        // The first page fragment's background toggles the scene video between invisible and
        // visible on each click.
        View pageBackground = player.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.vv_background);
        pageBackground.performClick();
        assertEquals(View.INVISIBLE, video.getVisibility());
        pageBackground.performClick();
        assertEquals(View.VISIBLE, video.getVisibility());

        // Scene 0 is none.
        SharedPreference.getInstance().setBackgroundVideo(player, 0);
        // Pausing and resuming re-reads the scene setting, so choosing 0 hides the video as GONE.
        controller.pause().resume();
        assertEquals(View.GONE, video.getVisibility());
    }

    /**
     * Takes the tour overlay as the last child added to the content view, and the bubble as the
     * overlay's last child.
     */
    private static View bubble(PlayAffirmations player) {
        ViewGroup content = player.findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return overlay.getChildAt(overlay.getChildCount() - 1);
    }

    private static String bubbleText(PlayAffirmations player) {
        // The bubble's text is its second child.
        return ((TextView) ((ViewGroup) bubble(player)).getChildAt(1)).getText().toString();
    }

    @Test
    public void tourShowsOnFirstRunWalksToTheNextPageAndReplaysFromItsButton() {
        SharedPreference.getInstance().setFirstTimeComplete(RuntimeEnvironment.getApplication(), false);
        PlayAffirmations player = start("direct_file_url", SOUND_BITE);
        assertEquals("Play Screen", bubbleText(player));
        // Nine taps walk through the tour's steps, idling after each so the next step's posted
        // work runs, and they end on pager page 1.
        for (int step = 0; step < 9; step++) {
            bubble(player).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ((ViewPager) player.findViewById(R.id.view_pager)).getCurrentItem());

        // Even with the tour marked done, the tutorial button goes back to page 0, shows the first
        // bubble and clears the flag.
        SharedPreference.getInstance().setFirstTimeComplete(player, true);
        player.findViewById(R.id.btn_tutorial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) player.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Play Screen", bubbleText(player));
        assertFalse(SharedPreference.getInstance().getFirstTimeComplete(player));
    }

    @Test
    public void soundEffectsChosenInTheirScreenApplyToTheAffirmation() {
        PlayAffirmations player = start("direct_file_url", SOUND_BITE);
        player.findViewById(R.id.btn_sfx).performClick();
        Intent sfxIntent = shadowOf(player).getNextStartedActivity();
        assertEquals(SFXActivity.class.getName(), sfxIntent.getComponent().getClassName());
        // Pauses and stops the player while the effects screen runs, as it would be on opening
        // another screen.
        controller.pause().stop();
        SFXActivity sfx = Robolectric.buildActivity(SFXActivity.class, sfxIntent).setup().get();
        sfx.findViewById(R.id.toggle_echo).performClick();
        sfx.findViewById(R.id.toggle_reverse_audio_channels).performClick();
        sfx.findViewById(R.id.lyt_long_delay).performClick();
        sfx.findViewById(R.id.btn_done).performClick();
        // Restarting and resuming applies the effects chosen and saved with Done.
        controller.restart().resume();

        ShadowMediaPlayer affirmation = shadowOf(PlayAffirmations.mpAffirmation);
        // Reversed channels put the affirmation in the right ear only, and the music sits at 0.5
        // on the left.
        assertEquals(0f, affirmation.getLeftVolume(), 0f);
        assertEquals(1f, affirmation.getRightVolume(), 0f);
        assertEquals(0.5f, shadowOf(PlayAffirmations.mpBackgroundMusic).getLeftVolume(), 0.001f);

        player.findViewById(R.id.btn_play_pause).performClick();
        // It ends after a second and repeats after the long delay of ten seconds.
        idleFor(1000 + 9900);
        assertFalse(PlayAffirmations.mpAffirmation.isPlaying());
        idleFor(100);
        assertTrue(PlayAffirmations.mpAffirmation.isPlaying());
    }
}
