/*
 * Submits e-mail addresses through the forgot-password screen and checks the toast or dialog each
 * one produces. The first test fixes the order of local checks: empty field, then address format,
 * then connectivity, with no dialog opened when any of them fails. The second registers an
 * account, then shows how the server's refusal and acceptance appear and which dialog button
 * closes the screen. The network switch, account registration and dialog readers are shared
 * helpers from the login and sign-up tests.
 */
package com.sellara.iatia.activity;

import static com.sellara.iatia.activity.LoginActivityTest.register;
import static com.sellara.iatia.activity.LoginActivityTest.setConnected;
import static com.sellara.iatia.activity.SignupActivityTest.resultDialog;
import static com.sellara.iatia.activity.SignupActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.aml.veronica.activity.R;
import com.sellara.iatia.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgot password against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotpasswordActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * Fills the e-mail field and presses submit on the same activity, returning it so one screen
     * can take several attempts.
     */
    private static ForgotpasswordActivity submit(ForgotpasswordActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.user_email_id)).setText(email);
        activity.findViewById(R.id.submit_forget_action).performClick();
        return activity;
    }

    @Test
    public void checksEmptyThenFormatThenNetwork() {
        ForgotpasswordActivity activity = Robolectric.buildActivity(ForgotpasswordActivity.class).setup().get();
        submit(activity, "");
        assertEquals("Please Enter Email Address", ShadowToast.getTextOfLatestToast());
        submit(activity, "not-an-email");
        assertEquals("Please Enter Correct Email Address", ShadowToast.getTextOfLatestToast());
        // Goes offline only after the empty and format checks have been seen, so the well-formed
        // address reaches the network check and fails there.
        setConnected(false);
        submit(activity, "someone@example.com");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // No dialog was shown, so none of the three failures got as far as a request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownAndKnownEmailShowTheServersMessage() throws Exception {
        // Created through the app's own client so the server knows this address before the screen
        // asks about it.
        register("forgetful@example.com", "pw", "");
        ForgotpasswordActivity activity = Robolectric.buildActivity(ForgotpasswordActivity.class).setup().get();

        submit(activity, "nobody@example.com");
        Dialog refused = resultDialog(null);
        assertEquals("Error", text(refused, R.id.alertType));
        assertEquals("No account found for this email", text(refused, R.id.txt_title));
        // The button id genratepdf_action closes the error dialog, and the screen stays open so
        // the user can try again.
        refused.findViewById(R.id.genratepdf_action).performClick();
        assertFalse(refused.isShowing());
        assertFalse(activity.isFinishing());

        submit(activity, "forgetful@example.com");
        // The dialog from the first submission is passed in this time, where the first call passed
        // null.
        Dialog sent = resultDialog(refused);
        assertEquals("Success", text(sent, R.id.alertType));
        assertEquals("Password reset instructions have been sent to forgetful@example.com", text(sent, R.id.txt_title));
        // On the success dialog, cancel_action finishes the screen as well as closing the dialog.
        sent.findViewById(R.id.cancel_action).performClick();
        assertTrue(activity.isFinishing());
    }
}
