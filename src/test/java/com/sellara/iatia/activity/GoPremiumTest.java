/*
 * Exercises the Go Premium screen while billing is unavailable, and how the screen is closed.
 * Pressing either subscription button must show the refusal alert and change nothing: no premium
 * flag, subscription choice or upgrade date is stored, no PREMIUM broadcast is sent, and no result
 * is set. The second test checks that leaving starts the main screen only when NAVIGATION_FLAG was
 * true in the launch intent; otherwise the screen just finishes.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aml.veronica.activity.R;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.util.Constants;
import com.sellara.iatia.util.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Go premium with the billing stand-in as shipped (unpaid); the paid path is in
 * inAppPurchase.PaidPurchaseTest.
 */
@RunWith(RobolectricTestRunner.class)
public class GoPremiumTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void refusedPurchaseShowsItsMessageAndChangesNothing() {
        GoPremium screen = Robolectric.buildActivity(GoPremium.class).setup().get();
        // Collects every local broadcast on Constants.PREMIUM, so the test can show afterwards
        // that none was sent; the list is final so the anonymous receiver can add to it.
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(screen).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(Constants.PREMIUM));

        // Both subscription buttons go through the same refusal.
        for (int button : new int[]{R.id.btn_monthly, R.id.btn_yearly}) {
            screen.findViewById(button).performClick();
            // The billing reply reaches the screen through the main looper, so it is drained
            // before the alert is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Purchase refused: Google Play billing is not available.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Closes this alert before the next button is pressed.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        assertFalse(SharedPreference.getInstance().isPremium(screen));
        // "-1" and -1 are the stored values meaning no subscription chosen and no upgrade date.
        assertEquals("-1", SharedPreference.getInstance().getChoosenSubscription(screen));
        assertEquals(-1, SharedPreference.getInstance().getSubscriptionUpgradeDate(screen));
        assertTrue(broadcasts.isEmpty());
        assertFalse(screen.isFinishing());
        // RESULT_CANCELED is the result an activity reports when setResult was never called, so it
        // shows that no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void closingOpensTheMainScreenOnlyWhenOpenedFromAMenu() {
        GoPremium fromMenu = Robolectric.buildActivity(GoPremium.class,
                new Intent().putExtra(Constants.NAVIGATION_FLAG, true)).setup().get();
        fromMenu.findViewById(R.id.btn_close).performClick();
        assertTrue(fromMenu.isFinishing());
        assertEquals(AffirmationsActivity.class.getName(), shadowOf(fromMenu).getNextStartedActivity().getComponent().getClassName());

        GoPremium fromLock = Robolectric.buildActivity(GoPremium.class).setup().get();
        // Uses the back key rather than the close button, and it still finishes without starting
        // anything.
        fromLock.onBackPressed();
        assertTrue(fromLock.isFinishing());
        assertNull(shadowOf(fromLock).getNextStartedActivity());
    }
}
