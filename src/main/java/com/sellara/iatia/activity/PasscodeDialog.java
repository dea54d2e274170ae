/*
 * Runs a dialog that takes a four-digit passcode through four single-character boxes. It either
 * sets a new passcode, which must be entered twice, or checks the stored one and clears it on a
 * match. Each box gets its own PasscodeTextWatcher, and every edit runs one switch keyed on that
 * box's view id. The switch moves focus forward as boxes fill in order, moves it back when a box
 * empties, and wipes later boxes when an earlier one is blank. Only an edit to the fourth box with
 * all four filled acts on the entry, reading or writing the passcode through Database. The views,
 * Database and InputMethodManager are all created in onCreate, the same place the watchers are
 * attached.
 */
package com.sellara.iatia.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.util.Database;

public class PasscodeDialog extends Dialog {

    private EditText editPasscode1;
    private EditText editPasscode2;
    private EditText editPasscode3;
    private EditText editPasscode4;
    private TextView txtIncorrectPasscode;
    private TextView txtEnterPasscode;
    public Vibrator vibrator;
    private Database database;
    private InputMethodManager imm;
    /**
     * strPasscode1 holds the first entry in set mode until the confirming entry, held in
     * strPasscode2, is compared against it.
     */
    private String strPasscode1, strPasscode2;
    /**
     * True only in set mode, between a complete first entry and the end of its confirmation; while
     * it is true, box 1's handler leaves the re-enter prompt in place.
     */
    private boolean reEnterPasscode;
    private boolean passcodeStatus;
    private Context mContext;

