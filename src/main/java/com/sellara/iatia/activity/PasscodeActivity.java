/*
 * Runs a four-box passcode screen that either creates a passcode (typed twice, both must match) or
 * checks the stored one before clearing it, and hosts a sliding side menu for navigation.
 * passcodeStatus picks the mode: true means create, false means verify. It comes from the
 * "passcodeStatus" intent extra and is changed by the menu's switch. A PasscodeTextWatcher on each
 * box moves focus as digits arrive; the fourth box's watcher finishes the flow. On success the
 * code writes the "isFromPasscodeAcitivity" preference flag and starts AffirmationsActivity.
 */
package com.sellara.iatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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

public class PasscodeActivity extends Activity implements View.OnClickListener,
		TextWatcher {
	private RelativeLayout lytSideMenuIcon, sideMenuContainer;
	private SlidingMenu slidingMenu;
	private EditText editPasscode1, editPasscode2, editPasscode3, editPasscode4;
	// The boolean variable reEnterPasscode is used to track whether to prompt
	// the user to re-enter the passcode or not
	private boolean reEnterPasscode;
	/**
	 * strPasscode1 holds the first create-mode entry and strPasscode2 the confirmation; both are
	 * the four box texts joined in order.
	 */
	private String strPasscode1, strPasscode2;
	private TextView txtEnterPasscode, txtIncorrectPasscode;
	private Button btnCancel;
	private InputMethodManager imm;
	private Context mContext;
	private Database database;

	// The boolean variable passcodeStatus is used to track whether to navigate
	// to AffirmationsActivity or create passcode
	private boolean passcodeStatus;

	// The constant SCREEN_TIME_OUT is used to keep a delay of 0.2 seconds
	private static int SCREEN_TIME_OUT = 200;

	public Vibrator vibrator;

	private SharedPreferences mSharedPreferences = null;
	private SharedPreferences.Editor mEditor = null;

	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode);
		mContext = this;
		database = new Database(mContext);
		mSharedPreferences = mContext.getSharedPreferences(
				GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		// Runs after database is created because setUpSideMenu queries it to set the switch state.
		setUpSideMenu();
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		editPasscode1 = (EditText) findViewById(R.id.txt_passcode_1);
		editPasscode2 = (EditText) findViewById(R.id.txt_passcode_2);
		editPasscode3 = (EditText) findViewById(R.id.txt_passcode_3);
		editPasscode4 = (EditText) findViewById(R.id.txt_passcode_4);
		txtIncorrectPasscode = (TextView) findViewById(R.id.txt_no_matching_passcode);
		txtEnterPasscode = (TextView) findViewById(R.id.txt_passcode);
		editPasscode1
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		editPasscode2
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		editPasscode3
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		editPasscode4
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		// To track the text change in EditText field
		editPasscode1.addTextChangedListener(new PasscodeTextWatcher(
				editPasscode1));
		editPasscode2.addTextChangedListener(new PasscodeTextWatcher(
				editPasscode2));
		editPasscode3.addTextChangedListener(new PasscodeTextWatcher(
				editPasscode3));
		editPasscode4.addTextChangedListener(new PasscodeTextWatcher(
				editPasscode4));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent mIntent = getIntent();
		// With no extra, passcodeStatus keeps its default false, so the screen opens in verify
		// mode.
		if (mIntent != null && mIntent.hasExtra("passcodeStatus"))
			passcodeStatus = mIntent.getBooleanExtra("passcodeStatus", false);
		if (passcodeStatus)

			txtEnterPasscode.setText(R.string.passcode_enter_passcode);
		else
			txtEnterPasscode.setText(R.string.passcode_enter_your_passcode);
	}

	@Override
	public void onClick(View v) {

		// Each side-menu item starts its screen and then closes the menu with toggle. This
		// activity is not finished, so it stays in the back stack.
		switch (v.getId()) {
		case R.id.btnCancel:
			onBackPressed();
			break;

		/* Section for Side Menu. Start */
		case R.id.lyt_side_menu_affirmations:
			startActivity(new Intent(mContext, AffirmationsActivity.class));
			slidingMenu.toggle();
			break;

		case R.id.lyt_side_menu_program:
			startActivity(new Intent(mContext, ProgramActivity.class));
			slidingMenu.toggle();
			break;

		case R.id.lyt_side_menu_about:
			startActivity(new Intent(mContext, AboutActivity.class));
			slidingMenu.toggle();
			break;

		case R.id.lyt_side_menu_share_the_love:
			Intent intent = new Intent(mContext, ShareTheLoveActivity.class);
			// Share The Love is the only item that passes an extra ("share") and overrides the
			// transition to slide up.
			intent.putExtra("share", "");
			startActivity(intent);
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
		/* Section for Side Menu. End */

		}
	}

	/**
	 * Builds the sliding menu over this activity's content, wires each menu row to onClick, sets
	 * the passcode switch from the database and shows the version name.
	 */
	public void setUpSideMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setShadowWidth(5);
		slidingMenu.setFadeDegree(0.0f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The menu is as wide as getScreenWidth, so part of the content stays visible beside it.
		slidingMenu.setBehindWidth(getScreenWidth());
		slidingMenu.setMenu(R.layout.activity_slidemenu_list);
		sideMenuContainer = (RelativeLayout) findViewById(R.id.slidemenu_container);

		/* Section for Side Menu */
		((RelativeLayout) findViewById(R.id.lyt_side_menu_affirmations))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lyt_side_menu_about))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lyt_side_menu_share_the_love))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lyt_side_menu_record_new))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lyt_side_menu_useful_app_tips))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lyt_side_menu_program))
				.setOnClickListener(this);

		Switch toggleButton = (Switch) findViewById(R.id.btn_toggle_passcode);

		// Checking status of toggle button as per passcode stored in the database
		if (database.isPasswordSet()
				&& !database.getPasscode().equals("")) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}

		(((TextView) findViewById(R.id.version_name))).setText("Version "
				+ CommonUtils.getVersionName(this));

	}

	/**
	 * Screen width in pixels minus 80; for example, a 1080 px display gives a 1000 px menu. Uses
	 * the deprecated Display.getWidth, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public int getScreenWidth() {
		return ((getWindowManager().getDefaultDisplay().getWidth()) - 80);
	}

	/**
	 * One instance per box; the stored view tells onTextChanged which box fired, so all four share
	 * the same switch logic.
	 */
	private class PasscodeTextWatcher implements TextWatcher {

		private View view;

		public PasscodeTextWatcher(View view) {
			this.view = view;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			/*
			 * These 4 cases work on the idea that if user enters data in any of
			 * the text box, focus is that text box changes to the next one of
			 * its sequence
			 */
			switch (view.getId()) {
			case R.id.txt_passcode_1:
				// Typing into the first box hides the error text, except while awaiting the
				// confirmation entry.
				if (!reEnterPasscode)
					txtIncorrectPasscode.setVisibility(View.GONE);
				if (editPasscode1.getText().toString().trim().length() == 1)
					editPasscode2.requestFocus();

				break;
			case R.id.txt_passcode_2:
				// Box 2 accepts input only if box 1 holds a digit. Otherwise inserted text is
				// discarded and focus goes back to box 1, which keeps digits in order. A deletion
				// (count 0) in box 2 sends focus back to box 1.
				if (editPasscode1.getText().toString().trim().length() == 1) {

					if (editPasscode2.getText().toString().trim().length() == 1)
						editPasscode3.requestFocus();
					else
						editPasscode1.requestFocus();
				} else if (count > 0) {
					editPasscode2.setText("");
					editPasscode1.requestFocus();
				}
				break;
			case R.id.txt_passcode_3:
				// Same rule as box 2, one level deeper. For example, with box 1 "5" and box 2
				// empty, typing into box 3 clears boxes 3 and 4 and focuses box 2.
				if (editPasscode1.getText().toString().trim().length() == 1) {
					if (editPasscode2.getText().toString().trim().length() == 1) {
						if (editPasscode3.getText().toString().trim().length() == 1)
							editPasscode4.requestFocus();
						else
							editPasscode2.requestFocus();
					} else if (count > 0) {
						editPasscode4.setText("");
						editPasscode3.setText("");
						editPasscode2.requestFocus();
					}
				} else if (count > 0) {
					editPasscode4.setText("");
					editPasscode3.setText("");
					editPasscode2.setText("");
					editPasscode1.requestFocus();
				}
				break;
			case R.id.txt_passcode_4:
				if (editPasscode1.getText().toString().trim().length() == 1) {
					if (editPasscode2.getText().toString().trim().length() == 1) {
						if (editPasscode3.getText().toString().trim().length() == 1) {
							// Reaching here means all four boxes hold one digit each, so the entry
							// is complete.
							if (editPasscode4.getText().toString().trim()
									.length() == 1) {
								if (passcodeStatus) {

									// First pass of create mode: the code remembers the entry,
									// switches to the confirmation prompt and empties the boxes.
									if (!reEnterPasscode) {
										// Store the passcode into a temporary
										// string
										strPasscode1 = editPasscode1.getText()
												.toString()
												+ editPasscode2.getText()
														.toString()
												+ editPasscode3.getText()
														.toString()
												+ editPasscode4.getText()
														.toString();
										reEnterPasscode = true;

										// Prompt the user to re-enter the
										// passcode again
										txtEnterPasscode
												.setText(R.string.passcode_re_enter_passcode);
										editPasscode1.setText("");
										editPasscode2.setText("");
										editPasscode3.setText("");
										editPasscode4.setText("");
										editPasscode1.requestFocus();
									} else {
										strPasscode2 = editPasscode1.getText()
												.toString()
												+ editPasscode2.getText()
														.toString()
												+ editPasscode3.getText()
														.toString()
												+ editPasscode4.getText()
														.toString();
										// For example, "1234" then "1234" is saved, through update
										// if a record exists or add if not. "1234" then "1243"
										// resets to the first prompt and vibrates.
										if (strPasscode1
												.equals(strPasscode2)) {
											if (database.isPasswordSet())
												database.updatePasscode(strPasscode1);
											else
												database.addPasscode(strPasscode1);
											imm.hideSoftInputFromWindow(
													editPasscode4
															.getWindowToken(),
													0);
											// commit writes the flag synchronously before
											// AffirmationsActivity starts, so that screen can read
											// it at once.
											mEditor.putBoolean(
													"isFromPasscodeAcitivity",
													true).commit();
											startActivity(new Intent(
													mContext,
													AffirmationsActivity.class));
										} else {

											// If both passcodes does not match
											// then prompt the user to enter
											// passcode again
											txtEnterPasscode
													.setText(R.string.passcode_enter_passcode);
											editPasscode1.setText("");
											editPasscode2.setText("");
											editPasscode3.setText("");
											editPasscode4.setText("");
											editPasscode1.requestFocus();
											vibrator.vibrate(400);
											txtIncorrectPasscode
													.setVisibility(View.VISIBLE);
											// Cleared last so the next full entry is treated as a
											// new first entry.
											reEnterPasscode = false;
										}
									}

								} else {
									// Verify mode compares the stored passcode with the four
									// digits typed.
									String passcode = database.getPasscode();
									String userInput = editPasscode1.getText()
											.toString()
											+ editPasscode2.getText()
													.toString()
											+ editPasscode3.getText()
													.toString()
											+ editPasscode4.getText()
													.toString();

									// If no passcode is stored, a completed entry does nothing;
									// the boxes keep their digits.
									if (passcode != null) {
										if (passcode.equals(userInput)) {

											// A correct entry turns the passcode off by storing an
											// empty value, then leaves for AffirmationsActivity.
											database.updatePasscode("");
											imm.hideSoftInputFromWindow(
													editPasscode4
															.getWindowToken(),
													0);
											mEditor.putBoolean(
													"isFromPasscodeAcitivity",
													true).commit();
											startActivity(new Intent(
													mContext,
													AffirmationsActivity.class));
										} else {
											txtEnterPasscode
													.setText(R.string.passcode_enter_your_passcode);
											editPasscode1.setText("");
											editPasscode2.setText("");
											editPasscode3.setText("");
											editPasscode4.setText("");
											editPasscode1.requestFocus();
											// Vibrates for 400 ms, matching the create-mode
											// mismatch feedback.
											vibrator.vibrate(400);
											txtIncorrectPasscode
													.setVisibility(View.VISIBLE);
											txtIncorrectPasscode
													.setText(R.string.passcode_did_not_match);
										}
									}
								}
							} else
								editPasscode3.requestFocus();
						} else if (count > 0) {
							editPasscode4.setText("");
							editPasscode3.requestFocus();
						}
					} else if (count > 0) {
						editPasscode4.setText("");
						editPasscode3.setText("");
						editPasscode2.requestFocus();
					}
				} else if (count > 0) {
					// Box 1 is empty, so inserted text clears boxes 2–4 and entry restarts at box
					// 1.
					editPasscode1.requestFocus();
					editPasscode4.setText(null);
					editPasscode3.setText("");
					editPasscode2.setText("");
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Masks each box as asterisks. charAt always returns '*', while length and subSequence defer
	 * to the real text, so the field keeps the true length and content.
	 */
	public class AsteriskPasswordTransformationMethod extends
			PasswordTransformationMethod {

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
				return '*'; // Every character is shown as an asterisk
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
	 * Handles the side-menu switch. Turning it on prompts for the existing passcode if one is
	 * stored, or enters create mode if not. Turning it off forces verify mode. Both paths reset
	 * the boxes, clear the confirmation step and close the menu.
	 */
	public void onToggleClicked(View view) {

		// Is the toggle on?
		boolean on = ((Switch) view).isChecked();

		if (on) {

			// Prompt the user to enter the existing passcode when one is set;
			// with none stored the entry sets a new one
			if (database.isPasswordSet()
					&& !database.getPasscode().equals("")) {

				txtEnterPasscode
						.setText(R.string.passcode_enter_your_passcode);
				txtIncorrectPasscode.setVisibility(View.GONE);
				// showSoftInput with SHOW_IMPLICIT asks for the keyboard on box 1 without forcing
				// it.
				imm.showSoftInput(editPasscode1, InputMethodManager.SHOW_IMPLICIT);
			} else {
				txtEnterPasscode.setText(R.string.passcode_enter_passcode);
				// Only the no-passcode case switches to create mode. With a passcode stored,
				// passcodeStatus keeps its current value.
				passcodeStatus = true;
			}
			txtIncorrectPasscode.setVisibility(View.GONE);
			editPasscode1.setText("");
			editPasscode2.setText("");
			editPasscode3.setText("");
			editPasscode4.setText("");
			editPasscode1.requestFocus();
			reEnterPasscode = false;
			slidingMenu.toggle();
		} else {
			txtEnterPasscode.setText(R.string.passcode_enter_your_passcode);
			txtIncorrectPasscode.setVisibility(View.GONE);
			editPasscode1.setText("");
			editPasscode2.setText("");
			editPasscode3.setText("");
			editPasscode4.setText("");
			editPasscode1.requestFocus();
			reEnterPasscode = false;
			// Verify mode, so a correct entry of the stored passcode clears it.
			passcodeStatus = false;
			imm.showSoftInput(editPasscode1, InputMethodManager.SHOW_IMPLICIT);
			slidingMenu.toggle();
		}
	}

	/**
	 * After SCREEN_TIME_OUT (200 ms) on the main thread, opens a new PasscodeActivity and closes
	 * the side menu.
	 */
	public void passcodeScreenNavigation() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(mContext, PasscodeActivity.class));

				slidingMenu.toggle();
			}
		}, SCREEN_TIME_OUT);
	}

	/**
	 * The activity-level TextWatcher methods are empty; each box's input is handled by its own
	 * PasscodeTextWatcher.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
