/*
 * Robolectric tests drive the passcode screens through their real views. They type into four digit
 * boxes, click the menu switches, and imitate leaving the app by setting the process importance
 * before pausing and stopping an activity. Each test reads its results from the app database, the
 * shared preference file, the shadowed vibrator and the intents the activities try to start. When
 * a flow continues on another screen, the test builds that screen from the started intent. The
 * test server is started once per class, before any activity is built.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.util.Database;
import com.sellara.iatia.util.GlobalMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Set and clear a passcode, re-lock after coming back from another app, and the passcode
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    /**
     * Ids of the four digit boxes in typing order. type, boxes and the relock test all index into
     * this array, so its four entries match the fixed loop bound in type.
     */
    private static final int[] BOXES = {R.id.txt_passcode_1, R.id.txt_passcode_2, R.id.txt_passcode_3,
            R.id.txt_passcode_4};

    @BeforeClass
    public static void server() {
        // Runs once for the whole class, before the first activity in any test is created.
        TestServer.start();
    }

    private static Context app() {
        // The one application context behind every helper, so database and preference writes made
        // here are the ones the activities under test read.
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // Opens the preference file named by GlobalMessage.PREFERENCE_NAME, where the background
        // and passcode flags asserted below live, so tests can set and read them directly.
        return app().getSharedPreferences(GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** Types the digits into the four boxes in order, as the keyboard would. */
    private static void type(View root, String code) {
        // Fills box 0 to box 3 one character each, so code needs at least four characters or
        // substring throws. The order matters: passcodeRules shows that a box typed before the
        // ones ahead of it is cleared.
        for (int i = 0; i < 4; i++) {
            ((EditText) root.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
        }
    }

    /**
     * Joins the boxes' text in order. An empty result means every box was cleared, as after a
     * first entry or a wrong code.
     */
    private static String boxes(View root) {
        StringBuilder typed = new StringBuilder();
        for (int box : BOXES) {
            typed.append(((EditText) root.findViewById(box)).getText());
        }
        return typed.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long vibrated() {
        // Milliseconds recorded by the shadowed vibrator service for its vibration.
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /** Sets the app process's importance, as the system does when the user switches apps. */
    private static void inFront(boolean front) {
        // With IMPORTANCE_CACHED the app counts as sent to the background when an activity then
        // stops; with IMPORTANCE_FOREGROUND a stop counts as switching within the app.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the shadow's whole process list, so this process is the only one reported.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void setPasscodeFromTheMenuSwitch() {
        // Opening the side menu first puts the passcode switch on screen before it is clicked.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.lyt_side_menu_icon).performClick();
        about.findViewById(R.id.btn_toggle_passcode).performClick();
        // Lets main-looper work posted within the next 200 ms run before the started intent is
        // read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Built from the exact intent the About screen started, so it carries whatever extras the
        // switch put on it.
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        View screen = passcode.getWindow().getDecorView();
        assertEquals("Enter a passcode", text(passcode, R.id.txt_passcode));

        // A first entry of 1234 moves to the confirm step and empties all four boxes.
        type(screen, "1234");
        assertEquals("Re-enter the passcode", text(passcode, R.id.txt_passcode));
        assertEquals("", boxes(screen));
        // A confirm of 1235 against 1234 shows the error, goes back to the first step, vibrates
        // for 400 ms and stores nothing.
        type(screen, "1235");
        assertTrue(passcode.findViewById(R.id.txt_no_matching_passcode).isShown());
        assertEquals("Passcodes do not match, try again", text(passcode, R.id.txt_no_matching_passcode));
        assertEquals("Enter a passcode", text(passcode, R.id.txt_passcode));
        assertEquals(400, vibrated());
        assertFalse(new Database(app()).isPasswordSet());

        // Typing a fresh first entry hides the earlier mismatch message.
        type(screen, "1234");
        assertFalse(passcode.findViewById(R.id.txt_no_matching_passcode).isShown());
        // The matching second entry stores 1234 and starts the main screen.
        type(screen, "1234");
        assertEquals("1234", new Database(app()).getPasscode());
        Intent main = shadowOf(passcode).getNextStartedActivity();
        assertEquals(AffirmationsActivity.class.getName(), main.getComponent().getClassName());

        // The main screen opened right after doesn't ask for the code just set, even with a
        // background flag left from before a passcode existed.
        prefs().edit().putBoolean("isAffirmationsActivitySentToBackground", true).commit();
        AffirmationsActivity affirmations = Robolectric.buildActivity(AffirmationsActivity.class, main).setup().get();
        assertNull(shadowOf(affirmations).getNextStartedActivity());
        // The defaults of true make these asserts fail if a key is missing, so both flags must
        // actually be stored as false.
        assertFalse(prefs().getBoolean("isFromPasscodeAcitivity", true));
        assertFalse(prefs().getBoolean("isAffirmationsActivitySentToBackground", true));
        // The main screen's switch shows on once the passcode exists.
        assertTrue(((Switch) affirmations.findViewById(R.id.btn_toggle_passcode)).isChecked());
    }

    /** A finger put down at x and lifted the given width to its right. */
    private static void swipe(View screen, float x, float width) {
        // Three events along y = 200 at 0, 10 and 20 ms: down at x, a move halfway across, and up
        // at x plus width.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + width / 2, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + width, 200, 0));
    }

    // The passcode screen has no menu icon: its menu opens by a swipe from the left edge.
    @Test
    public void swipeFromTheLeftEdgeOpensThePasscodeScreensMenu() {
        // The passcode screen can be built directly from an intent, with passcodeStatus set here
        // to true.
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class,
                new Intent(app(), PasscodeActivity.class).putExtra("passcodeStatus", true)).setup().get();
        View screen = passcode.getWindow().getDecorView();
        View menu = passcode.findViewById(R.id.slidemenu_container);
        // Starting at x = 150, away from the left edge, leaves the menu closed even though the
        // swipe is 100 px long.
        swipe(screen, 150, 100);
        assertFalse(menu.isShown());
        // Starting at x = 5, near the edge, and moving 200 px opens it.
        swipe(screen, 5, 200);
        assertTrue(menu.isShown());
        // Choosing About from the open menu starts that screen and closes the menu.
        passcode.findViewById(R.id.lyt_side_menu_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(passcode).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.isShown());
    }

    @Test
    public void clearPasscodeFromTheMenuSwitch() {
        // Storing 1234 first makes the switch start checked and makes the passcode screen ask for
        // the existing code.
        new Database(app()).addPasscode("1234");
        // The Share screen is started with an empty share extra, the same extra the relock test
        // gives every screen.
        Intent start = new Intent(app(), ShareTheLoveActivity.class).putExtra("share", "");
        ShareTheLoveActivity share = Robolectric.buildActivity(ShareTheLoveActivity.class, start).setup().get();
        share.findViewById(R.id.lyt_side_menu_icon).performClick();
        Switch toggle = share.findViewById(R.id.btn_toggle_passcode);
        assertTrue(toggle.isChecked());
        // Turning the switch off starts the passcode screen rather than clearing the code at once.
        toggle.performClick();
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        View screen = passcode.getWindow().getDecorView();
        assertEquals("Enter your passcode", text(passcode, R.id.txt_passcode));

        // A wrong code shows the error and empties the boxes, while the stored 1234 stays and no
        // screen is started.
        type(screen, "9999");
        assertEquals("Passcode did not match", text(passcode, R.id.txt_no_matching_passcode));
        assertTrue(passcode.findViewById(R.id.txt_no_matching_passcode).isShown());
        assertEquals("", boxes(screen));
        assertEquals("1234", new Database(app()).getPasscode());
        assertNull(shadowOf(passcode).getNextStartedActivity());

        // The right code empties the stored passcode to "" and opens the main screen.
        type(screen, "1234");
        assertEquals("", new Database(app()).getPasscode());
        assertEquals(AffirmationsActivity.class.getName(),
                shadowOf(passcode).getNextStartedActivity().getComponent().getClassName());
        // A freshly built Program screen shows the switch off because no passcode is left.
        ProgramActivity program = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        assertFalse(((Switch) program.findViewById(R.id.btn_toggle_passcode)).isChecked());
    }

    /**
     * The main screen asks through PromtPasscodeActivity; the other menu screens through their
     * lock dialog, which has no Cancel.
     */
    @Test
    public void relockAfterComingBackFromAnotherApp() {
        // A stored passcode is what makes leaving and coming back ask for it; passcodeRules shows
        // nothing is asked without one.
        new Database(app()).addPasscode("1234");
        ActivityController<AffirmationsActivity> main = Robolectric.buildActivity(AffirmationsActivity.class).setup();
        // The process is marked cached before stop, so the stop counts as leaving the app and sets
        // the background flag.
        inFront(false);
        main.pause().stop();
        assertTrue(prefs().getBoolean("isAffirmationsActivitySentToBackground", false));
        // The app is back in front before restart, so resume starts the prompt and clears the
        // flag.
        inFront(true);
        main.restart().resume();
        Intent ask = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PromtPasscodeActivity.class.getName(), ask.getComponent().getClassName());
        assertFalse(prefs().getBoolean("isAffirmationsActivitySentToBackground", true));

        PromtPasscodeActivity prompt = Robolectric.buildActivity(PromtPasscodeActivity.class, ask).setup().get();
        View lock = prompt.getWindow().getDecorView();
        // A wrong 4321 leaves the prompt open.
        type(lock, "4321");
        assertFalse(prompt.isFinishing());
        // Empties the boxes from the fourth back to the first, so the retry starts again at an
        // empty first box.
        for (int i = 3; i >= 0; i--) {
            ((EditText) prompt.findViewById(BOXES[i])).setText("");
        }
        // The right code finishes the prompt activity.
        type(lock, "1234");
        assertTrue(prompt.isFinishing());

        // Each of these five screens is sent away and brought back, then unlocked through its own
        // dialog.
        for (Class<? extends Activity> type : Arrays.asList(AboutActivity.class, ShareTheLoveActivity.class,
                UsefulAppTipsActivity.class, UpgradeActivity.class, ProgramActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type,
                    new Intent(app(), type).putExtra("share", "")).setup();
            inFront(false);
            screen.pause().stop();
            inFront(true);
            screen.restart().resume();
            // Leaving again while the lock is up still leaves one dialog to unlock.
            Dialog first = ShadowDialog.getLatestDialog();
            // Leaves and returns a second time while the first dialog may still be up.
            inFront(false);
            screen.pause().stop();
            inFront(true);
            screen.restart().resume();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The failure message is the screen's simple name, so a failing run says which screen
            // broke.
            assertTrue(type.getSimpleName(), dialog.isShowing());
            // The lock dialog hides its Cancel button, so it can only be closed by the right code.
            assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
            View boxes = dialog.getWindow().getDecorView();
            // A wrong 0000 keeps the dialog up and empties its boxes.
            type(boxes, "0000");
            assertTrue(dialog.isShowing());
            assertEquals("", boxes(boxes));
            type(boxes, "1234");
            // Neither the latest dialog nor the one from the first return is showing, so the
            // second trip did not leave a dialog stacked behind.
            assertFalse(type.getSimpleName(), dialog.isShowing() || first.isShowing());
        }
    }

    /**
     * Digits must be typed in order; checking with no stored passcode does nothing; leaving the app
     * with no passcode, or switching within it, asks nothing; with none stored, the passcode
     * screen's switch turned on sets one.
     */
    @Test
    public void passcodeRules() {
        // Built with passcodeStatus false while no passcode is stored.
        PasscodeActivity check = Robolectric.buildActivity(PasscodeActivity.class,
                new Intent(app(), PasscodeActivity.class).putExtra("passcodeStatus", false)).setup().get();
        EditText first = check.findViewById(R.id.txt_passcode_1);
        EditText third = check.findViewById(R.id.txt_passcode_3);
        // Typing into the third box while the first is empty is rejected: the text is dropped and
        // focus stays on the first box.
        third.setText("7");
        assertEquals("", third.getText().toString());
        assertTrue(first.isFocused());
        // With nothing stored, a full code stays in the boxes, starts nothing and shows no error.
        type(check.getWindow().getDecorView(), "1234");
        assertEquals("1234", boxes(check.getWindow().getDecorView()));
        assertNull(shadowOf(check).getNextStartedActivity());
        assertFalse(check.findViewById(R.id.txt_no_matching_passcode).isShown());

        // With no passcode, stopping while cached and coming back asks nothing, but the background
        // flag stays true.
        ActivityController<AffirmationsActivity> main = Robolectric.buildActivity(AffirmationsActivity.class).setup();
        inFront(false);
        main.pause().stop().restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertTrue("kept until a passcode exists", prefs().getBoolean("isAffirmationsActivitySentToBackground", false));

        // With a passcode stored, the flag reset and the process in front, the stop counts as a
        // switch within the app, so nothing is asked.
        new Database(app()).addPasscode("1234");
        prefs().edit().putBoolean("isAffirmationsActivitySentToBackground", false).commit();
        inFront(true);
        main.pause().stop().restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Empties the stored passcode, so clicking the switch turns this screen into set mode.
        new Database(app()).updatePasscode("");
        check.findViewById(R.id.btn_toggle_passcode).performClick();
        assertEquals("Enter a passcode", text(check, R.id.txt_passcode));
        // Two matching entries of 5678 store it.
        type(check.getWindow().getDecorView(), "5678");
        type(check.getWindow().getDecorView(), "5678");
        assertEquals("5678", new Database(app()).getPasscode());
    }

    /** Built with 1 the dialog sets a passcode; with 0 it checks one and says when it is wrong. */
    @Test
    public void passcodeDialogSetsAndChecks() {
        // The dialog needs a hosting activity; About is used.
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Mode 1 sets a passcode: two matching entries store 1234.
        PasscodeDialog set = new PasscodeDialog(host, 1);
        set.show();
        type(set.getWindow().getDecorView(), "1234");
        type(set.getWindow().getDecorView(), "1234");
        assertEquals("1234", new Database(app()).getPasscode());

        // Mode 0 checks the code: a wrong 9999 shows the error and empties the boxes, while the
        // stored code stays 1234.
        PasscodeDialog check = new PasscodeDialog(host, 0);
        check.show();
        View boxes = check.getWindow().getDecorView();
        type(boxes, "9999");
        assertTrue(check.findViewById(R.id.txt_no_matching_passcode).isShown());
        assertEquals("", boxes(boxes));
        assertEquals("1234", new Database(app()).getPasscode());
    }
}
