/*
 * Robolectric tests of SignupActivity against TestServer, plus the terms label. submit builds a
 * fresh activity, fills its five fields in order and clicks submit. resultDialog waits, through
 * LoginActivityTest.waitFor, for the result dialog. The tests then read the latest toast, the
 * dialog's texts, the stored logged-in flag and user JSON, and the next started intent.
 */
package com.sellara.iatia.activity;

import static com.sellara.iatia.activity.LoginActivityTest.register;
import static com.sellara.iatia.activity.LoginActivityTest.setConnected;
import static com.sellara.iatia.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.util.SharedPreference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up against the server stand-in, and the terms label.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /**
     * Starts the server once, before any sign-up request is made.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * fields needs at least five entries, in the order first name, last name, email, password,
     * verify password. Extra entries are ignored, which lets checksEachFieldInOrderThenNetwork
     * pass its six-entry rows whose last entry is the expected toast; fewer than five throws
     * ArrayIndexOutOfBoundsException.
     */
    private static SignupActivity submit(String... fields) {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        int[] ids = {R.id.user_first_name, R.id.user_last_name, R.id.user_email_id, R.id.user_password, R.id.user_verify_password};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(fields[i]);
        }
        activity.findViewById(R.id.submit_signup).performClick();
        return activity;
    }

    /** The result dialog (error_layout) once it shows. */
    static Dialog resultDialog(Dialog previous) throws InterruptedException {
        // All three conditions must hold: a dialog other than previous, showing, and containing an
        // alertType view. Any other dialog shown first therefore keeps the wait going. Pass null
        // when no dialog was expected earlier.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alertType) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Throws a ClassCastException or NullPointerException when the id is not a TextView in the
     * dialog.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void checksEachFieldInOrderThenNetwork() {
        // Each row fills one more field correctly, so the toast names the first check that still
        // fails, which shows the order. For example, "ana@" is non-empty but fails the format
        // check, and a mismatch is reported only once both password fields are filled.
        String[][] cases = {
                {"", "", "", "", "", "Please Enter First Name"},
                {"Ana", "", "", "", "", "Please Enter Last Name"},
                {"Ana", "Lee", "", "", "", "Please Enter Email Address"},
                {"Ana", "Lee", "ana@", "", "", "Please Enter Correct Email Address"},
                {"Ana", "Lee", "ana@example.com", "", "", "Please Enter Password"},
                {"Ana", "Lee", "ana@example.com", "pw", "", "Please Enter Verify Password"},
                {"Ana", "Lee", "ana@example.com", "pw", "other", "Entered Password does not match.."},
        };
        for (String[] c : cases) {
            submit(c);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        // With every field valid, turning connectivity off must give the no-connection toast and
        // no dialog, so the network check comes after the field checks and before any request.
        setConnected(false);
        submit("Ana", "Lee", "ana@example.com", "pw", "pw");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpShowsWelcomeDialogThenOpensMainScreen() throws Exception {
        // A new address, so the server accepts it; success stores the flag and the returned user
        // with that email.
        SignupActivity activity = submit("Ana", "Lee", "new@example.com", "pw", "pw");
        Dialog dialog = resultDialog(null);
        assertEquals("Success", text(dialog, R.id.alertType));
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreference.getInstance().getBoolean(activity, "LOGED_IN_STATUS"));
        assertEquals("new@example.com", new JSONObject(SharedPreference.getInstance().getStoreObjectData(activity)).getString("email"));

        dialog.findViewById(R.id.cancel_action).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AffirmationsActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly CLEAR_TASK and NEW_TASK, no more and no fewer.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void duplicateEmailShowsServerMessageInErrorDialog() throws Exception {
        // Registering the address first makes the sign-up fail, and the server's message becomes
        // the dialog title.
        register("taken@example.com", "pw", "");
        SignupActivity activity = submit("Ana", "Lee", "taken@example.com", "pw", "pw");
        Dialog dialog = resultDialog(null);
        assertEquals("Error", text(dialog, R.id.alertType));
        assertEquals("This email is already registered", text(dialog, R.id.txt_title));
        assertFalse(SharedPreference.getInstance().getBoolean(activity, "LOGED_IN_STATUS"));

        // Closing the error dialog only dismisses it: nothing is started and the sign-up screen
        // stays open.
        dialog.findViewById(R.id.cancel_action).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void termsLabelOpensTermsOfUseAndPrivacyPolicy() {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        TextView label = activity.findViewById(R.id.term_condition);
        assertEquals("By registering you are agreeing to the Terms of Use and Privacy Policy", label.getText().toString());
        // One click on the label starts both activities.
        label.performClick();

        // Most recent first: Terms of Use on top, Privacy Policy beneath it.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(TermOfUse.class.getName(), terms.getComponent().getClassName());
        // Building each activity from its intent checks that it starts up without throwing.
        Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup();
        Robolectric.buildActivity(TermOfUse.class, terms).setup();
    }
}
