/*
 * Decides where the app goes at launch, behind a splash screen that shows the version and the
 * current year. onCreate sets up Firebase, reads the saved login flag and opens a preferences
 * editor, then calls permission(). From Android R onward that schedules MovePage directly. From M
 * up to R it checks the storage permission, asking for it first if needed, and then either starts
 * ExtractMusicFiles, when checkMusicAvailability reports music missing, or schedules MovePage.
 * Every routing path reads the stored passcode from Database: if one exists, a four-field dialog
 * asks for it; otherwise, or after a match, the background flags are reset and the user goes to
 * AffirmationsActivity when logged in or to LoginActivity when not.
 */
package com.sellara.iatia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aml.veronica.activity.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sellara.iatia.asyncprocesses.ExtractMusicFiles;
import com.sellara.iatia.listener.ExtractMusicFilesListener;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.Database;
import com.sellara.iatia.util.GlobalMessage;
import com.sellara.iatia.util.SharedPreference;

import java.io.File;
import java.util.Calendar;

public class SplashActivity extends Activity implements ExtractMusicFilesListener {

    /**
     * Holds whichever routing intent was built last; it is only read right after being assigned.
     */
    Intent intent;
    private Context mContext;
    private Database database;
    public Vibrator vibrator;
    private EditText editPasscode1, editPasscode2, editPasscode3, editPasscode4;
    private TextView txtIncorrectPasscode, txtPassword;
    /**
     * Refreshed from Database on every routing path, so a passcode set after onCreate is still
     * honoured.
     */
    boolean isPasswordSet = false;
    /**
     * Set just before the passcode dialog opens; onBackPressed finishes the activity only once
     * this is true.
     */
    boolean isPasswordDialogShown = false;
    /**
     * Stays null until showPasswordField runs, which is why onKeyDown checks for null before
     * dismissing.
     */
    private Dialog showingDialogCustom;
    private SharedPreferences mSharedPreferences = null;
    /**
     * One editor is shared by all three routing paths; each writes the same seven flags and
     * commits synchronously before starting the next activity.
     */
    private SharedPreferences.Editor mEditor = null;
    private File checkBackgroundMusicAvailability, checkBackgroundFrequencyAvailability;
    /**
     * Read once in onCreate from the "LOGED_IN_STATUS" preference and never re-read, so a change
     * made elsewhere while the splash is up is not seen.
     */
    boolean user_loged_in = false;
    /**
     * Request code that onRequestPermissionsResult matches to recognise its own storage permission
     * prompt.
     */
    int REQUEST_AUDIO_PERMISSION_RESULT = 101;
    private TextView mTxtView_Copyright,  txtVersion;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; the same
     * instance lets onDestroy cancel the pending routing step.
     */
    private Handler handler = new Handler();

    /**
     * Delay in milliseconds before MovePage's routing step runs.
     */
    private static int SPLASH_TIME_OUT = 3000; // 3000 3 seconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_splash);

        // Firebase is initialised first because the Crashlytics and Analytics instances fetched
        // below depend on it.
        FirebaseApp.initializeApp(this);

        // CRASHLYTICS
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // FIREBASE ANALYTICS
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mTxtView_Copyright = findViewById(R.id.txt_copyright_splash);
        txtVersion = (TextView)findViewById(R.id.txt_version);
        txtVersion.setText("Version " + CommonUtils.getVersionName(this));
        // The year comes from the device clock each time the splash is created.
        mTxtView_Copyright.setText(Html.fromHtml("&#169;" + Calendar.getInstance().get(Calendar.YEAR)));

        mContext = this;
        database = new Database(mContext);
        // Must be read before any routing, because every path branches on it to choose between the
        // login and affirmations screens.
        user_loged_in = SharedPreference.getInstance().getBoolean(SplashActivity.this, "LOGED_IN_STATUS");

        mSharedPreferences = mContext.getSharedPreferences(GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Check App Permission Status
        permission();
    }

