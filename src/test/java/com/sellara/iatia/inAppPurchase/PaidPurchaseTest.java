/*
 * Signs a user up on the local test server, saves the returned user data, and opens the sound
 * bites tab in a bare host activity. It then checks that tapping the third row first opens
 * GoPremium. After a yearly purchase made with IabHelper.answerPaid set, the same tap is checked
 * to open PlayAffirmations in the same, unrebuilt list. waitFor runs the main looper between polls
 * so that posted and background work can finish. server posts or gets JSON from the test server.
 * answerPaid is a static flag seen by every test in the run, which is why it is reset after each
 * test.
 */
package com.sellara.iatia.inAppPurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.activity.GoPremium;
import com.sellara.iatia.activity.PlayAffirmations;
import com.sellara.iatia.fragments.SoundBitesFragment;
import com.sellara.iatia.util.SharedPreference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Go premium's purchase, with the billing stand-in set to answer paid (only tests may do so): premium
 * flag, subscription and date stored, the server told, the PREMIUM broadcast unlocking the sound
 * bites tab, RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseTest {

    @BeforeClass
    public static void startServer() {
        // server() also calls start() and puts its return value in front of each path as the base
        // URL.
        TestServer.start();
    }

    @After
    public void unpaid() {
        // The flag is static, so if it were left true, purchases in tests that run later would
        // succeed too.
        IabHelper.answerPaid = false;
    }

    /**
     * Polls at most 200 times, about ten seconds of sleeping in all. It asserts once more at the
     * end, so a condition that never comes true fails the test rather than returning quietly.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Runs the tasks queued on Robolectric's main looper, which only runs when told to, so
            // results posted from background threads get delivered between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A non-null body makes this a POST, because setDoOutput switches HttpURLConnection to POST; a
     * null body makes it a GET. An IOException is rethrown unchecked so that the method can be
     * called inside the BooleanSupplier lambda given to waitFor.
     */
    private static JsonObject server(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start() + path).openConnection();
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The RecyclerView has no size until it is measured and laid out. A fixed 480 by 4000 frame is
     * tall enough for the adapter to bind the third row, so findViewHolderForAdapterPosition(2)
     * does not return null. It is laid out again on each call so that a rebound row is picked up.
     */
    private static View paidRow(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.soundbitInfoGroup);
    }

    @Test
    public void paidPurchaseMakesUserPremiumTellsServerAndUnlocksTheTab() throws Exception {
        // The signup reply's user_data is kept both to save as the current user and for its id,
        // which is used later to ask the server about the upgrade.
        JsonObject user = server("web-service/signup", "{\"firstName\":\"Pat\",\"lastName\":\"Lee\","
                + "\"email\":\"pat@example.com\",\"password\":\"secret1\",\"registeredMode\":\"email\"}")
                .getAsJsonObject("user_data");
        final String id = user.get("id").getAsString();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Stored before the fragment is added, so the user is already saved when the fragment
        // first loads.
        SharedPreference.getInstance().storeObjectData(host, user.toString());
        // commitNow attaches the fragment synchronously, so its list can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SoundBitesFragment()).commitNow();
        final RecyclerView list = host.findViewById(R.id.soundbitesList);
        // The list is filled asynchronously, so the test waits until all seven rows are there
        // before it clicks.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        paidRow(list).performClick();
        Intent toPremium = shadowOf(host).getNextStartedActivity();
        assertEquals(GoPremium.class.getName(), toPremium.getComponent().getClassName());

        // Set before GoPremium is built, so the purchase started by the button is answered as
        // paid.
        IabHelper.answerPaid = true;
        // The screen is built from the intent the fragment started, so any extras the fragment put
        // in reach it.
        GoPremium screen = Robolectric.buildActivity(GoPremium.class, toPremium).setup().get();
        screen.findViewById(R.id.btn_yearly).performClick();

        assertTrue(SharedPreference.getInstance().isPremium(screen));
        assertEquals("Yearly", SharedPreference.getInstance().getChoosenSubscription(screen));
        assertTrue(SharedPreference.getInstance().getSubscriptionUpgradeDate(screen) > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // The screen only finishes with a result; it must not start another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The server is told about the upgrade off the main thread, so the test polls get-upgrade
        // until its result is true.
        waitFor(() -> server("web-service/get-upgrade?id=" + id, null).get("result").getAsBoolean());

        // The same host and list are used without being rebuilt, so this tap shows that the open
        // tab was unlocked in place.
        paidRow(list).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayAffirmations.class.getName(), play.getComponent().getClassName());
        assertEquals("Wealth Flow", play.getStringExtra("affirmation_name"));
    }
}
