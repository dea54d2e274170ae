/*
 * Robolectric tests of SplashActivity: routing after its delay, back during the delay, the
 * passcode lock, and expansion-file extraction by ExtractMusicFiles. nextAfterSplashDelay idles
 * the main looper for three seconds and returns the next started intent, or null. type fills the
 * four passcode boxes one character each. writeExpansionFile writes a one-entry zip at the obb
 * path, and runToTheEnd executes a task and polls until it finishes.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.TestFacebook;
import com.sellara.iatia.asyncprocesses.ExtractMusicFiles;
import com.sellara.iatia.util.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Three seconds passes the delay; the first test shows nothing started after two seconds.
     */
    private static Intent nextAfterSplashDelay(SplashActivity splash) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndYearThenOpensLoginWhenLoggedOut() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txt_version)).getText().toString());
        assertTrue(((TextView) splash.findViewById(R.id.txt_copyright_splash)).getText().toString()
                .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent next = nextAfterSplashDelay(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // TestFacebook is started before LoginActivity is built from the intent, to check that it
        // opens.
        TestFacebook.start();
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Back during the delay finishes the splash. Once the activity is destroyed, the delayed
        // start must not fire.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
        assertNull(nextAfterSplashDelay(splash));
    }

    @Test
    public void storedPasscodeLocksUntilTheRightCode() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored passcode makes the splash show the lock dialog after the delay instead of
        // starting a screen.
        new Database(context).addPasscode("1234");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNull(nextAfterSplashDelay(splash));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView wrong = dialog.findViewById(R.id.txt_no_matching_passcode);
        assertEquals(View.GONE, wrong.getVisibility());

        // A wrong code clears all four boxes, shows the wrong-passcode text, vibrates and starts
        // nothing.
        type(dialog, "1235");
        for (int id : new int[]{R.id.txt_passcode_1, R.id.txt_passcode_2, R.id.txt_passcode_3, R.id.txt_passcode_4}) {
            assertEquals("", ((EditText) dialog.findViewById(id)).getText().toString());
        }
        assertEquals(View.VISIBLE, wrong.getVisibility());
        assertEquals(splash.getString(R.string.passcode_is_wrong), wrong.getText().toString());
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The right code closes the dialog and routes on; with no logged-in flag that means Login.
        type(dialog, "1234");
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * code must have at least four characters; the boxes are filled in order from 1 to 4.
     */
    private static void type(Dialog dialog, String code) {
        int[] boxes = {R.id.txt_passcode_1, R.id.txt_passcode_2, R.id.txt_passcode_3, R.id.txt_passcode_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void extractsTheExpansionFileAndRoutesOn() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The entry's content is its own name, so the extracted bytes can be compared with the
        // path.
        writeExpansionFile(splash, "music files/background_music/track.mp3");

        runToTheEnd(new ExtractMusicFiles(splash, null, ""));

        // Extraction goes under filesDir/IamThatIam and keeps the entry's folders.
        File extracted = new File(splash.getFilesDir(), "IamThatIam/music files/background_music/track.mp3");
        assertEquals("music files/background_music/track.mp3", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesAnEntryOutsideTheTarget() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Resolved against the IamThatIam target, "../outside.txt" would land at
        // filesDir/outside.txt. The test expects no such file, an error toast and no routing.
        writeExpansionFile(splash, "../outside.txt");

        runToTheEnd(new ExtractMusicFiles(splash, null, ""));

        assertFalse(new File(splash.getFilesDir(), "outside.txt").exists());
        assertEquals("sorry files not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Writes main.<versionCode>.<package>.obb holding one entry whose content is its name. */
    private static void writeExpansionFile(Context context, String entry) throws IOException {
        // The file is main.1.<package>.obb under Android/obb/<package>, with 1 as the version
        // code.
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
        folder.mkdirs();
        File obb = new File(folder, "main.1." + context.getPackageName() + ".obb");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(entry.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }

    private static void runToTheEnd(ExtractMusicFiles task) {
        task.execute();
        // Polls up to 100 times at 50 ms (about 5 s). An interrupt returns at once, possibly
        // before the task has finished.
        for (int i = 0; i < 100 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
