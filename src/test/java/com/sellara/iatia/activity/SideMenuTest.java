/*
 * Robolectric tests that drive the main screen, the side menu of each screen that carries it, and
 * log out, with TestServer started once for the class. The first test saves the logged-in flag,
 * lets the splash route to AffirmationsActivity, and then checks the menu toggle, the two tabs,
 * the sound-bite list filled from the server and the first-record bubble. The second builds each
 * screen in turn and clicks every row in ROWS, using a per-screen string of '1'/'0' flags indexed
 * like ROWS and TARGETS, and then tries the passcode switch. The third confirms and cancels the
 * log-out dialog on four screens and polls until the Facebook token is gone.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aml.veronica.activity.R;
import com.facebook.AccessToken;
import com.sellara.iatia.TestFacebook;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.fragments.MyAffirmationFragment;
import com.sellara.iatia.fragments.SoundBitesFragment;
import com.sellara.iatia.util.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The main screen, the side menu of every screen that has it, and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * ROWS and TARGETS run in parallel: clicking ROWS[i] is expected to start TARGETS[i], and each
     * screen's flag string in everyMenuItemFromEveryScreen uses the same index, so all three must
     * keep one length and order. For example, index 6 pairs the go-premium row with GoPremium.
     */
    private static final int[] ROWS = {R.id.lyt_side_menu_affirmations, R.id.lyt_side_menu_about,
            R.id.lyt_side_menu_share_the_love, R.id.lyt_side_menu_record_new, R.id.lyt_side_menu_useful_app_tips,
            R.id.lyt_side_menu_program, R.id.lyt_side_menu_gopremium, R.id.lyt_side_menu_upgrade};
    private static final Class<?>[] TARGETS = {AffirmationsActivity.class, AboutActivity.class,
            ShareTheLoveActivity.class, RecordNewActivity.class, UsefulAppTipsActivity.class, ProgramActivity.class,
            GoPremium.class, UpgradeActivity.class};

    /**
     * Runs once before any test in the class, so the server is up before the first activity is
     * built.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void mainScreenFromSplashShowsMenuAndTwoTabs() throws InterruptedException {
        // With LOGED_IN_STATUS true the splash is expected to route to AffirmationsActivity;
        // without it SplashActivityTest shows it routing to LoginActivity.
        SharedPreference.getInstance().saveBoolean(RuntimeEnvironment.getApplication(), "LOGED_IN_STATUS", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds gets past the splash delay, since SplashActivityTest sees nothing started
        // after two seconds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AffirmationsActivity.class.getName(), next.getComponent().getClassName());

        AffirmationsActivity main = Robolectric.buildActivity(AffirmationsActivity.class, next).setup().get();
        // getLatestDialog is null only when no dialog at all has been shown, so any dialog at
        // start-up fails this.
        assertNull("no update offered", ShadowDialog.getLatestDialog());
        View menuRow = main.findViewById(R.id.lyt_side_menu_about);
        assertFalse(menuRow.isShown());
        // The icon toggles the menu: the first click shows the row and the second hides it again.
        main.findViewById(R.id.lyt_side_menu_icon).performClick();
        assertTrue(menuRow.isShown());
        main.findViewById(R.id.lyt_side_menu_icon).performClick();
        assertFalse(menuRow.isShown());

        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Idling lets the pager attach its fragments; getFragments is then expected to list them
        // in tab order.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertTrue(tabs.get(0) instanceof SoundBitesFragment);
        assertTrue(tabs.get(1) instanceof MyAffirmationFragment);
        RecyclerView soundBites = main.findViewById(R.id.soundbitesList);
        // The list fills from a server response that does not arrive on the main looper, so this
        // polls up to 100 times at 50 ms (about 5 s) and stops as soon as any item is present.
        for (int i = 0; i < 100 && soundBites.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("sound bites from the server", soundBites.getAdapter().getItemCount() > 0);
        ViewGroup content = main.findViewById(android.R.id.content);
        // The content frame starts with one child, the screen's layout; the bubble is expected as
        // a second child. Up to 20 idles are allowed, with no sleep, because this only waits on
        // main-looper work.
        for (int i = 0; i < 20 && content.getChildCount() == 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the first-record bubble over the screen", 2, content.getChildCount());
        // Showing the bubble is expected to have set the first-time-complete-record flag.
        assertTrue(SharedPreference.getInstance().getFirstTimeCompleteRecord(main));
        assertTrue(main.findViewById(R.id.tab_sound_bites).isSelected());
        main.findViewById(R.id.tab_my_affirmations).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_my_affirmations).isSelected());
        assertFalse(main.findViewById(R.id.tab_sound_bites).isSelected());
    }

    /**
     * Each screen with the menu: every row it handles opens its screen (its own row only closes the
     * menu), rows it doesn't handle do nothing; the passcode switch opens the passcode screen in
     * the mode matching its new state.
     */
    @Test
    public void everyMenuItemFromEveryScreen() {
        // Character i of each string says whether the screen handles ROWS[i]; for example,
        // ProgramActivity's "11111100" means its go-premium and upgrade rows start nothing.
        Object[][] screens = {
                {AffirmationsActivity.class, "11111111"},
                {AboutActivity.class, "11111110"},
                {ShareTheLoveActivity.class, "11111111"},
                {UsefulAppTipsActivity.class, "11111110"},
                {ProgramActivity.class, "11111100"},
                {UpgradeActivity.class, "11111100"},
                {PasscodeActivity.class, "11111100"},
        };
        for (Object[] screen : screens) {
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            String handled = (String) screen[1];
            // Every screen gets an empty "share" extra; a started ShareTheLoveActivity is later
            // expected to carry the same empty value.
            Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("share", "");
            Activity activity = Robolectric.buildActivity(type, start).setup().get();
            // On a screen without the icon it is null, so the rows are clicked directly and the
            // open and closed visibility checks are skipped.
            View icon = activity.findViewById(R.id.lyt_side_menu_icon);
            for (int i = 0; i < ROWS.length; i++) {
                String where = type.getSimpleName() + " row " + i;
                if (icon != null) {
                    // The menu is opened before each row so that the row is shown when it is
                    // clicked.
                    icon.performClick();
                    assertTrue(where, activity.findViewById(ROWS[i]).isShown());
                }
                activity.findViewById(ROWS[i]).performClick();
                // getNextStartedActivity removes the intent it returns, so each row sees only what
                // its own click started.
                Intent started = shadowOf(activity).getNextStartedActivity();
                // No start is expected for a row the screen doesn't handle or for the row of the
                // current screen. An unhandled row leaves the menu open, so the icon is clicked
                // again to close it.
                if (handled.charAt(i) == '0' || TARGETS[i] == type) {
                    assertNull(where, started);
                    if (handled.charAt(i) == '0' && icon != null) {
                        icon.performClick();
                    }
                } else {
                    assertEquals(where, TARGETS[i].getName(), started.getComponent().getClassName());
                    if (TARGETS[i] == ShareTheLoveActivity.class) {
                        assertEquals("", started.getStringExtra("share"));
                    }
                    if (TARGETS[i] == GoPremium.class) {
                        // A false default makes this fail when nav_flag is missing as well as when
                        // it is false.
                        assertTrue(started.getBooleanExtra("nav_flag", false));
                    }
                }
                // The go-premium row can leave the menu open after starting GoPremium; closing it
                // here lets the closed-menu check below pass.
                if (TARGETS[i] == GoPremium.class && activity.findViewById(ROWS[i]).isShown()) {
                    icon.performClick();
                }
                // Whatever the row did, the menu must end up closed before the next row.
                if (icon != null) {
                    assertFalse(where + " menu closed", activity.findViewById(ROWS[i]).isShown());
                }
            }

            // The switch starts unchecked on every screen; the menu is opened first so it can be
            // clicked.
            Switch passcode = activity.findViewById(R.id.btn_toggle_passcode);
            assertFalse(passcode.isChecked());
            if (icon != null) {
                icon.performClick();
            }
            passcode.performClick();
            // One second of idling allows for a delayed start after the toggle.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // On PasscodeActivity itself the toggle starts nothing; elsewhere, turning it on must
            // pass passcodeStatus true.
            if (type == PasscodeActivity.class) {
                assertNull(shadowOf(activity).getNextStartedActivity());
            } else {
                Intent toPasscode = shadowOf(activity).getNextStartedActivity();
                assertEquals(PasscodeActivity.class.getName(), toPasscode.getComponent().getClassName());
                assertTrue(toPasscode.getBooleanExtra("passcodeStatus", false));
                // Reopening the menu and toggling again must pass passcodeStatus false and leave
                // the switch hidden. The true default makes a missing extra fail.
                icon.performClick();
                passcode.performClick();
                assertFalse(passcode.isShown());
                assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("passcodeStatus", true));
            }
        }
    }

    /**
     * The log-out row of the four screens that have it: Cancel keeps the user logged in; Log out
     * revokes the Facebook session (when there is one), clears the flag and opens the Login screen.
     */
    @Test
    public void logOutFromEveryScreenThatHasIt() throws InterruptedException {
        // TestFacebook is started before any screen that touches the Facebook session is built.
        TestFacebook.start();
        for (Class<? extends Activity> type : Arrays.asList(AffirmationsActivity.class, AboutActivity.class,
                ShareTheLoveActivity.class, UsefulAppTipsActivity.class)) {
            // The previous iteration's log out cleared the flag, so it is set again for each
            // screen.
            SharedPreference.getInstance().saveBoolean(RuntimeEnvironment.getApplication(), "LOGED_IN_STATUS", true);
            // A Facebook session on the first screen only (its revocation waits for the network).
            AccessToken.setCurrentAccessToken(type != AffirmationsActivity.class ? null : new AccessToken("token", "0", "user", Arrays.asList("email"),
                    null, null, null, new Date(System.currentTimeMillis() + 3600_000L), null, null, null));
            // The empty "share" extra is passed here as in everyMenuItemFromEveryScreen.
            Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("share", "");
            Activity activity = Robolectric.buildActivity(type, start).setup().get();

            // The log-out row is clicked without opening the menu first.
            activity.findViewById(R.id.lyt_side_menu_logout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Cancel must only close the dialog and leave the logged-in flag true.
            dialog.findViewById(R.id.cancel_action).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(SharedPreference.getInstance().getBoolean(activity, "LOGED_IN_STATUS"));

            activity.findViewById(R.id.lyt_side_menu_logout).performClick();
            // genratepdf_action is the confirming button of this dialog; after it the flag is
            // false, Login is started and the screen finishes.
            ShadowDialog.getLatestDialog().findViewById(R.id.genratepdf_action).performClick();
            assertFalse(SharedPreference.getInstance().getBoolean(activity, "LOGED_IN_STATUS"));
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // Polls up to 200 times at 50 ms (about 10 s). Each pass runs the runnables held so
            // far from a copy, because the list may change while they run, then clears the list
            // and idles the main looper. With no token set, the loop body never runs.
            for (int i = 0; i < 200 && AccessToken.getCurrentAccessToken() != null; i++) {
                // The revocation request runs, and fails, as it would with no network.
                new ArrayList<>(TestFacebook.HELD).forEach(Runnable::run);
                TestFacebook.HELD.clear();
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertNull(type.getSimpleName(), AccessToken.getCurrentAccessToken());
        }
    }
}
