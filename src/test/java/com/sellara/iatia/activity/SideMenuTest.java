package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import com.aml.veronica.activity.R;
import com.facebook.AccessToken;
import com.facebook.internal.FacebookInitProvider;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.util.Database;
import com.sellara.iatia.util.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * J9 main screen, J10 the side menu of every screen that has it, J8 log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    private static final int[] ROWS = {R.id.lyt_side_menu_affirmations, R.id.lyt_side_menu_about,
            R.id.lyt_side_menu_share_the_love, R.id.lyt_side_menu_record_new, R.id.lyt_side_menu_useful_app_tips,
            R.id.lyt_side_menu_program, R.id.lyt_side_menu_gopremium, R.id.lyt_side_menu_upgrade};
    private static final Class<?>[] TARGETS = {AffirmationsActivity.class, AboutActivity.class,
            ShareTheLoveActivity.class, RecordNewActivity.class, UsefulAppTipsActivity.class, ProgramActivity.class,
            GoPremium.class, UpgradeActivity.class};

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void mainScreenFromSplashShowsMenuAndTwoTabs() {
        SharedPreference.getInstance().saveBoolean(RuntimeEnvironment.getApplication(), "LOGED_IN_STATUS", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AffirmationsActivity.class.getName(), next.getComponent().getClassName());

        AffirmationsActivity main = Robolectric.buildActivity(AffirmationsActivity.class, next).setup().get();
        assertNull("no update offered", ShadowDialog.getLatestDialog());
        View menuRow = main.findViewById(R.id.lyt_side_menu_about);
        assertFalse(menuRow.isShown());
        main.findViewById(R.id.lyt_side_menu_icon).performClick();
        assertTrue(menuRow.isShown());
        main.findViewById(R.id.lyt_side_menu_icon).performClick();
        assertFalse(menuRow.isShown());

        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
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
            Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("share", "");
            Activity activity = Robolectric.buildActivity(type, start).setup().get();
            View icon = activity.findViewById(R.id.lyt_side_menu_icon);
            for (int i = 0; i < ROWS.length; i++) {
                String where = type.getSimpleName() + " row " + i;
                if (icon != null) {
                    icon.performClick();
                    assertTrue(where, activity.findViewById(ROWS[i]).isShown());
                }
                activity.findViewById(ROWS[i]).performClick();
                Intent started = shadowOf(activity).getNextStartedActivity();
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
                        assertTrue(started.getBooleanExtra("nav_flag", false));
                    }
                }
                if (TARGETS[i] == GoPremium.class && activity.findViewById(ROWS[i]).isShown()) {
                    icon.performClick();
                }
                if (icon != null) {
                    assertFalse(where + " menu closed", activity.findViewById(ROWS[i]).isShown());
                }
            }

            Switch passcode = activity.findViewById(R.id.btn_toggle_passcode);
            assertFalse(passcode.isChecked());
            if (icon != null) {
                icon.performClick();
            }
            passcode.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            if (type == PasscodeActivity.class) {
                assertNull(shadowOf(activity).getNextStartedActivity());
            } else {
                Intent toPasscode = shadowOf(activity).getNextStartedActivity();
                assertEquals(PasscodeActivity.class.getName(), toPasscode.getComponent().getClassName());
                assertTrue(toPasscode.getBooleanExtra("passcodeStatus", false));
                icon.performClick();
                passcode.performClick();
                assertFalse(passcode.isShown());
                assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("passcodeStatus", true));
            }
        }
    }

    /**
     * The log-out row of the four screens that have it: Cancel keeps the user logged in; Log out
     * revokes the Facebook session, clears the flag and opens the Login screen.
     */
    @Test
    public void logOutFromEveryScreenThatHasIt() throws InterruptedException {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        for (Class<? extends Activity> type : Arrays.asList(AffirmationsActivity.class, AboutActivity.class,
                ShareTheLoveActivity.class, UsefulAppTipsActivity.class)) {
            SharedPreference.getInstance().saveBoolean(RuntimeEnvironment.getApplication(), "LOGED_IN_STATUS", true);
            AccessToken.setCurrentAccessToken(new AccessToken("token", "0", "user", Arrays.asList("email"),
                    null, null, null, new Date(System.currentTimeMillis() + 3600_000L), null, null, null));
            Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("share", "");
            Activity activity = Robolectric.buildActivity(type, start).setup().get();

            activity.findViewById(R.id.lyt_side_menu_logout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.cancel_action).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(SharedPreference.getInstance().getBoolean(activity, "LOGED_IN_STATUS"));

            activity.findViewById(R.id.lyt_side_menu_logout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.genratepdf_action).performClick();
            assertFalse(SharedPreference.getInstance().getBoolean(activity, "LOGED_IN_STATUS"));
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
            for (int i = 0; i < 200 && AccessToken.getCurrentAccessToken() != null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertNull(type.getSimpleName(), AccessToken.getCurrentAccessToken());
        }
    }
}