    public PasscodeDialog(Context context, int set) {
        super(context);
        this.mContext = context;
        // 1 selects set mode in the box-4 handler; any other value checks the stored passcode.
        this.passcodeStatus = set == 1;


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_passcode);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Built from the context given to the constructor, as are the vibrator and input method
        // services below.
        database = new Database(mContext);
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        editPasscode1 = findViewById(R.id.txt_passcode_1);
        editPasscode2 = findViewById(R.id.txt_passcode_2);
        editPasscode3 = findViewById(R.id.txt_passcode_3);
        editPasscode4 = findViewById(R.id.txt_passcode_4);
        txtIncorrectPasscode = findViewById(R.id.txt_no_matching_passcode);
        txtEnterPasscode = findViewById(R.id.txt_passcode);
        // Each box shows its character as an asterisk instead of the digit.
        editPasscode1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode4.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        // Each watcher keeps a reference to its own box so the shared handler can tell which box
        // changed.
        editPasscode1.addTextChangedListener(new PasscodeTextWatcher(editPasscode1));
        editPasscode2.addTextChangedListener(new PasscodeTextWatcher(editPasscode2));
        editPasscode3.addTextChangedListener(new PasscodeTextWatcher(editPasscode3));
        editPasscode4.addTextChangedListener(new PasscodeTextWatcher(editPasscode4));
        imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
    }

    private class PasscodeTextWatcher implements TextWatcher {

        private View view;

        public PasscodeTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Every box runs this same switch; each branch reads the other boxes' text directly
            // rather than relying on the changed sequence.
            switch (view.getId()) {
                case R.id.txt_passcode_1:
                    if (!reEnterPasscode) {
                        txtEnterPasscode.setText(R.string.passcode_enter_passcode);
                        txtIncorrectPasscode.setVisibility(View.GONE);
                    }
                    // A filled box 1 hands focus on to box 2; for example, typing '7' gives a
                    // trimmed length of 1.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        editPasscode2.requestFocus();
                    }
                    break;
                case R.id.txt_passcode_2:
                    // Box 2 only advances if box 1 is filled; if box 2 was emptied by a deletion,
                    // focus steps back to box 1.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            editPasscode3.requestFocus();
                        } else {
                            editPasscode1.requestFocus();
                        }
                    } else {
                        // A positive count means characters were inserted into box 2 while box 1
                        // was empty, so the input is undone and focus is sent to box 1. Calls to
                        // setText("") insert nothing and have a count of 0, so they pass through
                        // without re-entering this branch.
                        if (count > 0) {
                            editPasscode2.setText("");
                            editPasscode1.requestFocus();
                        }
                    }
                    break;
                case R.id.txt_passcode_3:
                    // Box 3 follows the same pattern one level deeper: it advances or steps back
                    // when the earlier boxes are filled, and otherwise clears itself and any later
                    // box and focuses the first empty one.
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
                                // Only here, with all four boxes holding one character each, is
                                // the entry acted on.
                                if (editPasscode4.getText().toString().trim().length() == 1) {
                                    if (passcodeStatus) {
                                        // Setting a passcode: first entry, then confirmation
                                        if (!reEnterPasscode) {
                                            // Concatenates the boxes in order; for example, boxes
                                            // 1, 2, 3 and 4 give "1234".
                                            strPasscode1 = editPasscode1.getText().toString() + editPasscode2.getText().toString() +
                                                    editPasscode3.getText().toString() + editPasscode4.getText().toString();
                                            // This is set before the boxes are cleared, because
                                            // clearing box 1 re-runs its handler, and with the
                                            // flag already true that handler keeps the re-enter
                                            // prompt instead of resetting it.
                                            reEnterPasscode = true;
                                            txtEnterPasscode.setText(R.string.passcode_re_enter_passcode);
                                            editPasscode1.setText("");
                                            editPasscode2.setText("");
                                            editPasscode3.setText("");
                                            editPasscode4.setText("");
                                            editPasscode1.requestFocus();

                                        } else {
                                            strPasscode2 = editPasscode1.getText().toString() + editPasscode2.getText().toString() +
                                                    editPasscode3.getText().toString() + editPasscode4.getText().toString();
                                            // strPasscode1 is non-null here, since reEnterPasscode
                                            // only becomes true after it is assigned.
                                            if (strPasscode1.equals(strPasscode2)) {
                                                // Replaces an existing passcode, or adds one if none
                                                // is stored yet.
                                                if (database.isPasswordSet()) {
                                                    database.updatePasscode(strPasscode1);
                                                } else {
                                                    database.addPasscode(strPasscode1);
                                                }
                                                imm.hideSoftInputFromWindow(
                                                        editPasscode4.getWindowToken(), 0);
                                            } else {
                                                // Box 1 is cleared while reEnterPasscode is still
                                                // true, so the error text shown below stays visible.
                                                // With the flag reset afterwards, the next digit
                                                // typed into box 1 restores the enter prompt and
                                                // hides the error, and the following full entry
                                                // counts as a new first entry.
                                                editPasscode1.setText("");
                                                editPasscode2.setText("");
                                                editPasscode3.setText("");
                                                editPasscode4.setText("");
                                                editPasscode1.requestFocus();
                                                // Vibrates for 400 milliseconds to signal the
                                                // mismatch.
                                                vibrator.vibrate(400);
                                                txtIncorrectPasscode.setVisibility(View.VISIBLE);
                                                reEnterPasscode = false;
                                            }
                                        }
                                    } else {
                                        // Checking the stored passcode; a match clears it
                                        String storedPasscode = database.getPasscode();
                                        String strPasscodeOld = editPasscode1.getText().toString() + editPasscode2.getText().toString() +
                                                editPasscode3.getText().toString() + editPasscode4.getText().toString();
                                        // When no passcode is stored, a full entry does nothing
                                        // and the boxes stay filled.
                                        if (storedPasscode != null) {
                                            if (storedPasscode.equals(strPasscodeOld)) {
                                                // A correct entry replaces the stored passcode with
                                                // an empty string through updatePasscode.
                                                database.updatePasscode("");
                                                imm.hideSoftInputFromWindow(
                                                        editPasscode4.getWindowToken(), 0);
                                            } else {
                                                vibrator.vibrate(400);
                                                // The boxes are cleared before the message is set,
                                                // as clearing box 1 resets the prompt and hides it.
                                                editPasscode1.setText("");
                                                editPasscode2.setText("");
                                                editPasscode3.setText("");
                                                editPasscode4.setText("");
                                                editPasscode1.requestFocus();
                                                txtEnterPasscode.setText(R.string.passcode_enter_your_passcode);
                                                txtIncorrectPasscode.setVisibility(View.VISIBLE);
                                                txtIncorrectPasscode.setText(R.string.passcode_did_not_match);
                                                txtIncorrectPasscode.setText("Incorrect password");
                                            }
                                        }
                                    }
                                } else {
                                    // Box 4 was emptied by a deletion while the first three are
                                    // filled, so focus steps back to box 3.
                                    editPasscode3.requestFocus();
                                }
                            } else {
                                // The count guard lets the clears above, which insert nothing,
                                // pass through without repeating this undo.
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
                        // Box 1 is empty, so the input is discarded from boxes 2 to 4 and entry
                        // restarts at box 1.
                        if (count > 0) {
                            editPasscode1.requestFocus();
                            editPasscode4.setText(null);
                            editPasscode3.setText("");
                            editPasscode2.setText("");
                        }
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Swaps each shown character for an asterisk while keeping the real text in the box.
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

            @Override
            public int length() {
                // Reports the source length, so the box shows exactly as many asterisks as
                // characters typed.
                return mSource.length();
            }

            @Override
            public char charAt(int index) {
                return '*'; // Every character is shown as an asterisk
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }
}
