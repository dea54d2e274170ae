/*
 * Hosts a screen whose left sliding menu opens the app's other screens, and locks the screen with
 * a four-digit passcode dialog when the user returns to it. onStop writes a shared-preferences
 * flag when the process has left the foreground. onResume reads that flag and, if the database
 * holds a non-empty passcode, clears the flag and opens the dialog with no cancel button. Each of
 * the dialog's four one-character fields has a PasscodeTextWatcher that moves focus forward or
 * back; once all four are filled, it compares their joined text with the stored passcode. A switch
 * in the menu sends on/off requests to PasscodeActivity.
 */
package com.sellara.iatia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.Database;
import com.sellara.iatia.util.GlobalMessage;

public class ProgramActivity extends Activity implements View.OnClickListener {

    private RelativeLayout lytSideMenuIcon;
    private RelativeLayout sideMenuContainer;
    private Button btnProgram;
    private SlidingMenu slidingMenu;
    private Context mContext;
    private Database database;
    /**
     * Delay in milliseconds before passcodeScreenNavigation opens PasscodeActivity after the
     * switch is turned on.
     */
    private static int SCREEN_TIME_OUT = 200;
    /**
     * The preferences and their editor are created once in onCreate and shared by onResume and
     * onStop to hold the background flag.
     */
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor mEditor = null;
    /**
     * The lock dialog now on screen; the text watchers read its fields and dismiss it when the
     * passcode matches.
     */
    private Dialog showingDialogCustom;
    /**
     * These fields point at the views of the latest dialog and are reassigned on every
     * showPasswordField call.
     */
    private EditText editPasscode1, editPasscode2, editPasscode3, editPasscode4;
    public Vibrator vibrator;
    private InputMethodManager imm;
    /**
     * Both flags are written in onResume; isPasswordSet caches the database's answer from the last
     * resume after a background stop.
     */
    boolean isPasswordSet = false;
    boolean isPasswordDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);

        mContext = this;
        // setUpSideMenu reads the passcode state from this database, so it has to be created
        // before the call below.
        database = new Database(mContext);

        // onCreate runs before onResume, so the preferences already exist when onResume reads the
        // background flag.
        mSharedPreferences = mContext.getSharedPreferences(GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        lytSideMenuIcon = (RelativeLayout) findViewById(R.id.lyt_side_menu_icon);
        lytSideMenuIcon.setOnClickListener(this);

        btnProgram = (Button) findViewById(R.id.txt_program);
        btnProgram.setOnClickListener(this);

        setUpSideMenu();

        // The watchers use the vibrator to signal a wrong code and the input manager to hide the
        // keyboard after a correct one.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setUpSideMenu() {
        // The menu replaces the content view (SLIDING_CONTENT) and leaves a strip of content
        // visible, as getScreenWidth subtracts 80 px from the display width.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidth(5);
        slidingMenu.setFadeDegree(0f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindWidth(getScreenWidth());
        slidingMenu.setMenu(R.layout.activity_slidemenu_list);

        // These ids are looked up only after setMenu, because they belong to the menu layout and
        // not to activity_program.
        sideMenuContainer = (RelativeLayout) findViewById(R.id.slidemenu_container);
        RelativeLayout lytItemAffirmations = (RelativeLayout) findViewById(R.id.lyt_side_menu_affirmations);
        lytItemAffirmations.setOnClickListener(this);

        RelativeLayout lytItemAbout = (RelativeLayout) findViewById(R.id.lyt_side_menu_about);
        lytItemAbout.setOnClickListener(this);

        RelativeLayout lytItemShareTheLove = (RelativeLayout) findViewById(R.id.lyt_side_menu_share_the_love);
        lytItemShareTheLove.setOnClickListener(this);

        RelativeLayout lytItemRecordNew = (RelativeLayout) findViewById(R.id.lyt_side_menu_record_new);
        lytItemRecordNew.setOnClickListener(this);

        RelativeLayout lytItemUsefilApp = (RelativeLayout) findViewById(R.id.lyt_side_menu_useful_app_tips);
        lytItemUsefilApp.setOnClickListener(this);

        RelativeLayout lytItemLockedProgram = (RelativeLayout) findViewById(R.id.lyt_side_menu_program);
        lytItemLockedProgram.setOnClickListener(this);

        Switch btnTogglePasscode = (Switch)findViewById(R.id.btn_toggle_passcode);
        // The switch shows on only when the database flag is set and the stored passcode is
        // non-empty. A set flag with a passcode of "" shows off.
        if(database.isPasswordSet() && !database.getPasscode().equals(""))
            btnTogglePasscode.setChecked(true);
        else
            btnTogglePasscode.setChecked(false);

        TextView textView = (TextView)findViewById(R.id.version_name);
        textView.setText("Version "+CommonUtils.getVersionName(this));
    }

    public int getScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();

        // Example: on a display 1080 px wide, the menu behind the content is 1080 − 80 = 1000 px
        // wide.
        int width = display.getWidth();
        int offset = 80;
        width = width - offset;
        return width;
    }

    @Override
    public void onClick(View view) {
        // The icon opens or closes the menu. Each other item starts its screen and then closes the
        // menu; the program item only closes it, since this is the program screen.
        switch (view.getId()) {
            case R.id.lyt_side_menu_icon:
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_affirmations:
                startActivity(new Intent(mContext, AffirmationsActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_share_the_love:
                Intent i = new Intent(mContext, ShareTheLoveActivity.class);
                // The share screen gets an empty "share" extra. The slide-up animation is set
                // right after startActivity, because that is the transition it replaces.
                i.putExtra("share", "");
                startActivity(i);
                overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_record_new:
                startActivity(new Intent(mContext, RecordNewActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_useful_app_tips:
                startActivity(new Intent(mContext, UsefulAppTipsActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_program:
                slidingMenu.toggle();
                break;
            default:
                break;
        }
    }

    /*
    * Function is called when on/off toggle is checked or un-checked
    * Here passcode screen is launched depending on on/off status of toggle
    * */
    public void onToggleClicked(View view) {
        // Is the toggle on?
        boolean on = ((Switch) view).isChecked();

        // Turning the switch on opens PasscodeActivity after a delay with passcodeStatus true.
        // Turning it off opens it at once with passcodeStatus false.
        if (on) {
            passcodeScreenNavigation();
        } else {
            Intent i = new Intent(mContext, PasscodeActivity.class);
            i.putExtra("passcodeStatus", false);
            startActivity(i);
            slidingMenu.toggle();
        }
    }

    public void passcodeScreenNavigation() {
        // A Handler made on the UI thread runs the Runnable on that thread after SCREEN_TIME_OUT
        // (200 ms).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(mContext, PasscodeActivity.class);
                i.putExtra("passcodeStatus", true);
                startActivity(i);
                slidingMenu.toggle();
            }
        }, SCREEN_TIME_OUT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flag is true only if onStop saw the process leave the foreground; a plain switch
        // between activities in the app leaves it false.
        Boolean isApplicationSentToBg = mSharedPreferences.getBoolean("isProgramActivitySentToBackground", false);
        if (isApplicationSentToBg) {
            // A new Database is created so the checks below use the current stored values and not
            // those read in onCreate.
            database = new Database(mContext);
            isPasswordSet = database.isPasswordSet();

            /**
             * If password is already present then open password edit dialog box
             */
            if (isPasswordSet && !(database.getPasscode().equals(""))) {
                isPasswordDialogShown = true;
                // The flag is cleared and committed before the dialog opens, so a later resume
                // without another trip to the background does not lock again.
                mEditor.putBoolean("isProgramActivitySentToBackground", false);
                mEditor.commit();
                // Passing 1 hides the cancel button, so the dialog closes only on the right code
                // or the back key.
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
        // The flag is written here, before super.onStop, only when the app has left the
        // foreground.
        if (isApplicationSentToBackground(this)) {
            mEditor.putBoolean("isProgramActivitySentToBackground", true);
            mEditor.commit();
        }
        super.onStop();
    }

    public boolean isApplicationSentToBackground(final Context context) {
        // getMyMemoryState fills in this process's importance. Any value other than
        // IMPORTANCE_FOREGROUND, such as after the home key, counts as background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /*
    * Display password field on screen.
    * @param from It refers to where showPasswordField is called from.
    * */
    public void showPasswordField(int from) {
        // A lock dialog still open from an earlier return is closed first, so the fields below
        // always belong to the one dialog on screen.
        if (showingDialogCustom != null) {
            showingDialogCustom.dismiss();
        }
        // A new dialog with the animated style is built on each call, and the fields below are
        // looked up inside it.
        showingDialogCustom = new Dialog(mContext, R.style.DialogAnimation);
        showingDialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showingDialogCustom.setContentView(R.layout.password_dialog);

        Button btnCancelDialog = (Button) showingDialogCustom.findViewById(R.id.btnCancel);
        /*
        * If from == 1 hide the cancel button
        * */
        if (from == 1) {
            btnCancelDialog.setVisibility(View.GONE);
        } else {
            btnCancelDialog.setVisibility(View.VISIBLE);
        }
        editPasscode1 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_1);
        editPasscode2 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_2);
        editPasscode3 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_3);
        editPasscode4 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_4);
        // Each field masks its own text, so every typed digit is drawn as an asterisk.
        editPasscode1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // Each watcher keeps its own field and branches on that field's id, so one class serves
        // all four boxes.
        editPasscode1.addTextChangedListener(new PasscodeTextWatcher(editPasscode1));
        editPasscode2.addTextChangedListener(new PasscodeTextWatcher(editPasscode2));
        editPasscode3.addTextChangedListener(new PasscodeTextWatcher(editPasscode3));
        editPasscode4.addTextChangedListener(new PasscodeTextWatcher(editPasscode4));
        showingDialogCustom.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back finishes the activity and closes the dialog. Returning false lets the
                // dialog also handle the key as it normally would.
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
     * Class to mask the passcode by *
     * */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // The wrapper gives '*' for every index and takes its length from the source, so the
            // text looks masked while the field keeps the real digits.
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            public char charAt(int index) {
                return '*';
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
     * The watcher keeps entry in order. Typing into a box whose earlier box is empty clears the
     * later boxes and sends focus back; deleting from a box moves focus to the box before it.
     */
    private class PasscodeTextWatcher implements TextWatcher {

        private View view;

        public PasscodeTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (view.getId()) {
                case R.id.txt_passcode_1:
                    // Once the first box holds one character, focus moves on to the second.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        editPasscode2.requestFocus();
                    }
                    break;
                case R.id.txt_passcode_2:
                    //Check if the previous field is filled
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            editPasscode3.requestFocus();
                        } else {
                            // Here the second box was just emptied while the first is filled, so
                            // focus goes back to the first.
                            editPasscode1.requestFocus();
                        }
                    } else {
                        //Text was entered while the previous field is empty
                        if (count > 0) {
                            //Clear the EditText and Set the focus to previous editText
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
                            // Text typed into the third box while the second is empty clears the
                            // third and fourth boxes and returns focus to the second.
                            if (count > 0) {
                                editPasscode4.setText("");
                                editPasscode3.setText("");
                                editPasscode2.requestFocus();
                            }
                        }
                    } else {
                        // With the first box empty, the second, third and fourth boxes are cleared
                        // and focus returns to the first.
                        if (count > 0) {
                            editPasscode4.setText("");
                            editPasscode3.setText("");
                            editPasscode2.setText("");
                            editPasscode1.requestFocus();
                        }
                    }
                    break;
                case R.id.txt_passcode_4:

                    if ((editPasscode1.getText().toString().trim().length() == 1)) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            if (editPasscode3.getText().toString().trim().length() == 1) {
                                if (editPasscode4.getText().toString().trim().length() == 1) {

                                    // The four boxes are joined in order; for example 1, 2, 3, 4
                                    // gives "1234", which is compared with the stored passcode. A
                                    // match hides the keyboard and dismisses the dialog.
                                    if (database.getPasscode().equals(editPasscode1.getText().toString() + editPasscode2.getText().toString() + editPasscode3.getText().toString() + editPasscode4.getText().toString()))
                                    {
                                        imm.hideSoftInputFromWindow(editPasscode4.getWindowToken(), 0);
                                        showingDialogCustom.dismiss();
                                    } else {
                                        // The first box is cleared first. When the later boxes are
                                        // cleared, their watchers then see an empty first box with
                                        // count 0 and do nothing. The device then vibrates for 400
                                        // ms.
                                        editPasscode1.setText("");
                                        editPasscode2.setText("");
                                        editPasscode3.setText("");
                                        editPasscode4.setText("");
                                        editPasscode1.requestFocus();
                                        vibrator.vibrate(400);
                                    }
                                } else {
                                    // The fourth box was just emptied by a deletion, so focus
                                    // moves back to the third.
                                    editPasscode3.requestFocus();
                                }
                            } else {
                                // Text typed into the fourth box while the third is empty is
                                // removed, and focus goes to the third.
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
                        // Text typed into the fourth box while the first is empty sends focus to
                        // the first, clears the other three boxes and vibrates for 400 ms, as a
                        // wrong code does.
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

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
