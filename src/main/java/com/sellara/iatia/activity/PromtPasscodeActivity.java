/*
 * Runs a four-digit passcode prompt where each digit has its own masked field and its own
 * PasscodeTextWatcher. The watchers move focus forward as digits are typed, and back when an
 * earlier field is empty. When all four fields hold one character, the joined digits are compared
 * with the passcode from Database, and the activity finishes on a match. The reEnterPasscode flag
 * is shared with the watcher for the first field. onToggleClicked resets the fields and that flag.
 * The class also routes side-menu clicks to other activities and can relaunch itself after a short
 * delay.
 */
package com.sellara.iatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sellara.iatia.util.Database;

public class PromtPasscodeActivity extends Activity implements TextWatcher,
		View.OnClickListener {
	// Context
	private Context mContext;
	// Sliding Menu
	private SlidingMenu slidingMenu;
	// EditText
	private EditText editPasscode1;
	private EditText editPasscode2;
	private EditText editPasscode3;
	private EditText editPasscode4;
	// To enter passcode
	private TextView txtEnterPasscode;
	// To show errors
	private TextView txtIncorrectPasscode;
	// Database
	private Database database;
	// Boolean values
	private boolean passcodeStatus;
	/**
	 * When true, typing in the first field leaves the prompt and error text as they are;
	 * onToggleClicked always sets it back to false.
	 */
	private boolean reEnterPasscode;
	// Strings
	private String strPasscode1, strPasscode2;
	// Device vibrator
	public Vibrator vibrator;
	// To start next activity
	private static int SCREEN_TIME_OUT = 200;
	// To show and hide key-board
	private InputMethodManager imm;

	/**
	 * Android requires requestWindowFeature before any content is added, so it comes ahead of
	 * setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode);
		// Context
		mContext = this;
		// Database
		database = new Database(mContext);
		// Device vibrator
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		editPasscode1 = (EditText) findViewById(R.id.txt_passcode_1);
		editPasscode2 = (EditText) findViewById(R.id.txt_passcode_2);
		editPasscode3 = (EditText) findViewById(R.id.txt_passcode_3);
		editPasscode4 = (EditText) findViewById(R.id.txt_passcode_4);
		txtIncorrectPasscode = (TextView) findViewById(R.id.txt_no_matching_passcode);
		txtEnterPasscode = (TextView) findViewById(R.id.txt_passcode);
		// The transformation only changes what is drawn, so getText still returns the typed digit,
		// which the watchers read and join.
		editPasscode1
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		editPasscode2
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		editPasscode3
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		editPasscode4
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		// Each field gets its own watcher bound to that field, so one onTextChanged can switch on
		// which field changed.
		editPasscode1.addTextChangedListener(new PasscodeTextWatcher(
				editPasscode1));
		editPasscode2.addTextChangedListener(new PasscodeTextWatcher(
				editPasscode2));
		editPasscode3.addTextChangedListener(new PasscodeTextWatcher(
				editPasscode3));
		editPasscode4.addTextChangedListener(new PasscodeTextWatcher(
				editPasscode4));
		// Needed by onToggleClicked to raise the keyboard on the first field.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Each menu case starts its target activity and then toggles the sliding menu; ids not listed
	 * fall through and do nothing.
	 */
	@Override
	public void onClick(View v) {
		// There are six items in the sliding menu

		switch (v.getId()) {

		// Navigate to record new activity
		case R.id.lyt_side_menu_record_new:
			startActivity(new Intent(mContext, RecordNewActivity.class));
			slidingMenu.toggle();
			break;
		// Navigate to affirmations activity
		case R.id.lyt_side_menu_affirmations:
			startActivity(new Intent(mContext, AffirmationsActivity.class));
			slidingMenu.toggle();
			break;
		// Navigate to program activity
		case R.id.lyt_side_menu_program:
			startActivity(new Intent(mContext, ProgramActivity.class));
			slidingMenu.toggle();
			break;
		// Navigate to share the love activity screen
		case R.id.lyt_side_menu_share_the_love:
			// The "share" extra is present but holds an empty string; this case alone also sets a
			// slide-up animation.
			Intent intent = new Intent(mContext, ShareTheLoveActivity.class);
			intent.putExtra("share", "");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
			slidingMenu.toggle();
			break;
		// Navigate to about activity
		case R.id.lyt_side_menu_about:
			startActivity(new Intent(mContext, AboutActivity.class));
			slidingMenu.toggle();
			break;
		// Navigate to useful app tips activity
		case R.id.lyt_side_menu_useful_app_tips:
			startActivity(new Intent(mContext, UsefulAppTipsActivity.class));
			slidingMenu.toggle();
			break;

		}
	}

	/*
	 * Methods returns device screen width based upon the device.
	 */
	public int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Returns the display width minus 80 pixels; for example, a 1080-wide display gives 1000.
		return width - 80;
	}

	/*
	 * Method performs passcode toggle function.
	 * 
	 * @param View
	 */
	public void onToggleClicked(View view) {
		// Is the toggle on?
		boolean on = ((Switch) view).isChecked();
		// If toggle is ON
		if (on) {
			// If password is already set
			if (database.isPasswordSet()) {
				txtEnterPasscode.setText(R.string.passcode_enter_your_passcode);
				txtIncorrectPasscode.setVisibility(View.GONE);
				imm.showSoftInput(editPasscode1, InputMethodManager.SHOW_IMPLICIT);
			}
			// Both branches clear all four fields, hide the error, focus the first field and reset
			// reEnterPasscode. Only this ON branch makes the prompt text and keyboard depend on
			// database.isPasswordSet().
			txtIncorrectPasscode.setVisibility(View.GONE);
			editPasscode1.setText("");
			editPasscode2.setText("");
			editPasscode3.setText("");
			editPasscode4.setText("");
			editPasscode1.requestFocus();
			reEnterPasscode = false;
			slidingMenu.toggle();

		}
		// If toggle is OFF
		else {
			txtEnterPasscode.setText(R.string.passcode_enter_your_passcode);
			txtIncorrectPasscode.setVisibility(View.GONE);
			editPasscode1.setText("");
			editPasscode2.setText("");
			editPasscode3.setText("");
			editPasscode4.setText("");
			editPasscode1.requestFocus();
			reEnterPasscode = false;
			// The OFF branch alone clears passcodeStatus and always shows the keyboard.
			passcodeStatus = false;
			imm.showSoftInput(editPasscode1, InputMethodManager.SHOW_IMPLICIT);
			slidingMenu.toggle();
		}
	}

	/*
	 * Method navigates between the passcode screens
	 */
	public void passcodeScreenNavigation() {

		// Handler() binds to the calling thread's looper, so this must run on a thread that has
		// one, such as the UI thread. The Runnable fires after SCREEN_TIME_OUT (200 ms) and opens
		// a new instance of this same activity.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This method will be executed once the timer is over
				// Start the passcode activity again
				startActivity(new Intent(mContext, PromtPasscodeActivity.class));
				slidingMenu.toggle();

			}
		}, SCREEN_TIME_OUT);
	}

	/**
	 * The activity-level TextWatcher callbacks are empty; the per-field PasscodeTextWatcher
	 * instances do all the input handling.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// Passcode text watcher
	private class PasscodeTextWatcher implements TextWatcher {
		/**
		 * The field this watcher was attached to; its id selects the branch in onTextChanged.
		 */
		private View view;

		public PasscodeTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * count is the number of characters just inserted, so count > 0 means typing and 0 means
		 * deletion. Where the guards clear a field with setText(""), that nested call has count 0,
		 * so it cannot start the clearing again.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			/*
			 * Check which EditText is being pressed and perform the required
			 * operations
			 */

			switch (view.getId()) {
			case R.id.txt_passcode_1:
				if (!reEnterPasscode) {
					txtEnterPasscode.setText(R.string.passcode_enter_passcode);
					txtIncorrectPasscode.setVisibility(View.GONE);
				}
				// trim() means a space alone counts as empty, so focus does not advance on it.
				if (editPasscode1.getText().toString().trim().length() == 1) {
					editPasscode2.requestFocus();
				}
				break;

			case R.id.txt_passcode_2:
				// If field 1 is filled, a digit in field 2 advances to field 3, and deleting field
				// 2 returns to field 1. If field 1 is empty, a digit typed here is wiped and focus
				// goes back to field 1.
				if (editPasscode1.getText().toString().trim().length() == 1) {
					if (editPasscode2.getText().toString().trim().length() == 1) {
						editPasscode3.requestFocus();
					} else {
						editPasscode1.requestFocus();
					}
				} else {
					if (count > 0) {
						editPasscode2.setText("");
						editPasscode1.requestFocus();
					}
				}
				break;

			// The same cascade one level deeper: focus goes to the first empty earlier field, and
			// the fields after it are cleared.
			case R.id.txt_passcode_3:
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
							if (editPasscode4.getText().toString().trim()
									.length() == 1) {
								// With digits 1, 2, 3 and 4 in order, this builds "1234".
								strPasscode2 = editPasscode1.getText().toString()
										+ editPasscode2.getText().toString()
										+ editPasscode3.getText().toString()
										+ editPasscode4.getText().toString();

								// Calling equals on the stored value means getPasscode() must not
								// return null. On a mismatch nothing happens, and the four digits
								// stay in place.
								strPasscode1 = database.getPasscode();
								// Passcode verification
								if (strPasscode1.equals(strPasscode2)) {
									finish();
								}
							} else {
								// Deleting the digit from field 4 while fields 1 to 3 are full
								// moves focus back to field 3.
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
						editPasscode1.requestFocus();
						// setText(null) leaves the field empty, the same as "".
						editPasscode4.setText(null);
						editPasscode3.setText("");
						editPasscode2.setText("");
					}
				}
				break;

			}
		}
	}

	// Set up custom password transformation method class
	public class AsteriskPasswordTransformationMethod extends
			PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			// Wraps the source instead of copying it, so the masked text follows later edits; the
			// view argument is not used.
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
				// Length matches the source, so the cursor and selection positions line up with
				// the real text while every char drawn is '*'.
				return mSource.length(); // Return default
			}

			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end); // Return default
			}
		}
	}
}
