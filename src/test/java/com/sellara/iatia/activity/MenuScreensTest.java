/*
 * Opens each screen reached from the side menu and presses its buttons, checking the intent each
 * press starts. Robolectric records started activities instead of launching them, so click and url
 * read the next recorded intent. The about and contact screen is built from the very intents the
 * about screen produced, and picks its layout from choose_flag. The share screen has two modes
 * chosen by its share extra. The tips screen shows a web page online and a notice offline, and the
 * upgrade screen opens a store listing.
 */
package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.facebook.internal.FacebookInitProvider;
import com.sellara.iatia.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * About / Contact / Additional products, Share the love, useful tips, Upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Returns the intent the press queued, or null if nothing was started, in which case url would
     * throw.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String url(Activity activity, int id) {
        return click(activity, id).getDataString();
    }

    @Test
    public void aboutContactAndAdditionalProducts() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Compared exactly, while the channel link below is checked by prefix only.
        assertEquals("http://coaching.example", url(about, R.id.life_coaching));
        assertTrue(url(about, R.id.youtube).startsWith("https://www.youtube.com/channel/"));
        Intent instagram = click(about, R.id.btn_instagram);
        // The Instagram intent is aimed at the Instagram app's package and carries the profile URL
        // as its data.
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://www.instagram.com/ExampleApp", instagram.getDataString());
        assertEquals("http://www.facebook.com/ExampleApp", url(about, R.id.btn_facebook));
        Intent products = click(about, R.id.additional_products);
        assertEquals(AdditionalProductsActivity.class.getName(), products.getComponent().getClassName());
        // The about and contact rows start the same screen with different choose_flag values;
        // these intents are reused below so the screens open exactly as the menu would open them.
        Intent aboutIntent = click(about, R.id.about_text);
        assertEquals("about", aboutIntent.getStringExtra("choose_flag"));
        Intent contactIntent = click(about, R.id.contact_text);
        assertEquals("contact", contactIntent.getStringExtra("choose_flag"));

        AboutAndContactActivity aboutScreen = Robolectric.buildActivity(AboutAndContactActivity.class, aboutIntent)
                .setup().get();
        assertEquals("About", ((TextView) aboutScreen.findViewById(R.id.title)).getText().toString());
        // isShown needs the view and all its ancestors to be visible, so one section shown and the
        // other hidden proves the flag picked the layout.
        assertTrue(aboutScreen.findViewById(R.id.lyt_about).isShown());
        assertFalse(aboutScreen.findViewById(R.id.lyt_contact_us_and_support).isShown());
        assertEquals("http://www.instagram.com/ExampleApp", url(aboutScreen, R.id.btn_instagram));
        Intent facebook = click(aboutScreen, R.id.btn_facebook);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("http://www.facebook.com/ExampleApp", facebook.getDataString());

        AboutAndContactActivity contact = Robolectric.buildActivity(AboutAndContactActivity.class, contactIntent)
                .setup().get();
        assertEquals("Contact and support", ((TextView) contact.findViewById(R.id.title)).getText().toString());
        assertTrue(contact.findViewById(R.id.lyt_contact_us_and_support).isShown());
        assertFalse(contact.findViewById(R.id.lyt_about).isShown());
        // The report button starts a chooser, and the e-mail intent itself is the one wrapped in
        // its EXTRA_INTENT extra.
        Intent email = click(contact, R.id.btn_about_report_issue).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("support@app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the app label and version, has a device model line, and ends with
        // the platform SDK level; "verion" is spelled as the app writes it.
        assertTrue(body, body.startsWith("SAMPLE APP ~ 1.0 - Android]"));
        assertTrue(body, body.contains("Device Manufacturer and Model: Android ")
                && body.endsWith("Android verion: " + android.os.Build.VERSION.SDK_INT));
        assertTrue(url(contact, R.id.btn_about_online_support).startsWith("https://docs.google.com/forms/"));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app",
                url(contact, R.id.lyt_share_reivew_google_play));
        // The back label finishes the screen.
        contact.findViewById(R.id.tv_back).performClick();
        assertTrue(contact.isFinishing());

        AdditionalProductsActivity more = Robolectric.buildActivity(AdditionalProductsActivity.class, products)
                .setup().get();
        assertEquals("https://anchor.fm/example-app", url(more, R.id.find_my_podcasts));
        more.findViewById(R.id.tv_back).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void shareTheLoveFromMenuAndFromPlayer() {
        // Sets up the Facebook SDK's init provider and grants INTERNET before the share screen is
        // built.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // An empty share extra opens menu mode: the side menu icon is shown, and the done button
        // is INVISIBLE rather than GONE.
        Intent fromMenu = new Intent(RuntimeEnvironment.getApplication(), ShareTheLoveActivity.class).putExtra("share", "");
        ShareTheLoveActivity share = Robolectric.buildActivity(ShareTheLoveActivity.class, fromMenu).setup().get();
        assertTrue(share.findViewById(R.id.lyt_side_menu_icon).isShown());
        assertEquals(View.INVISIBLE, share.findViewById(R.id.btn_select_share_done).getVisibility());
        assertEquals("https://play.google.com/store/apps/details?id=com.aml.veronica.activity",
                url(share, R.id.lyt_share_reivew_google_play));
        Intent mail = click(share, R.id.lyt_share_mail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Check this out"));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text contains the store link and plain line breaks, with no HTML break tags.
        assertTrue(text, text.contains("Get it here: https://play.google.com/") && !text.contains("<br"));
        Intent sms = click(share, R.id.lyt_message_a_friend);
        assertEquals("sms:", sms.getDataString());
        // The SMS intent uses the bare sms: URI and carries the same text as the mail.
        assertEquals(text, sms.getStringExtra("sms_body"));
        // No Facebook app here: the share dialog falls back to the web dialog in Facebook's activity.
        Intent facebook = click(share, R.id.lyt_share_facebook);
        assertTrue(facebook.getComponent().getClassName().startsWith("com.facebook."));

        Intent fromPlayer = new Intent(RuntimeEnvironment.getApplication(), ShareTheLoveActivity.class)
                .putExtra("share", "PlayScreenShare");
        ShareTheLoveActivity played = Robolectric.buildActivity(ShareTheLoveActivity.class, fromPlayer).setup().get();
        assertEquals(View.GONE, played.findViewById(R.id.lyt_side_menu_icon).getVisibility());
        assertTrue(played.findViewById(R.id.btn_select_share_done).isShown());
        played.findViewById(R.id.btn_select_share_done).performClick();
        assertTrue(played.isFinishing());
    }

    @Test
    public void usefulTipsOnlineAndOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This screen is built before the network is switched off, so it sees the default
        // connected network.
        UsefulAppTipsActivity online = Robolectric.buildActivity(UsefulAppTipsActivity.class).setup().get();
        WebView web = online.findViewById(R.id.web_view_app_tips);
        assertTrue(web.isShown());
        // The last URL the shadow WebView was asked to load.
        assertEquals("https://www.sample-site.example", shadowOf(web).getLastLoadedUrl());
        assertFalse(online.findViewById(R.id.txt_app_tips_no_internet).isShown());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        UsefulAppTipsActivity offline = Robolectric.buildActivity(UsefulAppTipsActivity.class).setup().get();
        WebView none = offline.findViewById(R.id.web_view_app_tips);
        assertEquals(View.GONE, none.getVisibility());
        // Offline, the page is never loaded at all, and only the no-internet notice is visible.
        assertEquals(null, shadowOf(none).getLastLoadedUrl());
        assertTrue(offline.findViewById(R.id.txt_app_tips_no_internet).isShown());
    }

    @Test
    public void upgradeOpensStoreListing() {
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        assertEquals("https://play.google.com/store/apps/details?id=com.sellara.napavalley",
                url(upgrade, R.id.lyt_share_reivew_google_play));
    }
}
