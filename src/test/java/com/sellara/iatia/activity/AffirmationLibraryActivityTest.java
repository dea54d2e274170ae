/*
 * Drives the affirmation library screen under Robolectric: it waits for the category data to
 * arrive, lays the screen out at a fixed size, then checks the category filter, the sticky header
 * index while scrolling, and what a tapped row hands back. The helpers share the library and list
 * fields that open() sets, so open() has to run before layout, top, scrollUntilTopIs, text or tap.
 * In the unfiltered list each block of seven rows starts with a header, and the helpers rely on
 * that layout.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The affirmation library against the server stand-in's library: Confidence (rows 0-6),
 * Health (7-13), Love (14-20), Success (21-27), each a header and six texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AffirmationLibraryActivityTest {

    private AffirmationLibraryActivity library;
    private RecyclerView list;
    /**
     * A bitmap-backed canvas the same size as the laid-out window, so list.draw has a real surface
     * to draw the rows and the header onto.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, because the library screen loads its data from
        // this server as soon as it starts.
        TestServer.start();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, draining the main looper and then sleeping 50 ms each time,
        // which is about 10 seconds in all; results posted to the main thread only land when the
        // looper is idled.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails here if the condition is still false once the attempts run out.
        assertTrue(condition.getAsBoolean());
    }

    private void open() throws InterruptedException {
        library = Robolectric.buildActivity(AffirmationLibraryActivity.class).setup().get();
        list = library.findViewById(R.id.rv_affiration_lib);
        // 28 rows are four categories, each with one header and six texts.
        waitFor(() -> list.getAdapter().getItemCount() == 28);
        layout();
    }

    /** Lays the screen out at 480 x 400 and draws the list (with its sticky header). */
    private void layout() {
        // The looper is idled first so that pending adapter updates are applied before measuring,
        // and again after layout to run any work the layout posted.
        shadowOf(Looper.getMainLooper()).idle();
        View root = library.getWindow().getDecorView();
        // Measures and lays out the decor view by hand at exactly 480 by 400, so the RecyclerView
        // places rows and their view holders exist for text and tap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 400);
        shadowOf(Looper.getMainLooper()).idle();
        list.draw(canvas);
    }

    private int top() {
        // The first visible adapter position, which may be a row that is only partly on screen.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Scrolls in small steps, drawing after each, until the top row is the one asked for. */
    private void scrollUntilTopIs(int position) {
        // Makes at most 400 steps of 40 px, down while the top row is above the target and up
        // while it is below it; from top 0 to target 16 it only scrolls down.
        for (int i = 0; i < 400 && top() != position; i++) {
            list.scrollBy(0, top() < position ? 40 : -40);
            list.draw(canvas);
        }
        assertEquals(position, top());
    }

    private String text(int position) {
        // Positions divisible by 7 are headers and use tv_title, while other rows use
        // android.R.id.text1: position 14 reads "Love", 17 reads a text. This holds for the full
        // list and for a single filtered category, whose header sits at 0.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(position % 7 == 0 ? R.id.tv_title : android.R.id.text1)).getText().toString();
    }

    /** Taps the row and returns what the screen gives back to the recorder. */
    private Intent tap(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen before it is tapped.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(library.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        return shadowOf(library).getResultIntent();
    }

    @Test
    public void listsCategoriesFiltersKeepsStickyHeaderAndReturnsTheTappedText() throws Exception {
        open();
        Spinner spinner = library.findViewById(R.id.sp_affirmation_lib);
        // Five entries: the prompt at index 0 followed by the four categories.
        assertEquals(5, spinner.getCount());
        assertEquals("Select Category", spinner.getItemAtPosition(0));
        assertEquals("Confidence", text(0));
        assertEquals("I believe in myself.", text(1));

        // Index 3 is Love (the prompt is 0, Confidence 1, Health 2), so only its seven rows
        // remain.
        spinner.setSelection(3);
        layout();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Love", text(0));
        assertEquals("I give love freely.", text(2));

        // Going back to the prompt at index 0 restores all 28 rows.
        spinner.setSelection(0);
        layout();
        assertEquals(28, list.getAdapter().getItemCount());
        scrollUntilTopIs(16);
        // With top row 16 inside the Love block (14 to 20), the sticky header is Love's header at
        // 14.
        assertEquals(14, AffirmationLibraryActivity.stickPosition);
        Intent result = tap(17);
        assertEquals("Love", result.getStringExtra("result"));
        // The count extra carries the tapped adapter position. The result extra carries the
        // section name, and txtMsg carries the row text.
        assertEquals(17, result.getIntExtra("count", -1));
        assertEquals("I attract kind people.", result.getStringExtra("txtMsg"));
    }

    @Test
    public void stickyHeaderAndResultNameTheRightSection_afterScrollingBackUpOrBelowTheNextHeader() throws Exception {
        open();
        // Scrolling down to 23 and then back up to 10 checks that the sticky index follows in both
        // directions: Success's header 21, then Health's 7.
        scrollUntilTopIs(23);
        assertEquals(21, AffirmationLibraryActivity.stickPosition);
        scrollUntilTopIs(10);
        assertEquals(7, AffirmationLibraryActivity.stickPosition);

        scrollUntilTopIs(19);
        // The top row 19 lies in Love, but row 22 is in Success, so the result has to name the
        // tapped row's section, not the one pinned at the top.
        Intent result = tap(22);
        assertEquals("Success", result.getStringExtra("result"));
        assertEquals("I achieve my goals.", result.getStringExtra("txtMsg"));
    }
}
