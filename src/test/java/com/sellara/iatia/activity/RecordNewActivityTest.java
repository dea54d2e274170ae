/*
 * Robolectric tests of the recording screen cover filling a slot's text from the affirmation
 * library, recording sound into slots under a name that is made free of clashes, and asking for
 * the microphone. record writes the given bytes into the shadowed recorder's output file between
 * its two clicks, so the stored recording is exactly those bytes.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.model.Affirmation;
import com.sellara.iatia.util.Database;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * Each test builds its own RecordNewActivity; openWithMicrophone grants the permission first,
 * while the other tests build the screen without it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordNewActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * Taps the slot's record button, writes what the microphone would into the recorder's file,
     * and taps it again to stop.
     */
    static void record(RecordNewActivity activity, int buttonId, byte[] sound) throws Exception {
        // The first click creates the recorder and starts it; its output path is only known after
        // this.
        activity.findViewById(buttonId).performClick();
        Files.write(new File(shadowOf(activity.recorder).getOutputPath()).toPath(), sound);
        // The second click stops recording and stores the file's bytes in that button's slot.
        activity.findViewById(buttonId).performClick();
    }

    static RecordNewActivity openWithMicrophone() {
        // The permission must be granted before the click, or the screen asks for it instead of
        // creating a recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(RecordNewActivity.class).setup().get();
    }

    @Test
    public void recordsTwoSlotsUnderAFreeNameWithATextFromTheLibrary() throws Exception {
        Database db = new Database(RuntimeEnvironment.getApplication());
        // An existing title Morning forces the new recording to take the name Morning 1.
        db.addAffirmationTitle("Morning", "2024-01-01 08:00:00");
        RecordNewActivity activity = openWithMicrophone();

        // Slot 2's text comes from a row tapped in the library.
        activity.findViewById(R.id.txt_affirmation_text_2).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is the slot number, 2.
        assertEquals(2, request.requestCode);
        AffirmationLibraryActivity library =
                Robolectric.buildActivity(AffirmationLibraryActivity.class, request.intent).setup().get();
        RecyclerView rows = library.findViewById(R.id.rv_affiration_lib);
        // Polls up to 200 times at 50 ms each, about ten seconds, because the library fills its
        // rows off the main thread.
        for (int i = 0; i < 200 && rows.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the second row; the library finishes, and its result is handed back to the
        // recording screen.
        rows.getChildAt(1).performClick();
        assertTrue(library.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(library).getResultCode(),
                shadowOf(library).getResultIntent());
        assertEquals("I believe in myself.",
                ((TextView) activity.findViewById(R.id.txt_affirmation_text_2)).getText().toString());

        EditText name = activity.findViewById(R.id.edt_affirmation_name);
        name.setText("Morning");
        record(activity, R.id.btn_record_1, new byte[]{1, 2, 3});
        record(activity, R.id.btn_record_4, new byte[]{4, 5});

        // The clashing name became Morning 1 and is locked after the first recording.
        assertEquals("Morning 1", name.getText().toString());
        assertFalse(name.isEnabled());
        Affirmation stored = db.getSixAffirmation("Morning 1");
        assertArrayEquals(new byte[]{1, 2, 3}, stored.getAffirmation1());
        // Slot 2 has text from the library but no sound, so it stays null.
        assertNull(stored.getAffirmation2());
        assertArrayEquals(new byte[]{4, 5}, stored.getAffirmation4());
        // The older Morning entry gets no recording, and there are two entries in all.
        assertNull(db.getSixAffirmation("Morning").getAffirmation1());
        assertEquals(2, db.getAllAffirmation().size());
    }

    @Test
    public void withoutTheMicrophonePermissionAsksForIt() {
        RecordNewActivity activity = Robolectric.buildActivity(RecordNewActivity.class).setup().get();
        activity.findViewById(R.id.btn_record_1).performClick();

        // Without the permission, a record click creates no recorder and asks for RECORD_AUDIO
        // instead.
        assertNull(activity.recorder);
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void menuOpensTheMainScreen() {
        RecordNewActivity activity = Robolectric.buildActivity(RecordNewActivity.class).setup().get();
        activity.findViewById(R.id.lyt_side_menu_affirmations).performClick();
        assertEquals(AffirmationsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
