/*
 * One Robolectric test, run with ShadowDeviceMediaPlayer, of the sleep program on
 * PlayAffirmations' brainwave page. It sets the first-time and premium flags, makes every media
 * source report a 1000 ms duration and opens page 1. It then picks the sleep program and drives
 * the page's CountDownTimer by hand with invokeTick and invokeFinish, checking the label at each
 * stage. Finally it picks another tone and checks that the timer is cancelled.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.ShadowDeviceMediaPlayer;
import com.sellara.iatia.fragments.BrainwaveFrequencyFragment;
import com.sellara.iatia.util.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * The Frequency Sleep Program's counter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceMediaPlayer.class)
public class SleepProgramTest {

    @BeforeClass
    public static void startServer() {
        // The app reads the server address once, when it is first created in this JVM.
        TestServer.start();
    }

    /**
     * One minute in milliseconds: 60 × 1000 = 60000.
     */
    private static final long MINUTE = 60 * 1000;

    @Test
    public void counterMovesThePageThroughTheStagesUntilAnotherToneCancelsIt() {
        SharedPreference.getInstance().setFirstTimeComplete(RuntimeEnvironment.getApplication(), true);
        SharedPreference.getInstance().setPremium(RuntimeEnvironment.getApplication(), true);
        // Every data source reports a 1000 ms duration and no preparation delay, so players
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayAffirmations player = Robolectric.buildActivity(PlayAffirmations.class).setup().get();
        // Page 1 is the brainwave page; idling attaches its fragment before the fragment at index
        // 1 is read.
        player.setViewPager(1);
        shadowOf(Looper.getMainLooper()).idle();
        BrainwaveFrequencyFragment page = (BrainwaveFrequencyFragment) player.getSupportFragmentManager().getFragments().get(1);
        TextView label = page.getView().findViewById(R.id.tv_brainwave);

        label.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_frequency_sleep).performClick();
        assertEquals(player.getString(R.string.show_wakefulness), label.getText().toString());
        // The page's timer is started by the sleep pick; its shadow lets ticks be delivered
        // without waiting.
        ShadowCountDownTimer counter = shadowOf(page.timer);
        assertTrue(counter.hasStarted());

        // invokeTick takes the milliseconds remaining, so SLEEP_PROGRAM_MILLIS − 300000 means five
        // minutes have passed, which should give relaxation. Eight minutes gives pre-sleep, and
        // finish gives deep sleep.
        counter.invokeTick(PlayAffirmations.SLEEP_PROGRAM_MILLIS - 5 * MINUTE);
        assertEquals(player.getString(R.string.show_relaxation), label.getText().toString());
        // The frequency player must still be playing after the stage change.
        assertTrue(PlayAffirmations.mpBrainwareFrequency.isPlaying());
        counter.invokeTick(PlayAffirmations.SLEEP_PROGRAM_MILLIS - 8 * MINUTE);
        assertEquals(player.getString(R.string.show_pre_sleep), label.getText().toString());
        counter.invokeFinish();
        assertEquals(player.getString(R.string.show_deep_sleep), label.getText().toString());

        // The list opens under a notice that a pick ends the program.
        label.performClick();
        android.app.AlertDialog notice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the notice opens the list; the test takes the second-to-last shown dialog as
        // that list.
        notice.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        shown.get(shown.size() - 2).findViewById(R.id.lyt_problem_solving).performClick();
        // The pick cancels the counter before the following dialog is confirmed; confirming it
        // shows the new tone's label.
        assertTrue(counter.isCancelled());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(player.getString(R.string.show_problem_solving), label.getText().toString());
    }
}
