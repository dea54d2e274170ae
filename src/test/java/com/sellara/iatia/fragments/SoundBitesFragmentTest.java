/*
 * Robolectric tests host SoundBitesFragment in a bare AppCompatActivity, as the main screen does,
 * and load TestServer's catalogue. The list fills with two category headers and five sound bites,
 * laid out as rows 0 to 6. The tests cover row text, the offline dialog, downloads with progress
 * and failure, opening the player and premium gating. They also cover a recycled row and a rebuilt
 * view. Results arrive asynchronously, so waitFor polls the main looper until a condition holds or
 * fails the test, and row lays the list out tall enough that any position has a holder.
 */
package com.sellara.iatia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.activity.GoPremium;
import com.sellara.iatia.activity.PlayAffirmations;
import com.sellara.iatia.adapter.SoundBitesAdapter;
import com.sellara.iatia.adapter.SoundBitesAdapter.SoundBitesElementViewHolder;
import com.sellara.iatia.netio.entity.audios.Result;
import com.sellara.iatia.util.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The sound bites tab (browse, download, play, its locks) against the server
 * stand-in's catalogue: Abundance (Morning Abundance free, Wealth Flow paid), Calm (Deep Calm free,
 * Evening Peace paid, Gratitude free).
 */
@RunWith(RobolectricTestRunner.class)
public class SoundBitesFragmentTest {

    /**
     * Replaced by open(), so after a second open() they refer to the new host and list.
     */
    private AppCompatActivity host;
    private RecyclerView list;

    @BeforeClass
    public static void startServer() {
        // start also returns the server's base URL, which later tests prefix to content paths.
        TestServer.start();
    }

