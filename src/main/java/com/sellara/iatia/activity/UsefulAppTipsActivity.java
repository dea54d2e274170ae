/*
 * Shows a tips web page in a WebView when a connection is present at creation, or a no-connection
 * message otherwise, under a left sliding menu that opens other screens, turns the passcode on or
 * off and logs out. onStop saves a shared-preferences flag when the whole app leaves the
 * foreground. The next onResume clears that flag and, if a non-empty passcode is stored, shows a
 * four-field lock dialog with no Cancel button. Per-field text watchers move focus between the
 * fields and clear later fields when an earlier one is empty. Once all four fields hold one
 * character each, the watchers compare the joined text with the stored passcode. Logout revokes
 * the Facebook permissions, clears the saved login flag and restarts at the login screen.
 */
package com.sellara.iatia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.Database;
import com.sellara.iatia.util.GlobalMessage;
import com.sellara.iatia.util.InternetConnectionDetector;
import com.sellara.iatia.util.SharedPreference;

public class UsefulAppTipsActivity extends Activity implements View.OnClickListener {
    /**
     * Delay in milliseconds before passcodeScreenNavigation opens the passcode screen.
     */
    private static int SCREEN_TIME_OUT = 500;
    private WebView browser;
    private Context mContext;
    private InternetConnectionDetector detector;
    private TextView txtNoInternetConnection;
    /**
     * Read once in onCreate, so the page is not loaded later if a connection appears while this
     * screen is open.
     */
    private boolean isConnectingToInternet;
    private RelativeLayout lytSideMenuIcon;
    private SlidingMenu slidingMenu;
    private RelativeLayout sideMenuContainer;
    /**
     * The preferences file holds the background flag that onStop writes and onResume reads; the
     * single editor below is reused for each commit.
     */
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor mEditor = null;
    private EditText editPasscode1;
    private EditText editPasscode2;
    private EditText editPasscode3;
    private EditText editPasscode4;
    private InputMethodManager imm;
    /**
     * The lock dialog now on screen, or null before the first one; showPasswordField replaces it,
     * and the watchers dismiss it on a correct passcode.
     */
    private Dialog showingDialogCustom;
    public Vibrator vibrator;
    /**
     * Source of the stored passcode and its on/off state; onResume replaces it with a fresh
     * instance before checking.
     */
    private Database database;
    boolean isPasswordSet = false;
    boolean isPasswordDialogShown = false;


    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useful_app_tips);

        mContext = this;
        // Created before setUpSideMenu, which queries it to set the passcode switch.
        database = new Database(mContext);
        mSharedPreferences = mContext.getSharedPreferences(GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        lytSideMenuIcon = (RelativeLayout) findViewById(R.id.lyt_side_menu_icon);
        lytSideMenuIcon.setOnClickListener(this);
        setUpSideMenu();

        browser = (WebView) findViewById(R.id.web_view_app_tips);
        txtNoInternetConnection = (TextView) findViewById(R.id.txt_app_tips_no_internet);
        detector = new InternetConnectionDetector(mContext);
        isConnectingToInternet = detector.isConnectingToInternet();
        // The WebView is configured and loaded only when connected; otherwise it is removed from
        // the layout and the no-connection text takes its place.
        if (isConnectingToInternet) {
            browser.setWebViewClient(new MyBrowser());

            browser.getSettings().setLoadsImagesAutomatically(true);
            browser.getSettings().setJavaScriptEnabled(true);
            // Overview mode with a wide viewport fits the page width to the screen; pinch zoom
            // stays available while the on-screen zoom buttons are hidden.
            browser.getSettings().setLoadWithOverviewMode(true);
            browser.getSettings().setUseWideViewPort(true);
            browser.getSettings().setBuiltInZoomControls(true);
            browser.getSettings().setDisplayZoomControls(false);
            browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            browser.loadUrl("https://www.sample-site.example");
        } else {
            browser.setVisibility(View.GONE);
            txtNoInternetConnection.setVisibility(View.VISIBLE);
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {

        // Navigation items call finish before starting their target, so Back from the target does
        // not return here, and the later toggle closes the menu. The item for this screen only
        // closes the menu, and Log Out only opens the confirmation dialog.
        switch (v.getId()) {

            case R.id.lyt_side_menu_icon:
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_affirmations:
                finish();
                startActivity(new Intent(mContext, AffirmationsActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_about:
                finish();
                startActivity(new Intent(mContext, AboutActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_useful_app_tips:
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_share_the_love:
                finish();
                Intent shareTheLove = new Intent(mContext, ShareTheLoveActivity.class);
                shareTheLove.putExtra("share", "");
                startActivity(shareTheLove);
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_logout:
                customDialog();
                break;
            case R.id.lyt_side_menu_gopremium:
                finish();
                Intent toPremium = new Intent(mContext, GoPremium.class);
                toPremium.putExtra("nav_flag",true);
                startActivity(toPremium);
                break;
            case R.id.lyt_side_menu_record_new:
                finish();
                startActivity(new Intent(mContext, RecordNewActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_program:
                finish();
                startActivity(new Intent(mContext, ProgramActivity.class));
                slidingMenu.toggle();
                break;
            default:
                break;

        }

    }

    public void setUpSideMenu() {

        // The menu slides in from the left, can be dragged open from anywhere on the content, and
        // has no fade.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidth(5);
        slidingMenu.setFadeDegree(0.0f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The menu is as wide as the screen minus 80 pixels, so a strip of content stays visible
        // beside it.
        slidingMenu.setBehindWidth(getScreenWidth());
        slidingMenu.setMenu(R.layout.activity_slidemenu_list);

        // These lookups come after setMenu because the menu item views exist only once the menu
        // layout is inflated into the attached menu.
        sideMenuContainer = (RelativeLayout) findViewById(R.id.slidemenu_container);

        RelativeLayout lytItem;
        lytItem = (RelativeLayout) findViewById(R.id.lyt_side_menu_affirmations);
        lytItem.setOnClickListener(this);

        lytItem = (RelativeLayout) findViewById(R.id.lyt_side_menu_about);
        lytItem.setOnClickListener(this);

        lytItem = (RelativeLayout) findViewById(R.id.lyt_side_menu_share_the_love);
        lytItem.setOnClickListener(this);

        lytItem = (RelativeLayout) findViewById(R.id.lyt_side_menu_logout);
        lytItem.setOnClickListener(this);

        lytItem = (RelativeLayout) findViewById(R.id.lyt_side_menu_useful_app_tips);
        lytItem.setOnClickListener(this);

        lytItem = (RelativeLayout) findViewById(R.id.lyt_side_menu_gopremium);
        lytItem.setOnClickListener(this);

        lytItem = (RelativeLayout) findViewById(R.id.lyt_side_menu_record_new);
        lytItem.setOnClickListener(this);

        lytItem = (RelativeLayout) findViewById(R.id.lyt_side_menu_program);
        lytItem.setOnClickListener(this);

        Switch btnToggle = (Switch) findViewById(R.id.btn_toggle_passcode);
        // The switch shows on only when the passcode is enabled and the stored passcode is
        // non-empty; the same two checks gate the lock in onResume.
        if (database.isPasswordSet() && !database.getPasscode().equals("")) {
            btnToggle.setChecked(true);
        } else {
            btnToggle.setChecked(false);
        }

        TextView txtVersion = (TextView) findViewById(R.id.version_name);
        txtVersion.setText("Version " + CommonUtils.getVersionName(this));
    }

    /**
     * Uses the display width in pixels, less 80; on a 1080-pixel-wide display the menu is 1000
     * pixels wide.
     */
    public int getScreenWidth() {

        Display display = getWindowManager().getDefaultDisplay();
        int widthscreen = display.getWidth();
        return widthscreen - 80;
    }

    /**
     * Reads the switch state after the tap. On opens PasscodeActivity with passcodeStatus true
     * after the delay, while off opens it at once with false. Either path then toggles, and so
     * closes, the sliding menu.
     */
    public void onToggleClicked(View view) {
        boolean on = ((Switch) view).isChecked();

        if (on) {

            passcodeScreenNavigation();
        } else {

            Intent intent = new Intent(mContext, PasscodeActivity.class);
            intent.putExtra("passcodeStatus", false);
            startActivity(intent);

            slidingMenu.toggle();
        }
    }

    public void passcodeScreenNavigation() {

        // The Handler binds to the calling thread's looper, which is the main thread when this
        // runs from the switch callback, so the runnable starts the activity there 500 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent passcodeScreen = new Intent(mContext, PasscodeActivity.class);
                passcodeScreen.putExtra("passcodeStatus", true);
                startActivity(passcodeScreen);

                slidingMenu.toggle();
            }
        }, SCREEN_TIME_OUT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true only after onStop saw the app leave the foreground, so returning from
        // another screen of this app shows no lock.
        if (mSharedPreferences.getBoolean("isUsefulAppTipsActivitySentToBackground", false)) {
            database = new Database(mContext);
            isPasswordSet = database.isPasswordSet();
            // The flag is cleared only when a lock is shown. With no passcode stored it stays
            // true, and every later resume checks again.
            if (isPasswordSet && !(database.getPasscode().equals(""))) {
                isPasswordDialogShown = true;
                mEditor.putBoolean("isUsefulAppTipsActivitySentToBackground", false);
                mEditor.commit();
                // Mode 1 hides Cancel, so this lock can be left only with the right passcode or
                // with Back, which closes this screen.
                showPasswordField(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The flag is set only when the app has left the foreground. Moving between this app's own
     * screens therefore never arms the lock; only leaving the app does. onResume reads the
     * flag and clears it.
     */
    protected void onStop() {
        if (isApplicationSentToBackground(this)) {
            mEditor.putBoolean("isUsefulAppTipsActivitySentToBackground", true);
            mEditor.commit();
        }
        super.onStop();
    }

    /**
     * True only when this app's process has left the foreground, as when the user switches to
     * another app; moving to another screen of this app keeps it in front.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * A value of 1 hides the Cancel button; any other value shows it. Each call closes the previous
     * dialog, builds a new one and rebinds the four field references to it.
     */
    public void showPasswordField(int mode) {
        // A lock dialog still open from an earlier return is closed first, so the fields below
        // always belong to the one dialog on screen.
        if (showingDialogCustom != null) {
            showingDialogCustom.dismiss();
        }
        showingDialogCustom = new Dialog(mContext, R.style.DialogAnimation);
        showingDialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showingDialogCustom.setContentView(R.layout.password_dialog);
        Button cancelBtn = (Button) showingDialogCustom.findViewById(R.id.btnCancel);
        // Only mode 1 is ever passed here, so Cancel is always hidden on this screen.
        if (mode == 1) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        editPasscode1 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_1);
        editPasscode2 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_2);
        editPasscode3 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_3);
        editPasscode4 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_4);

        // Each field masks its characters with asterisks through the inner transformation class.
        editPasscode1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // Each watcher keeps its own field, so the shared onTextChanged can tell which field
        // changed.
        editPasscode1.addTextChangedListener(new PasscodeTextWatcher(editPasscode1));
        editPasscode2.addTextChangedListener(new PasscodeTextWatcher(editPasscode2));
        editPasscode3.addTextChangedListener(new PasscodeTextWatcher(editPasscode3));
        editPasscode4.addTextChangedListener(new PasscodeTextWatcher(editPasscode4));

        showingDialogCustom.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back closes this screen as well as the dialog, so the tips page is not reached
                // without the passcode.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    showingDialogCustom.dismiss();
                }
                // Returning false leaves the key event unconsumed, so the dialog's default
                // handling still runs.
                return false;
            }
        });
        showingDialogCustom.show();
    }

    /**
     * Holds the field it watches. All of its logic reads the activity's four current field
     * references, which showPasswordField rebinds to each new dialog.
     */
    private class PasscodeTextWatcher implements TextWatcher {

        private View view;

        public PasscodeTextWatcher(View view) {
            this.view = view;
        }


        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Runs after the text has changed, so getText already holds the new content; count is the
         * number of characters inserted, which is 0 for a deletion.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.txt_passcode_1:
                    // Because of trim, a typed space leaves the length at 0 and does not advance
                    // focus.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        editPasscode2.requestFocus();
                    }
                    break;
                case R.id.txt_passcode_2:
                    // With field 1 filled, a character in field 2 moves focus on to field 3, and
                    // clearing field 2 moves focus back to field 1.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            editPasscode3.requestFocus();
                        } else {
                            editPasscode1.requestFocus();
                        }
                    } else {
                        // Typing into field 2 while field 1 is empty wipes the entry and returns
                        // focus to field 1. The count > 0 guard stops recursion: the setText("")
                        // call re-enters this watcher with count 0, and that pass does nothing.
                        if (count > 0) {
                            editPasscode2.setText("");
                            editPasscode1.requestFocus();
                        }
                    }
                    break;
                case R.id.txt_passcode_3:
                    // Follows the same rules one level deeper: an entry is accepted only when
                    // every earlier field holds a character, and otherwise this field and the
                    // later ones are cleared and focus returns to the first empty field.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            if (editPasscode3.getText().toString().trim().length() == 1) {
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
                    // Only a character in field 4 with fields 1 to 3 filled reaches the
                    // comparison; any other case moves focus back or clears fields as in the cases
                    // above.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            if (editPasscode3.getText().toString().trim().length() == 1) {
                                if (editPasscode4.getText().toString().trim().length() == 1) {
                                    // The four texts are joined in order. With stored passcode
                                    // "1234" and fields 1, 2, 3, 4, the joined text "1234"
                                    // matches, so the keyboard is hidden and the lock dismissed.
                                    if (database.getPasscode().equals(editPasscode1.getText().toString()
                                            + editPasscode2.getText().toString()
                                            + editPasscode3.getText().toString()
                                            + editPasscode4.getText().toString())) {
                                        imm.hideSoftInputFromWindow(editPasscode4.getWindowToken(), 0);
                                        showingDialogCustom.dismiss();
                                    } else {
                                        // On a mismatch all four fields are cleared, focus returns
                                        // to field 1, and the phone vibrates for 400 ms. These
                                        // clears insert nothing, so their watcher passes see count
                                        // 0 and do nothing.
                                        editPasscode1.setText("");
                                        editPasscode2.setText("");
                                        editPasscode3.setText("");
                                        editPasscode4.setText("");
                                        editPasscode1.requestFocus();
                                        vibrator.vibrate(400);
                                    }
                                } else {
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
                        // A character in field 4 while field 1 is empty clears fields 2 to 4,
                        // sends focus to field 1, and vibrates as for a wrong passcode.
                        if (count > 0) {
                            editPasscode1.requestFocus();
                            editPasscode4.setText(null);
                            editPasscode3.setText("");
                            editPasscode2.setText("");
                            vibrator.vibrate(400);
                        }
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Replaces the platform's password mask with an asterisk for every character.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {
                return '*'; // Every character is shown as an asterisk
            }

            public int length() {
                // The length follows the source, so the masked text has as many characters as were
                // typed.
                return mSource.length();
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * Loads each followed link in this same WebView and returns true to mark it handled, so links
     * stay inside the app instead of opening another browser.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    /**
     * Builds the logout confirmation dialog anew on each call. Its cancel view is found by an id
     * from the Facebook SDK's resources, and its confirm view by the app's genratepdf_action id.
     */
    public void customDialog() {

        final Dialog dialog;
        dialog = new Dialog(UsefulAppTipsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With setCancelable(false), Back and outside taps do not close the dialog; only its two
        // buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_dialog);


        Window window = dialog.getWindow();
        // Width fills the screen and height wraps the layout, on a transparent window background.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);


        TextView dialogCancel = (TextView) dialog.findViewById(com.facebook.R.id.cancel_action);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        TextView dialogGenratepdf = (TextView) dialog.findViewById(R.id.genratepdf_action);
        dialogGenratepdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                disconnectFromFacebook();
                // The saved login flag is cleared before the login screen starts, so the login
                // screen sees a logged-out state.
                SharedPreference.getInstance().saveBoolean(UsefulAppTipsActivity.this, "LOGED_IN_STATUS", false);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task, so Back from
                // the login screen does not return into the app.
                finishAffinity();

            }
        });

        dialog.show();
    }


    /**
     * Does nothing when no Facebook access token is present; otherwise it revokes the app's
     * permissions and then logs out locally.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        // A DELETE on the user's permissions edge revokes what the app was granted. executeAsync
        // sends it without blocking the caller, so the logout flow above goes on at once.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                // Runs in the completion callback, which fires on both success and error, so the
                // local Facebook session is cleared only after the request returns.
                LoginManager.getInstance().logOut();

            }
        }).executeAsync();
    }

}
