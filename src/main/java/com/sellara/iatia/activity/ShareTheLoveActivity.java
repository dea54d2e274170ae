/*
 * Shows a sharing screen with four tiles (Play Store review, Facebook link share, email, SMS) and
 * a left sliding side menu for navigation, the passcode switch and logout. onCreate inflates the
 * layout, routes every tile and menu row to the single onClick dispatcher, and builds the menu
 * through setUpSideMenu. onStop and onResume share a preferences flag: leaving the foreground sets
 * it, and the next resume with a non-empty stored passcode clears it and opens a four-field lock
 * dialog driven by PasscodeTextWatcher. Logout revokes the Facebook grant, stores a logged-out
 * status and restarts at the login screen.
 */
package com.sellara.iatia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.Database;
import com.sellara.iatia.util.GlobalMessage;
import com.sellara.iatia.util.SharedPreference;

/**
 * Acts as its own click listener, so both the share tiles and the side-menu rows are handled in
 * one switch on the clicked view id.
 */
public class ShareTheLoveActivity extends Activity implements View.OnClickListener {

    /**
     * Delay in milliseconds used by passcodeScreenNavigation; 200 means the passcode screen opens
     * a fifth of a second after the switch is turned on.
     */
    private static int SCREEN_TIME_OUT = 200;
    private Button btnSelectShareDone;
    private RelativeLayout lytLikeFacebook;
    private RelativeLayout lytShareReivewGooglePlay, lytShareFacebook,
            lytShareMail, lytMessageAFriend;
    private RelativeLayout lytSideMenuIcon;
    private RelativeLayout sideMenuContainer;
    private InputMethodManager imm;
    private SlidingMenu slidingMenu;
    private Context mContext;
    /**
     * Preferences and editor are created once in onCreate and shared by onStop and onResume to
     * persist the background flag, so both lifecycle methods rely on onCreate having run first.
     */
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor mEditor = null;
    private Database database;
    /**
     * Refreshed from the database on each resume that follows a trip to the background.
     */
    boolean isPasswordSet = false;
    boolean isPasswordDialogShown = false;
    /**
     * The lock dialog currently on screen; replaced on each showPasswordField call and dismissed
     * by the watcher once the right passcode is typed.
     */
    private Dialog showingDialogCustom;
    /**
     * Value of the "share" intent extra that picks between the menu icon and the done button.
     */
    private String shareScreen = "";

    /**
     * Point at the inputs of the most recent lock dialog; every watcher reads all four, so they
     * are reassigned before the watchers are attached.
     */
    private EditText editPasscode1, editPasscode2, editPasscode3, editPasscode4;