    /**
     * Returns true when the bundled music must be extracted; it returns false only when both
     * folders exist and hold exactly the expected number of entries.
     */
    public boolean checkMusicAvailability(){

        // Both paths point into the app's private files directory, which needs no storage
        // permission to read.
        checkBackgroundMusicAvailability = new File(mContext.getFilesDir() + "/IamThatIam/music files/background_music");
        checkBackgroundFrequencyAvailability = new File(mContext.getFilesDir() + "/IamThatIam/music files/brainware_frequency_music/");

        // -1 marks a missing folder and 0 an empty or unlistable one; both lead to true. For
        // example, musicCount=17 and frequencyCount=9 gives true, while musicCount=17 and
        // frequencyCount=10 gives false.
        int musicCount=-1, frequencyCount=-1;
        if (checkBackgroundMusicAvailability.exists()) {
            String musicFiles[] = checkBackgroundMusicAvailability.list();
            musicCount = musicFiles != null ? musicFiles.length : 0;
        }

        if (checkBackgroundFrequencyAvailability.exists()){
            String frequencyFiles[] = checkBackgroundFrequencyAvailability.list();
            frequencyCount = frequencyFiles != null ? frequencyFiles.length : 0;
        }

        // musicCount>0 is already implied by musicCount == 17, so any other count, higher ones
        // included, triggers extraction.
        if(musicCount>0 && (musicCount == 17)){
            if(frequencyCount>0 && (frequencyCount == 10)){ return false; }
            else { return true; }
        }else{
            return true;
        }
    }

