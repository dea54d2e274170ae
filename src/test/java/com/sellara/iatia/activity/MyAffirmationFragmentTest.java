/*
 * Checks the My affirmations tab on the main screen against the saved recordings. Entries are
 * added through the recorder screen and straight into the database, and the list must show them in
 * date order. Tapping a row opens the player with that name. Renaming through the selection menu
 * refuses a name already in use, and deleting one row or several empties both the list and the
 * database. openMyAffirmations sets the main, host and list fields that every other helper uses.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAffirmationFragmentTest {

    /**
     * The controller is kept so the test can pause and resume the main screen after adding
     * entries.
     */
    private ActivityController<AffirmationsActivity> main;
    private AffirmationsActivity host;
    private ListView list;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * The main screen's My affirmations tab.
     */
    private void openMyAffirmations() {
        main = Robolectric.buildActivity(AffirmationsActivity.class).setup();
        host = main.get();
        host.findViewById(R.id.tab_my_affirmations).performClick();
        // The tab switch is finished on the main looper before the list view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = host.findViewById(R.id.list_my_affirmations);
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads names from the adapter's Affirmation objects, not from the row views.
            names.add(((Affirmation) list.getAdapter().getItem(i)).getAffirmationName());
        }
        return names;
    }

    /**
     * Long-press selection of the given rows, then a tap on the selection menu's item.
     */
    private void selectAndChoose(int menuItemId, int... positions) {
        for (int position : positions) {
            // The rows are checked directly.
            list.setItemChecked(position, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The first chosen row must take the selection colour, which shows that selection mode is
        // active before the menu is used.
        assertEquals(Color.parseColor("#008AC6"),
                ((ColorDrawable) list.getChildAt(positions[0]).getBackground()).getColor());
        // The menu item is searched from the window's decor view rather than the list.
        host.getWindow().getDecorView().findViewById(menuItemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void rename(int position, String newName) {
        selectAndChoose(R.id.action_rename, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(newName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsRecordingsByDatePlaysRenamesAndDeletesOneAndSeveral() throws Exception {
        openMyAffirmations();
        assertEquals(View.VISIBLE, host.findViewById(R.id.txt_no_affirmations).getVisibility());

        // Recorded in the recorder, then back on the main screen.
        RecordNewActivity recorder = RecordNewActivityTest.openWithMicrophone();
        ((EditText) recorder.findViewById(R.id.edt_affirmation_name)).setText("Mom's calm");
        // A one-byte recording is enough to create a saved entry under the typed name.
        RecordNewActivityTest.record(recorder, R.id.btn_record_1, new byte[]{7});
        Database db = new Database(RuntimeEnvironment.getApplication());
        // With dates far in the past and far in the future, these two sort before and after the
        // recorded entry, giving Evening, Mom's calm, Zen.
        db.addAffirmationTitle("Evening", "2000-01-01 20:00:00");
        db.addAffirmationTitle("Zen", "2999-01-01 08:00:00");
        // Pausing and resuming makes the screen show the entries that were added while it was
        // open.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Evening", "Mom's calm", "Zen"), shownNames());
        assertEquals(View.GONE, host.findViewById(R.id.txt_no_affirmations).getVisibility());

        // Position 1 is the second entry, so the player gets "Mom's calm" as affirmation_name.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayAffirmations.class.getName(), play.getComponent().getClassName());
        assertEquals("Mom's calm", play.getStringExtra("affirmation_name"));

        rename(0, "Zen");
        // Renaming to a name that is already taken shows a toast and leaves the database row under
        // its old name.
        assertEquals("This name is already in use", ShadowToast.getTextOfLatestToast());
        assertTrue(db.isAffirmationExists("Evening"));
        rename(0, "Dawn");
        // The renamed entry keeps its place at the top, since only its name changed.
        assertEquals(List.of("Dawn", "Mom's calm", "Zen"), shownNames());
        assertFalse(db.isAffirmationExists("Evening"));

        selectAndChoose(R.id.action_delete, 0);
        assertEquals(List.of("Mom's calm", "Zen"), shownNames());
        // Deletes both remaining rows in one selection.
        selectAndChoose(R.id.action_delete, 0, 1);
        assertEquals(0, list.getAdapter().getCount());
        // With every row deleted, getAllAffirmation returns null rather than an empty list.
        assertEquals(null, db.getAllAffirmation());
        assertEquals(View.VISIBLE, host.findViewById(R.id.txt_no_affirmations).getVisibility());
    }
}
