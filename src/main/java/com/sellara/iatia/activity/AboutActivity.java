/*
 * Shows the app's about screen: text rows and social icons that open other screens or outside
 * pages, plus a left sliding menu built in setUpSideMenu, with every tap routed by view id through
 * the one onClick switch. It also guards the screen with a four-box passcode lock. onStop stores a
 * preference flag when the whole app has left the foreground, and onResume reads that flag and, if
 * Database holds a passcode, opens the lock dialog whose boxes are driven by PasscodeTextWatcher.
 * The logout row asks for confirmation, revokes the Facebook session and returns to the login
 * screen with the task cleared.
 */
package com.sellara.iatia.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.sellara.iatia.util.SharedPreference;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private Database database;
    private SlidingMenu slidingMenu;
    private ImageView btnInstagram, btnFacebook;
    private RelativeLayout lytSideMenuIcon;
    /**
     * Opened once in onCreate; the editor is reused by onStop and onResume, which pass the
     * background flag between them through this private file and commit synchronously.
     */
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor mEditor = null;
    boolean isPasswordSet = false;
    /**
     * Set to true when onResume opens the lock dialog.
     */
    boolean isPasswordDialogShown = false;
    /**
     * The single lock dialog on screen; the four passcode fields below are rebound to its views
     * each time showPasswordField builds a new one, and the watchers read those fields.
     */
    private Dialog showingDialogCustom;
    private EditText editPasscode1, editPasscode2, editPasscode3, editPasscode4;
    public Vibrator vibrator;
    private InputMethodManager imm;
    private TextView aboutText, additionalProducts, lifeCoaching, youtube, contactText;

    private String instagramUrl = "http://www.instagram.com/ExampleApp";
    private String facebookUrl = "http://www.facebook.com/ExampleApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call precedes
        // setContentView; requesting it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mContext = AboutActivity.this;
        database = new Database(mContext);
        // The same private preferences file is read in onResume and written in onStop under the
        // key isAboutActivitySentToBackground.
        mSharedPreferences = mContext.getSharedPreferences(GlobalMessage.PREFERENCE_NAME, MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        btnInstagram = (ImageView) findViewById(R.id.btn_instagram);
        btnFacebook = (ImageView) findViewById(R.id.btn_facebook);
        aboutText = (TextView) findViewById(R.id.about_text);
        additionalProducts = (TextView) findViewById(R.id.additional_products);
        lifeCoaching = (TextView) findViewById(R.id.life_coaching);
        youtube = (TextView) findViewById(R.id.youtube);
        contactText = (TextView) findViewById(R.id.contact_text);

        aboutText.setOnClickListener(this);
        lifeCoaching.setOnClickListener(this);
        contactText.setOnClickListener(this);
        additionalProducts.setOnClickListener(this);
        youtube.setOnClickListener(this);
        btnInstagram.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        lytSideMenuIcon = (RelativeLayout) findViewById(R.id.lyt_side_menu_icon);
        lytSideMenuIcon.setOnClickListener(this);
        // The side menu is set up after setContentView because attachToActivity wraps the content
        // view that already exists.
        setUpSideMenu();

        // The vibrator and the input method manager are used only by the passcode watcher, for the
        // buzz on a wrong code and for hiding the keyboard on a right one.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
         imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);



    }

    /**
     * Builds the left menu with this activity as the listener for every row, so menu taps land in
     * the same onClick switch as the screen's own views. The rows and the switch are looked up
     * only after setMenu has inflated the menu layout.
     */
    public void setUpSideMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidth(5);
        slidingMenu.setFadeDegree(0.0f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The menu opens to nearly the full width, leaving the strip computed in getScreenWidth
        // uncovered.
        slidingMenu.setBehindWidth(getScreenWidth());
        slidingMenu.setMenu(R.layout.activity_slidemenu_list);
        RelativeLayout lytSideMenuAffirmation = (RelativeLayout) findViewById(R.id.lyt_side_menu_affirmations);
        lytSideMenuAffirmation.setOnClickListener(this);
        RelativeLayout lytSideMenuAbout = (RelativeLayout) findViewById(R.id.lyt_side_menu_about);
        lytSideMenuAbout.setOnClickListener(this);
        RelativeLayout lytSideMenuShareTheLove = (RelativeLayout) findViewById(R.id.lyt_side_menu_share_the_love);
        lytSideMenuShareTheLove.setOnClickListener(this);
        RelativeLayout lytSideMenuLogout = (RelativeLayout) findViewById(R.id.lyt_side_menu_logout);
        lytSideMenuLogout.setOnClickListener(this);
        RelativeLayout lytSideMenuGopremium = (RelativeLayout) findViewById(R.id.lyt_side_menu_gopremium);
        lytSideMenuGopremium.setOnClickListener(this);
        RelativeLayout lytSideMenuRecordNew = (RelativeLayout) findViewById(R.id.lyt_side_menu_record_new);
        lytSideMenuRecordNew.setOnClickListener(this);
        RelativeLayout lytSideMenuUsefulAppTips = (RelativeLayout) findViewById(R.id.lyt_side_menu_useful_app_tips);
        lytSideMenuUsefulAppTips.setOnClickListener(this);
        RelativeLayout lytSideMenuProgram = (RelativeLayout) findViewById(R.id.lyt_side_menu_program);
        lytSideMenuProgram.setOnClickListener(this);

         Switch btnTogglePasscode = (Switch) findViewById(R.id.btn_toggle_passcode);

        // The switch shows on only when a passcode flag is set and the stored code is non-empty; a
        // set flag with an empty code shows it off, matching the check onResume uses before
        // locking.
        if (database.isPasswordSet() && !database.getPasscode().equals("")) {
            btnTogglePasscode.setChecked(true);
        } else{
            btnTogglePasscode.setChecked(false);
        }


        TextView appVersionName = (TextView) findViewById(R.id.version_name);
        String versionName = CommonUtils.getVersionName(AboutActivity.this);
        // The label is built as "Version " followed by whatever CommonUtils returns for this
        // package.
        appVersionName.setText("Version " + versionName);
    }

    /**
     * Returns the display width minus 80 pixels. For a 1080-pixel-wide display it returns 1000, so
     * 80 pixels of the content stay visible beside the open menu.
     */
    public int getScreenWidth() {

        @SuppressWarnings("deprecation")
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth() - 80;
        return screenWidth;
    }

    @Override
    public void onClick(View v) {
        // Each case starts a screen or an outside view, and menu rows then call toggle to close
        // the menu behind them.
        switch (v.getId()) {
            case R.id.about_text:
                Intent aboutIntent = new Intent(this, AboutAndContactActivity.class);
                // About and contact open the same activity; only the choose_flag extra ("about" or
                // "contact") tells it which content to show.
                aboutIntent.putExtra("choose_flag", "about");
                startActivity(aboutIntent);
                overridePendingTransition(R.anim.slide_in_info, R.anim.no_change);
                break;
            case R.id.additional_products:
                Intent storeIntent = new Intent(this, AdditionalProductsActivity.class);
                startActivity(storeIntent);
                break;
            // The header icon toggles the menu, so one tap opens it and the next closes it.
            case R.id.lyt_side_menu_icon:
                slidingMenu.toggle();
                break;
            case R.id.life_coaching:
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://coaching.example"));
                startActivity(webIntent);
                break;
            case R.id.contact_text:
                Intent aboutConIntent = new Intent(this, AboutAndContactActivity.class);
                aboutConIntent.putExtra("choose_flag", "contact");
                startActivity(aboutConIntent);
                overridePendingTransition(R.anim.slide_in_info, R.anim.no_change);
                break;
            case R.id.youtube:
                Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE-CHANNEL-ID"));
                startActivity(youtubeIntent);
                break;
            case R.id.lyt_side_menu_affirmations:
                startActivity(new Intent(mContext, AffirmationsActivity.class));
                slidingMenu.toggle();
                break;
            // The about row only closes the menu, since this screen is already showing.
            case R.id.lyt_side_menu_about:
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_share_the_love:
                Intent shareIntent = new Intent(mContext, ShareTheLoveActivity.class);
                shareIntent.putExtra("share", "");
                startActivity(shareIntent);
                slidingMenu.toggle();
                break;
            // Logout does not act at once; customDialog asks first and does the work only when
            // confirmed.
            case R.id.lyt_side_menu_logout:
                customDialog();
                break;
            case R.id.lyt_side_menu_program:
                startActivity(new Intent(mContext, ProgramActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_gopremium:
                // finish runs first, so this screen is removed from the back stack, and then the
                // premium screen starts with nav_flag set; the menu is not toggled on this path.
                finish();
                Intent toPremium = new Intent(mContext, GoPremium.class);
                toPremium.putExtra("nav_flag", true);
                startActivity(toPremium);
                break;
            case R.id.lyt_side_menu_record_new:
                startActivity(new Intent(mContext, RecordNewActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_useful_app_tips:
                startActivity(new Intent(mContext, UsefulAppTipsActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.btn_instagram:
                Uri uri = Uri.parse(instagramUrl);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the package sends the intent only to the Instagram app; if it is not
                // installed, startActivity throws ActivityNotFoundException.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    // The retry uses the same address without a package, so any app that handles
                    // the link can open it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)));
                }
                break;
            case R.id.btn_facebook:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URI depends on whether and which Facebook app is installed, as decided in
                // getFacebookPageURL.
                intent.setData(Uri.parse(getFacebookPageURL(this)));
                startActivity(intent);
                break;
        }
    }

    private String getFacebookPageURL(Context context) {
        PackageManager packageManager = getPackageManager();
        try {
            String FACEBOOK_PAGE_ID = "PAGE-ID";
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                FACEBOOK_PAGE_ID = "fb://page/" + FACEBOOK_PAGE_ID;
                return FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
    }
    /**
     * Reads the switch state after it has flipped. Turning it on opens PasscodeActivity with
     * passcodeStatus true after the delay in passcodeScreenNavigation; turning it off opens it at
     * once with passcodeStatus false. Both paths close the menu.
     */
    public void onToggleClicked(View view) {
        // Is the toggle on?
        boolean on = ((Switch) view).isChecked();

        if (on) {
            passcodeScreenNavigation();
        } else {

            Intent toPass = new Intent(mContext, PasscodeActivity.class);
            toPass.putExtra("passcodeStatus", false);
            startActivity(toPass);
            slidingMenu.toggle();
        }
    }

    public void passcodeScreenNavigation() {
        final int SCREEN_TIME_OUT = 200;
        // The Handler is bound to the calling thread's looper, here the UI thread, so the runnable
        // starts the passcode screen and closes the menu 200 ms later on that thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent toPass = new Intent(mContext, PasscodeActivity.class);
                toPass.putExtra("passcodeStatus", true);
                startActivity(toPass);
                slidingMenu.toggle();
            }
        }, SCREEN_TIME_OUT);
    }

    /**
     * The lock dialog appears only when onStop recorded that the app left the foreground, and a
     * non-empty passcode exists. The flag is cleared before the dialog is shown, so a
     * later resume within the app does not ask again. With no passcode the flag stays set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSharedPreferences.getBoolean("isAboutActivitySentToBackground", false)) {
            database = new Database(mContext);
            isPasswordSet = database.isPasswordSet();
            // A fresh Database is made on each check, so a passcode set or cleared in
            // PasscodeActivity while this screen was stopped is seen here.
            if (isPasswordSet && !database.getPasscode().equals("")) {
                isPasswordDialogShown = true;
                mEditor.putBoolean("isAboutActivitySentToBackground", false);
                mEditor.commit();
                showPasswordField(1);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The check runs before super.onStop so the flag is written while this stop is being
        // handled; a stop caused by opening another screen of this app leaves the flag untouched.
        if (isApplicationSentToBackground(AboutActivity.this)) {
            mEditor.putBoolean("isAboutActivitySentToBackground", true);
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
        // Fills the passed object in place with this process's current state, so importance can be
        // read right after without other lookups.
        ActivityManager.getMyMemoryState(process);
        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * When mode is 1, Cancel is hidden, so the lock can only be passed with the right code. Any
     * other value shows Cancel.
     */
    public void showPasswordField(int mode) {
        // A lock dialog still open from an earlier return is closed first, so the fields below
        // always belong to the one dialog on screen.
        if (showingDialogCustom != null) {
            showingDialogCustom.dismiss();
        }
        // Built with the DialogAnimation style and no title; the layout supplies the four boxes
        // and the Cancel button.
        showingDialogCustom = new Dialog(mContext, R.style.DialogAnimation);
        showingDialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showingDialogCustom.setContentView(R.layout.password_dialog);
        Button btnCancel = (Button) showingDialogCustom.findViewById(R.id.btnCancel);
        if (mode == 1) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }
        editPasscode1 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_1);
        editPasscode2 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_2);
        editPasscode3 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_3);
        editPasscode4 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_4);

        editPasscode1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        editPasscode1.addTextChangedListener(new PasscodeTextWatcher(editPasscode1));
        editPasscode2.addTextChangedListener(new PasscodeTextWatcher(editPasscode2));
        editPasscode3.addTextChangedListener(new PasscodeTextWatcher(editPasscode3));
        editPasscode4.addTextChangedListener(new PasscodeTextWatcher(editPasscode4));

        // Pressing back on the lock closes this activity as well as the dialog, so back cannot
        // reveal the screen. Returning false lets the dialog's own key handling run too.
        showingDialogCustom.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    finish();
                    showingDialogCustom.dismiss();
                }
                return false;
            }
        });

        showingDialogCustom.show();
    }

    /**
     * Moves focus between the four one-character boxes and checks the code once the last one is
     * filled. One watcher is made per box, and the view's id picks which branch runs. Because it
     * reads the activity's editPasscode fields, it always sees the boxes of the current dialog.
     */
    private class PasscodeTextWatcher implements TextWatcher {
        private View view;

        public PasscodeTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Called after the text has changed, so getText already holds the new contents; count is
         * how many characters were just inserted, which is 0 for a deletion.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.txt_passcode_1:
                    // A character in box 1 moves focus to box 2; clearing box 1 leaves focus where
                    // it is.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        editPasscode2.requestFocus();
                    }
                    break;
                case R.id.txt_passcode_2:
                    // With box 1 filled, typing in box 2 advances to box 3 and deleting from box 2
                    // goes back to box 1.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            editPasscode3.requestFocus();
                        } else {
                            editPasscode1.requestFocus();
                        }
                    } else {
                        // Typing into box 2 while box 1 is empty is undone and focus returns to
                        // box 1, so the boxes fill strictly left to right.
                        if (count > 0) {
                            editPasscode2.setText("");
                            editPasscode1.requestFocus();
                        }
                    }
                    break;
                case R.id.txt_passcode_3:
                    // Box 3 follows the same pattern: advance when boxes 1 to 3 are full, step
                    // back on deletion, and on typing past an empty earlier box clear from that
                    // point on and focus the first empty box.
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
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            if (editPasscode3.getText().toString().trim().length() == 1) {
                                if (editPasscode4.getText().toString().trim().length() == 1) {

                                    // Compares the stored passcode with the four boxes joined in
                                    // order. With a stored "1234", typing 1, 2, 3, 4 joins to
                                    // "1234" and unlocks; 1, 2, 3, 5 joins to "1235" and resets.
                                    String passcodeSaved = database.getPasscode();
                                    if (passcodeSaved.equals(editPasscode1.getText().toString() + editPasscode2.getText().toString()
                                            + editPasscode3.getText().toString() + editPasscode4.getText().toString())) {
                                        // The keyboard is hidden before the dismiss while box 4's
                                        // window token is still valid.
                                        imm.hideSoftInputFromWindow(editPasscode4.getWindowToken(), 0);
                                        showingDialogCustom.dismiss();
                                    } else {
                                        // Clearing the boxes fires their own watchers, but each
                                        // sees count 0 and box 1 already empty, so the cascade
                                        // changes no focus and does not buzz again.
                                        editPasscode1.setText("");
                                        editPasscode2.setText("");
                                        editPasscode3.setText("");
                                        editPasscode4.setText("");
                                        editPasscode1.requestFocus();
                                        // A wrong or out-of-order code gives a 400 ms vibration.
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
                        if (count > 0) {
                            // count > 0 because count will be 1 if text is typed into the passcode field.
                            // else for a deleted digit the count will be 0
                            editPasscode1.requestFocus();
                            // Box 4 is cleared with null, which EditText treats as empty text, so
                            // its watcher runs again with count 0 and does nothing.
                            editPasscode4.setText(null);
                            editPasscode3.setText("");
                            editPasscode2.setText("");
                            vibrator.vibrate(400);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Masks passcode input with asterisks instead of the platform's default dots; the length stays
     * that of the real text, so cursor and selection positions still line up.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {
                // Every index returns the same mask character, whatever the stored text holds.
                return '*'; // Every character is shown as an asterisk
            }

            public int length() {
                return mSource.length();
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * Confirmation dialog for logout. It is not cancelable, so back presses and outside touches do
     * not close it and only its two buttons do. The transparent window background lets the
     * layout's own shape show, and the window is stretched to full width and centred.
     */
    public void customDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_dialog);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        TextView dialogCancel = (TextView) dialog.findViewById(R.id.cancel_action);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close dialog
                dialog.dismiss();
            }
        });
        // The confirm action is looked up by the id genratepdf_action from the logout layout.
        TextView dialogOk = (TextView) dialog.findViewById(R.id.genratepdf_action);
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close dialog
                dialog.dismiss();
                // The Facebook revoke starts before the login flag is cleared and the login screen
                // opens; the revoke finishes in the background after this screen is gone.
                disconnectFromFacebook();
                SharedPreference.getInstance().saveBoolean(AboutActivity.this, "LOGED_IN_STATUS", false);
                Intent logOut=new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(logOut);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the login screen cannot return to them.
                finishAffinity();

            }
        });
        dialog.show();
    }
    /**
     * Does nothing when no Facebook access token exists. Otherwise it sends an asynchronous DELETE
     * to the Graph API permissions edge of the current user, revoking the app's grants.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                // The SDK logout runs only in the completion callback, after the revoke request
                // has returned, so the token is still present while the request is sent.
                LoginManager.getInstance().logOut();

            }
        }).executeAsync();
    }
}