    /**
     * Link shared through the Facebook dialog and the fallback returned by getFacebookPageURL.
     */
    private String facebookUrl = "https://play.google.com/store/apps/details?id=com.aml.veronica.activity";
    /**
     * Gives a 400 ms buzz when a wrong or out-of-order passcode is entered.
     */
    public Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_the_love);

        mContext = this;
        database = new Database(mContext);
        mSharedPreferences = mContext.getSharedPreferences(
                GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and committed after each write.
        mEditor = mSharedPreferences.edit();

        lytSideMenuIcon = (RelativeLayout) findViewById(R.id.lyt_side_menu_icon);
        lytSideMenuIcon.setOnClickListener(this);

        // Runs after setContentView, since the menu attaches to the activity content and its rows
        // are looked up through findViewById.
        setUpSideMenu();
        btnSelectShareDone = (Button) findViewById(R.id.btn_select_share_done);
        lytShareReivewGooglePlay = (RelativeLayout) findViewById(R.id.lyt_share_reivew_google_play);
        lytShareFacebook = (RelativeLayout) findViewById(R.id.lyt_share_facebook);
        lytShareMail = (RelativeLayout) findViewById(R.id.lyt_share_mail);
        lytMessageAFriend = (RelativeLayout) findViewById(R.id.lyt_message_a_friend);

        lytShareReivewGooglePlay.setOnClickListener(this);
        lytShareFacebook.setOnClickListener(this);
        lytShareMail.setOnClickListener(this);
        lytMessageAFriend.setOnClickListener(this);
        btnSelectShareDone.setOnClickListener(this);

        // The launching intent is expected to carry this extra, because equals is called on it
        // directly. "PlayScreenShare" hides the menu icon and keeps the done button; any other
        // value shows the icon and hides the button with INVISIBLE, which keeps its layout space.
        shareScreen = getIntent().getStringExtra("share");
        if (shareScreen.equals("PlayScreenShare")) {
            lytSideMenuIcon.setVisibility(View.GONE);
        } else {
            lytSideMenuIcon.setVisibility(View.VISIBLE);
            btnSelectShareDone.setVisibility(View.INVISIBLE);
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Set imm for show or hide soft keyboard
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Dispatches on view id; tiles are registered in onCreate and menu rows in setUpSideMenu, so a
     * new row needs both a listener there and a case here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves the screen the same way the back key does.
            case R.id.btn_select_share_done:
                this.onBackPressed();
                break;

            // A web URL with ACTION_VIEW lets the system pick whichever installed app handles the
            // store link.
            case R.id.lyt_share_reivew_google_play:
                final String appPackageName = getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + "com.aml.veronica.activity")));
                break;
            case R.id.lyt_share_facebook:
                TextView txtFacebook = new TextView(mContext);
                txtFacebook.setText("");
                String shareBodyFacebook = txtFacebook.getText().toString();
                // The quote is read back from a freshly made TextView and sent with facebookUrl as
                // the shared link.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(shareBodyFacebook)
                        .setContentUrl(Uri.parse(facebookUrl)).build();
                ShareDialog.show(this, content);
                break;

            case R.id.lyt_share_mail:
                TextView txtShareMail = new TextView(mContext);
                // Html.fromHtml turns the HTML string resource into styled text, and toString
                // below drops the markup, leaving a plain body.
                txtShareMail.setText(Html.fromHtml(mContext.getResources()
                        .getString(R.string.email_a_friend_content)));

                String shareBodyMail = txtShareMail.getText().toString();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Check this out: Jane Sample Affirmations Recorder App");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyMail);
                // The "message/rfc822" type narrows the chooser to email-capable apps;
                // createChooser shows the picker titled "Mail" each time.
                sharingIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(sharingIntent, "Mail"));
                break;
            case R.id.lyt_message_a_friend:
                TextView txtAMessageFriend = new TextView(mContext);
                txtAMessageFriend.setText(Html.fromHtml(mContext.getResources()
                        .getString(R.string.email_a_friend_content)));

                String shareBodyMessageFriend = txtAMessageFriend.getText()
                        .toString();

                Intent intentMessageAFriend = new Intent(
                        android.content.Intent.ACTION_VIEW);
                // An "sms:" URI with no number opens the messaging app with an empty recipient,
                // and the "sms_body" extra pre-fills the text.
                intentMessageAFriend.setData(Uri.parse("sms:"));
                intentMessageAFriend.putExtra("sms_body",
                        shareBodyMessageFriend);
                startActivity(intentMessageAFriend);
                break;
            // Each navigation case starts its screen and then toggles the menu, so the menu is
            // closed when the user comes back.
            case R.id.lyt_side_menu_about:
                Intent intentAbout = new Intent(mContext, AboutActivity.class);
                startActivity(intentAbout);
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_affirmations:
                Intent intentAffirmation = new Intent(mContext,
                        AffirmationsActivity.class);
                startActivity(intentAffirmation);
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_program:
                Intent intentProgram = new Intent(mContext, ProgramActivity.class);
                startActivity(intentProgram);
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_useful_app_tips:
                Intent intentUsefulAppTip = new Intent(mContext, UsefulAppTipsActivity.class);
                startActivity(intentUsefulAppTip);
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_record_new:
                Intent intentRecordNew = new Intent(mContext,
                        RecordNewActivity.class);
                startActivity(intentRecordNew);
                slidingMenu.toggle();
                break;
            // Already on this screen, so the row only closes the menu.
            case R.id.lyt_side_menu_share_the_love:
                slidingMenu.toggle();
                break;
            // Unlike the other rows, this one leaves the menu open and passes nav_flag true to the
            // next screen.
            case R.id.lyt_side_menu_gopremium:
                Intent intentGoPremium = new Intent(mContext, GoPremium.class);
                intentGoPremium.putExtra("nav_flag", true);
                startActivity(intentGoPremium);
                break;
            case R.id.lyt_side_menu_logout:
                // Logout goes through a confirmation dialog rather than happening at once.
                customDialog();
                break;
            case R.id.lyt_side_menu_icon:
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_upgrade:
                Intent intentUpgrade = new Intent(mContext,
                        UpgradeActivity.class);
                startActivity(intentUpgrade);
                slidingMenu.toggle();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the installed Facebook app's version code: at or above the threshold it returns a
     * facewebmodal deep link wrapping facebookUrl, below it a page deep link. When the app is not
     * installed, getPackageInfo throws NameNotFoundException and the plain facebookUrl is
     * returned.
     */
    private String getFacebookPageURL(ShareTheLoveActivity activity) {
        PackageManager packageManager = this.getPackageManager();
        try {

            int versionCode = packageManager.getPackageInfo(
                    "com.facebook.katana", 0).versionCode;

            if (versionCode >= 3002850) {
                // newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else {
                // older versions of fb app
                return "fb://page/PAGE-ID";
            }
        } catch (PackageManager.NameNotFoundException e) {

            return facebookUrl;
        }
    }

    /**
     * Builds a left menu that opens from a swipe anywhere on the screen, with no fade and a
     * 5-pixel shadow, then wires its rows to onClick and fills the passcode switch and version
     * label.
     */
    public void setUpSideMenu() {
        // configure the SlidingMenu
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // Set touch anywhere mode
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidth(5);
        slidingMenu.setFadeDegree(0.0f);
        // SLIDING_CONTENT wraps only the content view, so the menu slides beneath the layout set
        // in onCreate.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // For a 1080-pixel-wide display the menu is 1000 pixels wide, leaving 80 pixels of content
        // showing when open.
        slidingMenu.setBehindWidth(getScreenWidth());
        // Inflates the menu into the activity, which is why the rows below can be found through
        // the activity's findViewById.
        slidingMenu.setMenu(R.layout.activity_slidemenu_list);

        sideMenuContainer = (RelativeLayout) findViewById(R.id.slidemenu_container);
        RelativeLayout lytSideMenuAffirmation = (RelativeLayout) findViewById(R.id.lyt_side_menu_affirmations);
        lytSideMenuAffirmation.setOnClickListener(this);
        RelativeLayout lytSideMenuAbout = (RelativeLayout) findViewById(R.id.lyt_side_menu_about);
        lytSideMenuAbout.setOnClickListener(this);
        RelativeLayout lytSideMenuShareLove = (RelativeLayout) findViewById(R.id.lyt_side_menu_share_the_love);
        lytSideMenuShareLove.setOnClickListener(this);
        RelativeLayout lytSideMenuGoPremium = (RelativeLayout) findViewById(R.id.lyt_side_menu_gopremium);
        lytSideMenuGoPremium.setOnClickListener(this);
        RelativeLayout lytSideMenuLogout = (RelativeLayout) findViewById(R.id.lyt_side_menu_logout);
        lytSideMenuLogout.setOnClickListener(this);
        RelativeLayout lytSideMenuUpgrade = (RelativeLayout) findViewById(R.id.lyt_side_menu_upgrade);
        lytSideMenuUpgrade.setOnClickListener(this);
        RelativeLayout lytSideMenuRecordNew = (RelativeLayout) findViewById(R.id.lyt_side_menu_record_new);
        lytSideMenuRecordNew.setOnClickListener(this);
        RelativeLayout lytSideMenuUsefulAppTip = (RelativeLayout) findViewById(R.id.lyt_side_menu_useful_app_tips);
        lytSideMenuUsefulAppTip.setOnClickListener(this);
        RelativeLayout lytSideMenuProgram = (RelativeLayout) findViewById(R.id.lyt_side_menu_program);
        lytSideMenuProgram.setOnClickListener(this);

        Switch onOffSwitch = (Switch) findViewById(R.id.btn_toggle_passcode);
        // The switch shows on only when the database reports a password and the stored passcode is
        // non-empty; either check failing shows it off.
        if (!database.isPasswordSet()
                || database.getPasscode().equals(""))
            onOffSwitch.setChecked(false);
        else
            onOffSwitch.setChecked(true);

        TextView versionName = (TextView) findViewById(R.id.version_name);
        // Label reads "Version " followed by the name CommonUtils returns for this package.
        versionName.setText("Version " + CommonUtils.getVersionName(this));
    }

    /**
     * Returns the display width in pixels minus 80, used as the menu width.
     */
    public int getScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        return width - 80;
    }

    /**
     * Reads the switch's new state after the click and opens the passcode screen with
     * passcodeStatus matching that state.
     */
    public void onToggleClicked(View view) {
        // Is the toggle on?
        boolean on = ((Switch) view).isChecked();

        if (on) {
            // Toggle on: open the passcode screen to add a passcode
            passcodeScreenNavigation();
        } else {
            // Toggle off: open the passcode screen to remove the passcode
            Intent intent = new Intent(mContext, PasscodeActivity.class);
            // This path starts the screen at once, unlike the on path, which waits
            // SCREEN_TIME_OUT.
            intent.putExtra("passcodeStatus", false);
            startActivity(intent);
            slidingMenu.toggle();

        }
    }

    /**
     * Posts a one-shot Runnable to a Handler on the calling thread's looper; after SCREEN_TIME_OUT
     * ms it starts the passcode screen with passcodeStatus true and closes the menu.
     */
    public void passcodeScreenNavigation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                Intent intent = new Intent(mContext, PasscodeActivity.class);
                intent.putExtra("passcodeStatus", true);
                startActivity(intent);
                slidingMenu.toggle();
            }
        }, SCREEN_TIME_OUT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set in onStop only when the app has left the foreground. So the lock dialog
        // appears when returning from outside the app, not after moving between this app's own
        // screens.
        if (mSharedPreferences.getBoolean("isShareActivitySentToBackground",
                false)) {
            // Passcode state is read anew from a fresh Database on each qualifying resume rather
            // than reusing the value from onCreate.
            database = new Database(mContext);
            isPasswordSet = database.isPasswordSet();
            if (isPasswordSet) {
                if (!database.getPasscode().equals("")) {
                    isPasswordDialogShown = true;

                    // Set mSharedPreferences "isShareActivitySentToBackground"
                    // value to false
                    mEditor.putBoolean("isShareActivitySentToBackground", false);
                    mEditor.commit();

                    // Passing 1 hides the cancel button, so the lock offers no cancel option.
                    showPasswordField(1);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Checked before super.onStop; moving to another of this app's screens keeps the process
        // in the foreground, so the flag stays unset.
        if (isApplicationSentToBackground(this)) {

            // Set mSharedPreferences "isShareActivitySentToBackground" value
            // to true
            mEditor.putBoolean("isShareActivitySentToBackground", true);
            mEditor.commit();
        }
        super.onStop();
    }

    /**
     * Fills a RunningAppProcessInfo for this process with getMyMemoryState; any importance other
     * than IMPORTANCE_FOREGROUND, such as visible or cached, counts as background.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Builds the lock dialog: value 1 hides the cancel button, any other value shows it. The four
     * fields are masked with asterisks and each gets a watcher bound to its own view.
     */
    public void showPasswordField(int value) {
        // A lock dialog still open from an earlier return is closed first, so the fields below
        // always belong to the one dialog on screen.
        if (showingDialogCustom != null) {
            showingDialogCustom.dismiss();
        }
        showingDialogCustom = new Dialog(mContext, R.style.DialogAnimation);
        showingDialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showingDialogCustom.setContentView(R.layout.password_dialog);

        Button btnCancel = (Button) showingDialogCustom
                .findViewById(R.id.btnCancel);
        if (value == 1)// 1 hides the cancel button
        {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }

        editPasscode1 = (EditText) showingDialogCustom
                .findViewById(R.id.txt_passcode_1);
        editPasscode2 = (EditText) showingDialogCustom
                .findViewById(R.id.txt_passcode_2);
        editPasscode3 = (EditText) showingDialogCustom
                .findViewById(R.id.txt_passcode_3);
        editPasscode4 = (EditText) showingDialogCustom
                .findViewById(R.id.txt_passcode_4);

        // Each field shows typed digits as asterisks through the inner transformation class.
        editPasscode1
                .setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode2
                .setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode3
                .setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode4
                .setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // Each watcher keeps its own field so onTextChanged can tell which of the four changed.
        editPasscode1.addTextChangedListener(new PasscodeTextWatcher(
                editPasscode1));
        editPasscode2.addTextChangedListener(new PasscodeTextWatcher(
                editPasscode2));
        editPasscode3.addTextChangedListener(new PasscodeTextWatcher(
                editPasscode3));
        editPasscode4.addTextChangedListener(new PasscodeTextWatcher(
                editPasscode4));

        showingDialogCustom.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Back on the lock finishes the whole activity and closes the dialog; returning
                // false lets normal key handling continue.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    showingDialogCustom.dismiss();
                    return false;
                }
                return false;
            }
        });
        showingDialogCustom.show();
    }

    /**
     * Moves focus forward as each field gets a digit and back when an earlier field is empty, so
     * digits go in left to right; the fourth field triggers the passcode check.
     */
    private class PasscodeTextWatcher implements TextWatcher {
        private View view;

        public PasscodeTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Each case first checks that the fields to its left hold one digit each before
            // accepting input in its own field.
            switch (view.getId()) {
                case R.id.txt_passcode_1:
                    // A single digit in the first field sends focus to the second.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        editPasscode2.requestFocus();
                    }
                    break;
                case R.id.txt_passcode_2:
                    // With the first field filled, a digit in the second advances and a deletion
                    // returns to the first; with the first empty, typed input is erased and focus
                    // goes back to it.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            editPasscode3.requestFocus();
                        } else {
                            editPasscode1.requestFocus();
                        }
                    } else {
                        // count is the number of inserted characters; the setText("") below fires
                        // this watcher again with count 0, so it does nothing on that second pass.
                        if (count > 0) {
                            editPasscode2.setText("");
                            editPasscode1.requestFocus();
                        }
                    }
                    break;
                case R.id.txt_passcode_3:
                    // Same pattern for the third field: an empty field to the left clears this
                    // field and any later ones and moves focus to the first gap.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            if (editPasscode3.getText().toString().trim()
                                    .length() == 1) {
                                editPasscode4.requestFocus();

                            } else {
                                editPasscode2.requestFocus();
                            }
                        } else {
                            if (count > 0) {
                                editPasscode4.setText("");
                                editPasscode3.setText("");
                                editPasscode2.requestFocus();
                            }
                        }
                    } else {
                        if (count > 0) {
                            editPasscode4.setText("");
                            editPasscode3.setText("");
                            editPasscode2.setText("");
                            editPasscode1.requestFocus();
                        }
                    }
                    break;
                case R.id.txt_passcode_4:
                    // Only when all four fields hold one digit is their concatenation compared
                    // with the stored passcode; for example, digits 1, 2, 3 and 4 are compared as
                    // "1234".
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            if (editPasscode3.getText().toString().trim()
                                    .length() == 1) {
                                if (editPasscode4.getText().toString().trim()
                                        .length() == 1) {
                                    if (database.getPasscode().equals(
                                            editPasscode1.getText().toString()
                                                    + editPasscode2.getText()
                                                    .toString()
                                                    + editPasscode3.getText()
                                                    .toString()
                                                    + editPasscode4.getText()
                                                    .toString())) {
                                        // Hides the keyboard before the dialog closes so it does
                                        // not stay over the screen.
                                        imm.hideSoftInputFromWindow(
                                                editPasscode4.getWindowToken(), 0);
                                        showingDialogCustom.dismiss();// Dismissing
                                        // the
                                        // dialog
                                    } else {
                                        // A mismatch clears all four fields; each clear fires a
                                        // watcher with count 0, which changes nothing, so focus
                                        // ends on the first field and the phone vibrates.
                                        editPasscode1.setText("");
                                        editPasscode2.setText("");
                                        editPasscode3.setText("");
                                        editPasscode4.setText("");
                                        editPasscode1.requestFocus();
                                        vibrator.vibrate(400);
                                    }
                                } else {
                                    // The fourth field was emptied by deletion, so focus steps
                                    // back to the third.
                                    editPasscode3.requestFocus();
                                }
                            } else {
                                if (count > 0) {
                                    editPasscode4.setText("");
                                    editPasscode3.requestFocus();
                                }
                            }
                        } else {
                            if (count > 0) {
                                editPasscode4.setText("");
                                editPasscode3.setText("");
                                editPasscode2.requestFocus();
                            }
                        }
                    } else {
                        // Typing in the fourth field while the first is empty resets the later
                        // fields, returns focus to the first and vibrates.
                        if (count > 0) {
                            editPasscode1.requestFocus();
                            editPasscode4.setText(null);
                            editPasscode3.setText("");
                            editPasscode2.setText("");
                            vibrator.vibrate(400);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Wraps the field text so every displayed character is an asterisk; for "12" the field shows
     * "**".
     */
    public class AsteriskPasswordTransformationMethod extends
            PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Reports the source's length so cursor and selection positions still line up with the
         * real text.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {
                return '*'; // This is the important part
            }

            public int length() {
                return mSource.length(); // Return default
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

    /**
     * Logout confirmation: setCancelable(false) stops back and outside touches from closing it, so
     * only its two buttons do. The window is full width, centred and transparent so the layout's
     * own background shows.
     */
    public void customDialog() {

        final Dialog customdialog = new Dialog(ShareTheLoveActivity.this);
        customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customdialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customdialog.setCancelable(false);
        customdialog.setContentView(R.layout.logout_dialog);
        Window window = customdialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        TextView genratebtn = ((TextView) customdialog
                .findViewById(R.id.genratepdf_action));
        TextView cancelbtn = ((TextView) customdialog
                .findViewById(com.facebook.R.id.cancel_action));
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customdialog.dismiss();
            }
        });
        // Confirm closes the dialog, revokes the Facebook session, stores LOGED_IN_STATUS false
        // and opens the login screen; finishAffinity then closes this and the activities below it
        // in the task, so back does not return here.
        genratebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customdialog.dismiss();
                disconnectFromFacebook();

                SharedPreference.getInstance().saveBoolean(ShareTheLoveActivity.this, "LOGED_IN_STATUS", false);
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                ShareTheLoveActivity.this.finishAffinity();
            }
        });
        customdialog.show();
    }


    /**
     * Returns at once without a current access token; otherwise sends an async DELETE to the Graph
     * API's /me/permissions to revoke the app's grants.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                // The local Facebook login is cleared only after the revoke request completes, so
                // the token is still valid while the request is sent.
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

}
