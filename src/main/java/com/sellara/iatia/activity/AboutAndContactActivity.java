/*
 * Shows either an about panel or a contact-and-support panel on one screen, chosen by the
 * "choose_flag" string extra that init reads from the launching intent. onCreate inflates the
 * layout and calls init. init binds the views, registers the activity as click listener for the
 * back label, the report and online-support buttons and the store-review row, and toggles the two
 * panels' visibility. onClick dispatches on the view id to open a web page, open a store listing,
 * open an email chooser or close the screen with a slide-out animation. The email body is built
 * from the app version plus a device description from deviceConfigurationText, getDeviceName and
 * capitalize.
 */
package com.sellara.iatia.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aml.veronica.activity.R;
import com.sellara.iatia.util.CommonUtils;

public class AboutAndContactActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These page URLs serve both the app-restricted view intents in onClick and their
     * plain-browser fallbacks, and getFacebookPageURL embeds facebookUrl in its deep link.
     */
    private String instagramUrl = "http://www.instagram.com/ExampleApp";
    private String facebookUrl = "http://www.facebook.com/ExampleApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_and_contact);
        init(getIntent());
    }

    private void init(Intent intent) {
        if (intent == null) {
            Toast.makeText(this, "Something Went Wrong Please try again....", Toast.LENGTH_SHORT).show();
        }
        String choose_flag = intent.getStringExtra("choose_flag");
        TextView tvBack = findViewById(R.id.tv_back);
        TextView title = findViewById(R.id.title);
        LinearLayout lyt_about = findViewById(R.id.lyt_about);
        RelativeLayout lyt_cntct = findViewById(R.id.lyt_contact_us_and_support);
        RelativeLayout lyt_all_review_google_play = findViewById(R.id.lyt_share_reivew_google_play);
        ImageView btn_instagram = findViewById(R.id.btn_instagram);
        ImageView btn_facebook = findViewById(R.id.btn_facebook);
        Button btn_about_online_support = findViewById(R.id.btn_about_online_support);
        Button btn_about_report_issue = findViewById(R.id.btn_about_report_issue);
        tvBack.setOnClickListener(this);
        btn_about_report_issue.setOnClickListener(this);
        btn_about_online_support.setOnClickListener(this);
        lyt_all_review_google_play.setOnClickListener(this);
        // The match is exact and case-sensitive, so any other value, such as "Contact", selects
        // the about panel.
        if (choose_flag.equals("contact")) {
            title.setText(getString(R.string.contact_and_support));
            lyt_cntct.setVisibility(View.VISIBLE);
            lyt_about.setVisibility(View.GONE);
        } else {
            title.setText(getString(R.string.about));
            lyt_about.setVisibility(View.VISIBLE);
            lyt_cntct.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_instagram:
                Log.v("rht", "Instagram URL : " + instagramUrl);
                Uri uri = Uri.parse(instagramUrl);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent. The catch then starts an
                // unrestricted view intent that any browser can handle.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(instagramUrl)));
                }
                break;
            case R.id.btn_facebook:
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                facebookIntent.setPackage("com.facebook.katana");
                try {
                    startActivity(facebookIntent);
                } catch (ActivityNotFoundException ex) {
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                    startActivity(facebookIntent);
                }
                break;
            case R.id.tv_back:
                finish();
                // Called right after finish so that this screen leaves with the custom exit
                // animation; the first argument is the enter animation of the screen underneath
                // and the second is this screen's exit animation.
                overridePendingTransition(R.anim.no_change, R.anim.slide_out_info_1);
                break;
            case R.id.btn_about_report_issue:
                // ACTION_SEND with type message/rfc822 limits the chooser to apps that handle
                // email-style messages, and the recipient, subject and body travel as standard
                // extras.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                String os = "Android";
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Support");
                // For a version name of 2.1, the body begins "SAMPLE APP ~ 2.1 - Android] Please
                // tell us your experience below..." and is followed by the two-line device
                // description.
                emailIntent.putExtra(Intent.EXTRA_TEXT, "SAMPLE APP ~ " + CommonUtils.getVersionName(this) + " - " + os + "]" + " Please tell us your experience below... \n" + deviceConfigurationText());
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, "Email"));
                break;
            case R.id.btn_about_online_support:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/forms/d/e/FORM_ID/viewform")));
                break;
            case R.id.lyt_share_reivew_google_play:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")));
                break;
            default:
                break;
        }

    }

    /**
     * Picks a Facebook link from the installed app's version code. At or above the threshold it
     * returns a facewebmodal deep link wrapping facebookUrl, and below it a page link. If the
     * package is not installed, NameNotFoundException makes it return the plain web URL.
     */
    private String getFacebookPageURL(Context context) {
        PackageManager packageManager = getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else {
                //old version of fb app
                return "fb://page/PAGE-ID";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
    }

    /**
     * Returns two newline-led lines; for example, manufacturer acme, model X1 and API level 34
     * give "\nDevice Manufacturer and Model: Android Acme X1\n\nAndroid verion: 34". The version
     * is the SDK integer, not the release name.
     */
    public String deviceConfigurationText() {
        String line1 = "\nDevice Manufacturer and Model: Android " + getDeviceName();
        String line2 = "\n\nAndroid verion: " + Build.VERSION.SDK_INT ;
        return  line1 + line2;
    }

    /**
     * When the model already starts with the manufacturer, ignoring case, only the model is used
     * so the name is not repeated. Manufacturer acme with model "acme X1" gives "Acme X1", and
     * with model "X1" gives "Acme X1" from the capitalized manufacturer plus the model.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Uppercases only the first character and leaves the rest untouched. Null or empty input
     * yields an empty string, and a string already starting in uppercase is returned as is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
