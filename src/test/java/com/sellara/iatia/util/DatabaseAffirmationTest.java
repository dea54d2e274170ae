/*
 * Checks the affirmation table through a new Database built on the Robolectric application for
 * each test, since JUnit makes a new instance per test method. The first test covers insertion,
 * the duplicate rule, ordering, counting and existence checks. The second covers the numbered
 * recording slots, renaming, and deletion by one name or by several. Both expect the table to
 * start empty, which rests on Robolectric giving each test a fresh application.
 */
package com.sellara.iatia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellara.iatia.TestServer;
import com.sellara.iatia.model.Affirmation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Rules of the affirmation table that recording and the My affirmations tab rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAffirmationTest {

    /**
     * The app's base URL is fixed when the first test of the run creates the app.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    private final Database db = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void listIsNullWhenEmptyThenOrderedByDateAndCountsNamesContainingTheName() {
        // No rows gives null, not an empty list.
        assertNull(db.getAllAffirmation());
        // The rows are inserted out of date order, so the order read back can only come from the
        // dates: Morning (05-01), Morning 1 (05-02), Evening (05-03).
        db.addAffirmationTitle("Morning 1", "2024-05-02 08:00:00");
        db.addAffirmationTitle("Morning", "2024-05-01 08:00:00");
        db.addAffirmationTitle("Evening", "2024-05-03 08:00:00");
        // A name that is already stored is refused with -1, and nothing is inserted, which is why
        // the count below stays at 3.
        assertEquals(-1, db.addAffirmationTitle("Morning", "2024-05-04 08:00:00"));

        List<Affirmation> all = db.getAllAffirmation();
        assertEquals(3, all.size());
        assertEquals("Morning", all.get(0).getAffirmationName());
        assertEquals("2024-05-01 08:00:00", all.get(0).getAffirmationDate());
        assertEquals("Morning 1", all.get(1).getAffirmationName());
        assertEquals("Evening", all.get(2).getAffirmationName());
        // Counting matches names that contain the given text, so "Morning" counts both "Morning"
        // and "Morning 1" and gives 2.
        assertEquals(2, db.getAffirmationCounts("Morning"));
        // The existence check needs the exact name: "Morning 2" is not found even though "Morning"
        // is stored.
        assertTrue(db.isAffirmationExists("Morning 1"));
        assertFalse(db.isAffirmationExists("Morning 2"));
    }

    @Test
    public void slotsGoToTheirOwnColumnsAndFollowARenameAndRowsAreDeletedByName() {
        db.addAffirmationTitle("Calm", "2024-05-01 08:00:00");
        db.addAffirmationTitle("Other", "2024-05-01 09:00:00");
        // Slots 1 and 6 are written to separate columns of the same row, and each call reports one
        // updated row.
        assertEquals(1, db.addAffirmationRecordings("Calm", new byte[]{1}, 1));
        assertEquals(1, db.addAffirmationRecordings("Calm", new byte[]{6, 6}, 6));
        // getAffirmation reads slot 1 only. It gives null for a row that has no recording.
        assertArrayEquals(new byte[]{1}, db.getAffirmation("Calm"));
        assertNull(db.getAffirmation("Other"));

        // Renaming changes one row, and the recordings stay with the new name, as the reads under
        // "Peace" show.
        assertEquals(1, db.updateAffirmationName("Calm", "Peace"));
        assertNull(db.getSixAffirmation("Calm"));
        Affirmation peace = db.getSixAffirmation("Peace");
        assertArrayEquals(new byte[]{1}, peace.getAffirmation1());
        assertNull(peace.getAffirmation2());
        assertNull(peace.getAffirmation5());
        assertArrayEquals(new byte[]{6, 6}, peace.getAffirmation6());
        // "Other" exists, so an object comes back, but its empty slot reads as null.
        assertNull(db.getSixAffirmation("Other").getAffirmation1());

        assertEquals(1, db.deleteAffirmation("Peace"));
        assertEquals(1, db.getAllAffirmation().size());
        // The apostrophe checks that a name with a single quote is still matched when several rows
        // are deleted by name at once.
        db.addAffirmationTitle("Mom's calm", "2024-05-01 10:00:00");
        db.addAffirmationTitle("Keep", "2024-05-01 11:00:00");
        assertEquals(2, db.deleteMultipleAffirmations(List.of("Mom's calm", "Other")));
        // Peace, Mom's calm and Other are gone, so only Keep is left out of the five rows
        // inserted.
        assertEquals("Keep", db.getAllAffirmation().get(0).getAffirmationName());
        assertEquals(1, db.getAllAffirmation().size());
    }
}
