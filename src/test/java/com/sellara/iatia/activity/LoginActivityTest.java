/*
 * Runs e-mail login and Facebook login through the real LoginActivity against the server that
 * TestServer starts. The e-mail tests fix the validation order (e-mail, then password, then
 * network), then check a server refusal, a successful login that stores the user JSON and
 * LOGED_IN_STATUS, and the Play check that overwrites a stored upgrade date. The Facebook test
 * feeds a token result into onActivityResult, checks that a Graph request for the user was logged,
 * then hands the activity a Graph user through onCompleted. waitFor, setConnected, register and
 * app are package-level static helpers, which other activity tests import.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.aml.veronica.activity.R;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.facebook.login.widget.LoginButton;
import com.sellara.iatia.App;
import com.sellara.iatia.TestFacebook;
import com.sellara.iatia.TestServer;
import com.sellara.iatia.util.SharedPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * E-mail login and Facebook login against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void initFacebook() {
        // Runs before every test, so each test starts from the state TestFacebook.start sets up.
        TestFacebook.start();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 tries of idle-then-sleep 50 ms, about 5 seconds in all, then the assertion
        // fails if the condition is still false.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets both the detailed state and the coarse state to connected or disconnected together,
        // so the app sees the same answer whichever one it reads; the network is Wi-Fi with
        // subtype 0 and marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** An account made on the server through the app's own client. */
    static void register(String email, String password, String upgradeDate) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        map.put("registeredMode", "email");
        map.put("upgradeDate", upgradeDate);
        // blockingFirst waits on the calling thread for the first reply, so the account exists
        // before the test goes on; isResult true means the server accepted the sign-up. An empty
        // upgradeDate gives an account with no upgrade.
        assertTrue(App.getApp().getMainRepository().signupApi("application/json", map).blockingFirst().isResult());
    }

    private static LoginActivity login(String email, String password) {
        // A fresh activity for each attempt; the caller gets it back to inspect toasts, started
        // activities and finishing.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_email_id)).setText(email);
        ((EditText) activity.findViewById(R.id.user_password)).setText(password);
        activity.findViewById(R.id.submit_signup).performClick();
        return activity;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void assertLoggedInAndMainScreen(LoginActivity activity) {
        // The key is spelled LOGED_IN_STATUS, exactly as the app stores it.
        assertTrue(SharedPreference.getInstance().getBoolean(activity, "LOGED_IN_STATUS"));
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // activity is checked once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AffirmationsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checksEmailThenPasswordThenNetworkAndShowsServerRefusal() throws Exception {
        // Registering first means the later refusal is for a wrong password, not an unknown
        // account.
        register("wrong@example.com", "secret", "");
        login("", "");
        assertEquals("Please Enter Email Address", ShadowToast.getTextOfLatestToast());
        // Offline already, yet the missing-password toast comes first, which shows the password
        // check runs before the network check.
        setConnected(false);
        login("wrong@example.com", "");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        LoginActivity offline = login("wrong@example.com", "secret");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());

        setConnected(true);
        LoginActivity refused = login("wrong@example.com", "not-the-password");
        // The refusal arrives asynchronously, so the test polls until the toast carries the
        // server's text.
        waitFor(() -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertFalse(SharedPreference.getInstance().getBoolean(refused, "LOGED_IN_STATUS"));
    }

    @Test
    public void emailLoginStoresUserAndOpensMainScreen() throws Exception {
        register("ana@example.com", "secret", "");
        LoginActivity activity = login("ana@example.com", "secret");
        // The screen finishing marks the end of the asynchronous login.
        waitFor(activity::isFinishing);

        assertTrue(ShadowToast.showedToast(activity.getString(R.string.welcome_to_iam_that_iam)));
        JSONObject user = new JSONObject(SharedPreference.getInstance().getStoreObjectData(activity));
        assertEquals("ana@example.com", user.getString("email"));
        assertEquals("email", user.getString("registeredMode"));
        // An account registered with an empty upgrade date leaves the stored upgrade date at -1.
        assertEquals(-1, SharedPreference.getInstance().getSubscriptionUpgradeDate(activity));
        assertLoggedInAndMainScreen(activity);
    }

    @Test
    public void loginWithUpgradeDateChecksPlayThenOpensMainScreen() throws Exception {
        register("upgraded@example.com", "secret", "2024-05-01 10:00:00");
        // A stored value of 123 makes it visible that the Play check overwrites it with -1.
        SharedPreference.getInstance().setSubscriptionUpgradeDate(app(), 123L);
        LoginActivity activity = login("upgraded@example.com", "secret");
        waitFor(activity::isFinishing);

        // The billing stand-in holds no purchase: the Play check stores -1 (unpaid).
        assertEquals(-1, SharedPreference.getInstance().getSubscriptionUpgradeDate(activity));
        assertLoggedInAndMainScreen(activity);
    }

    @Test
    public void facebookLoginSendsGraphUserToSignUpThenLogsIn() throws Exception {
        // The test answers the held Graph request the way the Graph API would.
        FacebookSdk.setIsDebugEnabled(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login button asks only for the email permission.
        assertEquals(Collections.singletonList("email"),
                ((LoginButton) activity.findViewById(R.id.login_button)).getPermissions());

        // Facebook's login screen returns a token; the callback registered on the LoginButton asks
        // the Graph API for the user.
        AccessToken token = new AccessToken("token", FacebookSdk.getApplicationId(), "fb-1001",
                Collections.singleton("email"), null, null, null, null, null, null);
        // The request uses the same permission and application id as the token.
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK,
                Collections.singleton("email"), DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth");
        // Sends the request code the Facebook SDK uses for login, with the token result stored
        // under LoginFragment.RESULT_KEY, as the SDK's login screen would return it.
        activity.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        // A logged request for me with fields id, email, first_name and last_name shows that the
        // login callback asked for the user.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("graphPath: me")
                && log.msg.contains("fields=id,email,first_name,last_name")));

        JSONObject graphUser = new JSONObject().put("id", "fb-1001").put("email", "fay@example.com")
                .put("first_name", "Fay").put("last_name", "Book");
        // Delivers the Graph user with a null response; the stored user then carries its id as
        // providerId.
        activity.onCompleted(graphUser, null);
        waitFor(activity::isFinishing);
        JSONObject stored = new JSONObject(SharedPreference.getInstance().getStoreObjectData(activity));
        assertEquals("fb-1001", stored.getString("providerId"));
        assertEquals("facebook", stored.getString("registeredMode"));
        assertLoggedInAndMainScreen(activity);

        // The same Facebook user again: sign-up is refused with "-3" and the facebook login follows.
        SharedPreference.getInstance().saveBoolean(app(), "LOGED_IN_STATUS", false);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new activity with the same Graph user; only stored preferences and the server account
        // remain from the first run.
        again.onCompleted(graphUser, null);
        waitFor(again::isFinishing);
        assertLoggedInAndMainScreen(again);
    }
}