    /**
     * Polls up to 200 rounds of 50 ms (about 10 s), running main-looper tasks each round, and
     * asserts the condition at the end, so a timeout fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Hosts the tab as the main screen does and waits for the catalogue: 2 headers + 5 rows. */
    private void open() throws InterruptedException {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SoundBitesFragment()).commitNow();
        list = host.findViewById(R.id.soundbitesList);
        // 7 rows: Abundance header, Morning Abundance, Wealth Flow, Calm header, Deep Calm,
        // Evening Peace, Gratitude.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    /** The row at position, laid out tall enough to hold every row. */
    private RecyclerView.ViewHolder row(int position) {
        // Idling first applies pending adapter updates; the exact 480×4000 measure and layout then
        // bind every row.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void listsCategoriesAndSoundBitesFromServer_offlineShowsMessage() throws Exception {
        open();
        assertEquals("Abundance", text(row(0), R.id.tvSoundBiteTitle));
        SoundBitesElementViewHolder first = (SoundBitesElementViewHolder) row(1);
        assertEquals("Morning Abundance", first.tvTitle.getText().toString());
        assertEquals("Start the day open to plenty.", first.tvDescription.getText().toString());
        assertEquals("0:01", first.tvDuration.getText().toString());
        assertEquals("Calm", text(row(3), R.id.tvSoundBiteTitle));
        assertEquals("Gratitude", text(row(6), R.id.tvSoundBiteTitle));
        // Once loaded, the loader is hidden and no dialog has been shown.
        assertEquals(View.INVISIBLE, host.findViewById(R.id.soundByteLoader).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a freshly hosted tab shows the offline dialog right away at
        // commitNow, without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SoundBitesFragment()).commitNow();
        assertEquals("Streaming Not Available!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertType)).getText().toString());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString()
                .startsWith("Please check your internet connection"));
    }

    @Test
    public void freeUserIsSentToGoPremium_premiumUserDownloadsWithProgress() throws Exception {
        open();
        ((SoundBitesElementViewHolder) row(1)).ivImageButton.performClick();
        assertEquals(GoPremium.class.getName(), next().getComponent().getClassName());
        assertTrue(!new File(host.getFilesDir(), "morning_abundance.mp3").exists());

        SharedPreference.getInstance().setPremium(host, true);
        open();
        // Row 4 is Deep Calm; while it downloads the percent text replaces the button.
        SoundBitesElementViewHolder deepCalm = (SoundBitesElementViewHolder) row(4);
        deepCalm.ivImageButton.performClick();
        assertEquals(View.VISIBLE, deepCalm.tvPercent.getVisibility());
        assertEquals(View.INVISIBLE, deepCalm.ivImageButton.getVisibility());
        File file = new File(host.getFilesDir(), "deep_calm.mp3");
        // After the success toast the percent reads "100 %", then the button returns and the
        // percent is hidden.
        waitFor(() -> ShadowToast.showedToast("File downloaded successfully"));
        assertTrue(ShadowToast.showedToast("Downloading..."));
        assertEquals("100 %", deepCalm.tvPercent.getText().toString());
        waitFor(() -> deepCalm.ivImageButton.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, deepCalm.tvPercent.getVisibility());
        // The saved file must match the server's source file byte for byte.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/content/soundbites/deep_calm.mp3").toPath()),
                Files.readAllBytes(file.toPath())));
        assertNull(next());
    }

    @Test
    public void rowOpensPlayerWithRemoteUrlOrDownloadedFile() throws Exception {
        // Built but not set up, only to reach the files dir; the one-byte gratitude.mp3 makes row
        // 6 count as downloaded.
        host = Robolectric.buildActivity(AppCompatActivity.class).get();
        File downloaded = new File(host.getFilesDir(), "gratitude.mp3");
        Files.write(downloaded.toPath(), new byte[]{1});
        // A stored background track, which opening a sound bite must clear to "".
        host.getSharedPreferences(com.sellara.iatia.util.GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString("background_music_file", "old.mp3").commit();
        open();

        ((SoundBitesElementViewHolder) row(1)).baseLayout.performClick();
        Intent play = next();
        assertEquals(PlayAffirmations.class.getName(), play.getComponent().getClassName());
        assertEquals("Morning Abundance", play.getStringExtra("affirmation_name"));
        // A sound bite not yet downloaded opens the player with its remote URL, the base URL plus
        // its content path.
        assertEquals(TestServer.start() + "content/soundbites/morning_abundance.mp3", play.getStringExtra("direct_file_url"));
        assertEquals("", host.getSharedPreferences(com.sellara.iatia.util.GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString("background_music_file", null));

        ((SoundBitesElementViewHolder) row(6)).baseLayout.performClick();
        // A downloaded sound bite opens with the local file's absolute path instead.
        assertEquals(downloaded.getAbsolutePath(), next().getStringExtra("direct_file_url"));
    }

    @Test
    public void freeUserGetsGoPremiumForPaidRows_alsoAfterGoPremiumIsCancelled() throws Exception {
        open();
        ((SoundBitesElementViewHolder) row(5)).baseLayout.performClick();
        assertEquals(GoPremium.class.getName(), next().getComponent().getClassName());
        ((SoundBitesElementViewHolder) row(2)).baseLayout.performClick();
        Intent toPremium = next();
        assertEquals(GoPremium.class.getName(), toPremium.getComponent().getClassName());

        // A cancelled GoPremium result must not unlock anything: the paid row still leads to
        // GoPremium.
        shadowOf(host).receiveResult(toPremium, Activity.RESULT_CANCELED, null);
        ((SoundBitesElementViewHolder) row(2)).baseLayout.performClick();
        assertEquals(GoPremium.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rowRecycledForADownloadedSoundBiteDoesNotDownloadItsFormerItem() throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gratitude.mp3").toPath(), new byte[]{1});
        SharedPreference.getInstance().setPremium(RuntimeEnvironment.getApplication(), true);
        open();
        // Deep Calm's holder is rebound to position 6, Gratitude, as recycling does; since
        // Gratitude is downloaded, the tap leaves the button visible and starts no download.
        SoundBitesElementViewHolder recycled = (SoundBitesElementViewHolder) row(4);
        list.getAdapter().bindViewHolder(recycled, 6);
        recycled.ivImageButton.performClick();
        assertEquals(View.VISIBLE, recycled.ivImageButton.getVisibility());
    }

    /** A file missing on the server, and one whose connection is cut off mid-way. */
    @Test
    public void failedDownloadSaysSoAndShowsTheButtonAgain() throws Exception {
        SharedPreference.getInstance().setPremium(RuntimeEnvironment.getApplication(), true);
        open();
        // Port 0 gets a free port from the OS.
        ServerSocket cut = new ServerSocket(0);
        // Reads the request, then announces 4096 bytes but sends the 7 bytes of "partial" and
        // closes, cutting the transfer.
        new Thread(() -> {
            try (Socket socket = cut.accept()) {
                socket.getInputStream().read(new byte[8192]);
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\npartial".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        // Two free items: a file missing on TestServer and the cut URL.
        List<Result> items = new Gson().fromJson("[{audioFileName:'" + TestServer.start() + "content/soundbites/missing.mp3',paymentStatus:'0'},"
                + "{audioFileName:'http://127.0.0.1:" + cut.getLocalPort() + "/cut.mp3',paymentStatus:'0'}]",
                new TypeToken<List<Result>>() {}.getType());
        ((SoundBitesAdapter) list.getAdapter()).notifyChanges(items);
        for (int i = 0; i < 2; i++) {
            SoundBitesElementViewHolder item = (SoundBitesElementViewHolder) row(i);
            // Each failure must bring the button back and hide the percent; at least one failure
            // toast must have shown.
            item.ivImageButton.performClick();
            waitFor(() -> item.ivImageButton.getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, item.tvPercent.getVisibility());
        }
        assertTrue(ShadowToast.showedToast("Download failed"));
        cut.close();
    }

    @Test
    public void viewBuiltAgainListsEachSoundBiteOnce() throws Exception {
        open();
        SoundBitesFragment tab = (SoundBitesFragment) host.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching rebuilds the fragment's view, which loads again; the count stays
        // 7, so no item is listed twice.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        list = host.findViewById(R.id.soundbitesList);
        waitFor(() -> host.findViewById(R.id.soundByteLoader).getVisibility() == View.INVISIBLE);
        assertEquals(7, list.getAdapter().getItemCount());
    }
}