    /**
     * Posts the routing step SPLASH_TIME_OUT ms later on the main looper; onDestroy cancels it.
     */
    public void MovePage(){
        // This method will be executed once the timer is over
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // A fresh Database is opened when the delay expires, so the passcode check sees
                // its state at that moment rather than at onCreate.
                database = new Database(mContext);
                isPasswordSet = database.isPasswordSet();

                // A flag that is set but has an empty stored passcode counts as no passcode, which
                // skips the dialog.
                if (isPasswordSet && !database.getPasscode().equals("")) {
                    isPasswordDialogShown = true;
                    showPasswordField(1);
                } else {
                    Log.d("first_entry", " granted permission move page 4 ");
                    // Clears each screen's "sent to background" flag before navigating away;
                    // commit() writes synchronously, so the values are stored before startActivity
                    // runs.
                    mEditor.putBoolean("isAffirmationsActivitySentToBackground", false);
                    mEditor.putBoolean("isAboutActivitySentToBackground", false);
                    mEditor.putBoolean("isShareActivitySentToBackground", false);
                    mEditor.putBoolean("isUpgradeActivitySentToBackground", false);
                    mEditor.putBoolean("isRecordNewActivitySentToBackground", false);
                    mEditor.putBoolean("isProgramActivitySentToBackground", false);
                    mEditor.putBoolean("isUsefulAppTipsActivitySentToBackground", false);
                    mEditor.commit();

                    if(user_loged_in){

                        intent = new Intent(SplashActivity.this, AffirmationsActivity.class);
                        startActivity(intent);
                        // Finishing removes the splash from the back stack, so Back on the next
                        // screen does not return here.
                        finish();
                        // Called after startActivity and finish so the slide-in animation replaces
                        // the default transition.
                        overridePendingTransition(R.anim.slide_in_info,R.anim.no_change);
                    }else {
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_info,R.anim.no_change);
                    }
                }
            }

        }, SPLASH_TIME_OUT);
    }

    /**
     * waitStatus 1 hides Cancel and any other value shows it; both callers pass 1. A new dialog is
     * built on each call, and the passcode fields are rebound to it, so the watchers act on this
     * dialog's views.
     */
    public void showPasswordField(int waitStatus) {

        showingDialogCustom = new Dialog(mContext, R.style.DialogAnimation);
        showingDialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showingDialogCustom.setContentView(R.layout.password_dialog);

        Button btnCancel = (Button) showingDialogCustom.findViewById(R.id.btnCancel);
        if (waitStatus == 1) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }

        txtIncorrectPasscode = (TextView) showingDialogCustom.findViewById(R.id.txt_no_matching_passcode);
        txtPassword = (TextView) showingDialogCustom.findViewById(R.id.txt_passcode);
        txtPassword.setText(R.string.passcode_enter_your_passcode);

        editPasscode1 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_1);
        editPasscode2 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_2);
        editPasscode3 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_3);
        editPasscode4 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_4);

        // Each field shows '*' in place of its digit while keeping the real text for the
        // comparison.
        editPasscode1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // for move to next edit text after filling one
        editPasscode1.addTextChangedListener(new PasscodeTextWatcher(editPasscode1));
        editPasscode2.addTextChangedListener(new PasscodeTextWatcher(editPasscode2));
        editPasscode3.addTextChangedListener(new PasscodeTextWatcher(editPasscode3));
        editPasscode4.addTextChangedListener(new PasscodeTextWatcher(editPasscode4));

        // Back inside the dialog finishes the activity and closes the dialog; returning false lets
        // the dialog's default key handling run as well.
        showingDialogCustom.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    showingDialogCustom.dismiss();
                }
                return false;
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The dialog is shown without setCancelable(false); outside touches follow the dialog
        // style's defaults.
        showingDialogCustom.show();
    }

    /**
     * onKeyDown also finishes on Back; this override requests finish() only after the passcode
     * dialog has been opened.
     */
    @Override
    public void onBackPressed() {
        if (isPasswordDialogShown) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog is dismissed before finish so its window does not outlive the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(showingDialogCustom != null)
                showingDialogCustom.dismiss();

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed during the delay routes nowhere.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the same passcode check and routing as MovePage's delayed step, but immediately. On
     * failure it shows a toast and leaves the user on the splash screen, with no retry.
     */
    @Override
    public void onMusicFilesExtracted(boolean success) {
        if(success){
            database = new Database(mContext);
            isPasswordSet = database.isPasswordSet();

            if (isPasswordSet && !database.getPasscode().equals("")) {
                isPasswordDialogShown = true;
                showPasswordField(1);
            } else {
                mEditor.putBoolean("isAffirmationsActivitySentToBackground", false);
                mEditor.putBoolean("isAboutActivitySentToBackground", false);
                mEditor.putBoolean("isShareActivitySentToBackground", false);
                mEditor.putBoolean("isUpgradeActivitySentToBackground", false);
                mEditor.putBoolean("isRecordNewActivitySentToBackground", false);
                mEditor.putBoolean("isProgramActivitySentToBackground", false);
                mEditor.putBoolean("isUsefulAppTipsActivitySentToBackground", false);
                mEditor.commit();

                if(user_loged_in){

                    intent = new Intent(SplashActivity.this, AffirmationsActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_info,R.anim.no_change);
                }else {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_info,R.anim.no_change);
                }
            }

        }else{
            Toast.makeText(this, "sorry files not found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handle moving from one text edit view to other
     */
    private class PasscodeTextWatcher implements TextWatcher {

        /**
         * The field this watcher is attached to; its id selects the rule in onTextChanged.
         */
        private View view;

        public PasscodeTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Worked case: with field 1 empty, typing "5" into field 2 gives count=1, so field 2
            // is cleared and focus returns to field 1. The clear fires this watcher again with
            // count=0, which changes nothing.
            switch (view.getId()) {
                case R.id.txt_passcode_1:
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        editPasscode2.requestFocus();
                    }
                    break;

                // Deleting field 2's digit while field 1 is full leaves field 2 empty, so focus
                // steps back to field 1.
                case R.id.txt_passcode_2:
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            editPasscode3.requestFocus();
                        } else {
                            editPasscode1.requestFocus();
                        }
                    } else {
                        // count > 0 means characters were inserted; deletions (count 0) are
                        // ignored here so that clearing text cannot loop.
                        if (count > 0) {
                            editPasscode2.setText("");
                            editPasscode1.requestFocus();
                        }
                    }
                    break;

                case R.id.txt_passcode_3:
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            if (editPasscode3.getText().toString().trim().length() == 1) {
                                editPasscode4.requestFocus();
                            } else {
                                editPasscode2.requestFocus();
                            }
                        } else {
                            // Field 2 is empty here, so fields 3 and 4 are cleared and focus goes
                            // to the first gap.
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

                // The passcode is checked only from this case, so a digit typed into field 4
                // triggers the comparison once fields 1 to 3 are filled.
                case R.id.txt_passcode_4:
                    Log.d("first_entry", " granted permission passcode 4 ");
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            if (editPasscode3.getText().toString().trim().length() == 1) {
                                if (editPasscode4.getText().toString().trim().length() == 1) {
                                    // For fields holding 1, 2, 3 and 4 this builds "1234"; the
                                    // untrimmed text is used, and each length was already checked
                                    // to be 1.
                                    String txtTyped =
                                            editPasscode1.getText().toString() + editPasscode2.getText().toString()
                                                    + editPasscode3.getText().toString()
                                                    + editPasscode4.getText().toString();
                                    // Uses the Database opened by the routing step that showed
                                    // this dialog, reading the stored passcode again on each
                                    // attempt.
                                    if (database.getPasscode().equals(txtTyped)) {

                                        mEditor.putBoolean("isAffirmationsActivitySentToBackground", false);
                                        mEditor.putBoolean("isAboutActivitySentToBackground", false);
                                        mEditor.putBoolean("isShareActivitySentToBackground", false);
                                        mEditor.putBoolean("isUpgradeActivitySentToBackground", false);
                                        mEditor.putBoolean("isRecordNewActivitySentToBackground", false);
                                        mEditor.putBoolean("isProgramActivitySentToBackground", false);
                                        mEditor.putBoolean("isUsefulAppTipsActivitySentToBackground", false);
                                        mEditor.commit();

                                        // The dialog is dismissed before navigating so its window
                                        // is not left attached to the finishing activity.
                                        showingDialogCustom.dismiss();

                                        if(user_loged_in){

                                            intent = new Intent(SplashActivity.this, AffirmationsActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }else {
                                            intent = new Intent(SplashActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        overridePendingTransition(R.anim.slide_in_info, R.anim.no_change);
                                    } else {
                                        // Each clear fires its own watcher with count 0 and field
                                        // 1 empty, so none of the watchers moves focus or clears
                                        // anything further.
                                        editPasscode1.setText("");
                                        editPasscode2.setText("");
                                        editPasscode3.setText("");
                                        editPasscode4.setText("");
                                        editPasscode1.requestFocus();
                                        // Vibrates for 400 ms to signal the wrong passcode
                                        // alongside the visible message.
                                        vibrator.vibrate(400);
                                        txtIncorrectPasscode.setVisibility(View.VISIBLE);
                                        txtIncorrectPasscode.setText(R.string.passcode_is_wrong);
                                    }
                                } else {
                                    // Field 4 has just become empty (a deletion), so focus moves
                                    // back to field 3.
                                    editPasscode3.requestFocus();
                                }
                            } else {
                                // Field 3 is empty, so an inserted digit in field 4 is wiped and
                                // focus goes to field 3.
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
                        // Field 1 is empty: the later fields are cleared, focus returns to the
                        // start, and the phone vibrates as a rejection.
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
     * Masks every character as '*' while length() follows the source, so cursor positions and text
     * length stay consistent with what was typed.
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

    private void showAlert() {

    }

    /**
     * On R and later it routes after the delay with no permission or music check. On M up to but
     * not including R, it requires WRITE_EXTERNAL_STORAGE before either extraction or routing can
     * start.
     */
    public void permission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            MovePage();

        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // A true result means the expected music is missing or incomplete, so extraction
                // runs instead of the delayed routing.
                if(checkMusicAvailability()) {
                    // File not exists
                    Log.d("first_entry", "granted permission async");
                    // Extraction runs asynchronously, and the splash stays on screen while it
                    // works.
                    new ExtractMusicFiles(mContext, null, "").execute();
                } else {
                    // File exists -- Processing ended
                    Log.d("first_entry", "granted permission move page");
                    MovePage();
                }
            }
            else {

                // Shows an explanation first; the system permission prompt appears only after the
                // user taps OK.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
                alertDialog.setMessage(Html.fromHtml("App needs permission to play background music. Please click \"Allow\""));
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_AUDIO_PERMISSION_RESULT);
                    }
                });
                alertDialog.show();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_AUDIO_PERMISSION_RESULT) {
            // grantResults can be empty when the request is interrupted, hence the length check. A
            // grant starts extraction without re-running checkMusicAvailability; a refusal routes
            // on without it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("first_entry", "granted permission request");
                new ExtractMusicFiles(mContext, null, "").execute();
            } else {
                // Refusing still lets the user continue: a short notice is shown and routing
                // proceeds after the usual delay.
                Toast.makeText(getApplicationContext(), "Application will not have audio on record", Toast.LENGTH_SHORT).show();
                MovePage();
            }
        }
    }
}
