/*
 * Shows an upgrade screen with a link to a store page, a left sliding menu that opens the app's
 * other screens, and a four-digit passcode lock. onCreate builds the views and the menu, and
 * onClick routes taps from both. The lock runs across lifecycle calls: onStop saves a flag in
 * shared preferences when the whole app leaves the foreground, and onResume reads that flag and,
 * if a non-empty passcode is stored, opens the dialog from showPasswordField. Inside that dialog,
 * PasscodeTextWatcher moves focus between the four one-character fields and checks the joined
 * digits against the Database passcode.
 */
package com.sellara.iatia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class UpgradeActivity extends Activity implements OnClickListener{
	
	/**
	 * Delay in milliseconds before passcodeScreenNavigation opens the passcode screen.
	 */
	private static int SCREEN_TIME_OUT = 200;
	
	private Context mContext;
	private RelativeLayout lytSideMenuIcon;
	private RelativeLayout lytUpgradeGooglePlay;
	
	private SlidingMenu slidingMenu;
	
	private RelativeLayout sideMenuContainer;
	
	/**
	 * Holds the background flag that onStop writes and onResume reads and clears, so the flag
	 * survives between those calls.
	 */
	private SharedPreferences mSharedPreferences = null;
	private Editor mEditor = null;
	
	private Database database;
	/**
	 * These four fields are reassigned each time showPasswordField builds a dialog, and the
	 * watchers read these fields rather than their own views, so they always act on the dialog
	 * most recently shown.
	 */
	private EditText editPasscode1, editPasscode2, editPasscode3, editPasscode4;
	/**
	 * The lock dialog currently shown, or null before the first one. It is kept so a later call
	 * can dismiss it and the watcher can close it after a correct entry.
	 */
	private Dialog showingDialogCustom;
	public Vibrator vibrator;
	private InputMethodManager imm;
	
	/**
	 * Cached in onResume from the Database each time the activity returns from the background.
	 */
	boolean isPasswordSet = false;
	boolean isPasswordDialogShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		
		mContext = this;
		
		database = new Database(mContext);
		
		mSharedPreferences = mContext.getSharedPreferences(GlobalMessage.PREFERENCE_NAME, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		
		/**
		 * Initializing Views
		 * */
		lytUpgradeGooglePlay = (RelativeLayout) findViewById(R.id.lyt_share_reivew_google_play);
		lytUpgradeGooglePlay.setOnClickListener(this);
		
		lytSideMenuIcon = (RelativeLayout) findViewById(R.id.lyt_side_menu_icon);
		lytSideMenuIcon.setOnClickListener(this);
		
		// Needs database, which is set up above, because setUpSideMenu reads the passcode state to
		// set the switch.
		setUpSideMenu();
		
		vibrator =  (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	} 
	
	public void setUpSideMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);

		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidth(5);
		slidingMenu.setFadeDegree(0.00f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The menu width comes from getScreenWidth, so the sliding content keeps a strip of the
		// screen visible.
		slidingMenu.setBehindWidth(getScreenWidth());
		slidingMenu.setMenu(R.layout.activity_slidemenu_list);

		// The menu layout was attached just above, so its rows can now be looked up through the
		// activity, and they all report to onClick.
		sideMenuContainer = (RelativeLayout) findViewById(R.id.slidemenu_container);

		((RelativeLayout) findViewById(R.id.lyt_side_menu_affirmations)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lyt_side_menu_about)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lyt_side_menu_share_the_love)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lyt_side_menu_record_new)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lyt_side_menu_useful_app_tips)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lyt_side_menu_program)).setOnClickListener(this);
		
		Switch btnPasscodeToggle = (Switch) findViewById(R.id.btn_toggle_passcode);
		// The switch shows checked only when the Database reports a password and the stored
		// passcode is non-empty. A set but empty passcode leaves it unchecked.
		if(database.isPasswordSet()) {
			if(database.getPasscode().equals("")) {
				btnPasscodeToggle.setChecked(false);
			} else {
				btnPasscodeToggle.setChecked(true);
			}
		} else {
			btnPasscodeToggle.setChecked(false);
		}
		
		TextView txtVersionName = (TextView) findViewById(R.id.version_name);
		txtVersionName.setText("Version " +  CommonUtils.getVersionName(UpgradeActivity.this));
	}
	
	public int getScreenWidth() {
		// Subtracts 80 pixels from the display width. For example, a 1080-pixel-wide display gives
		// a menu width of 1000.
		return getWindowManager().getDefaultDisplay().getWidth() - 80;
	}

	@Override
	public void onClick(View v) {
		// Each side menu entry starts its screen and then toggles the menu, which closes it
		// because it was open when the entry was tapped.
		switch (v.getId()) {
		case R.id.lyt_share_reivew_google_play:
			// Opens the store page with a view intent, so whichever app handles that link shows
			// it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sellara.napavalley")));
			break;
		case R.id.lyt_side_menu_icon:
			slidingMenu.toggle();
			break;
		case R.id.lyt_side_menu_affirmations:
			Intent affirmationsIntent = new Intent(mContext, AffirmationsActivity.class);
			startActivity(affirmationsIntent);
			slidingMenu.toggle();
			break;
		case R.id.lyt_side_menu_about:			
			Intent aboutIntent = new Intent(mContext, AboutActivity.class);
			startActivity(aboutIntent);
			slidingMenu.toggle();
			break;
		case R.id.lyt_side_menu_share_the_love:
			Intent shareTheLoveIntent = new Intent(mContext, ShareTheLoveActivity.class);
			// Passes an empty "share" extra and uses a slide-up enter animation, unlike the other
			// entries.
			shareTheLoveIntent.putExtra("share", "");
			startActivity(shareTheLoveIntent);
			overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
			slidingMenu.toggle();
			break;
		case R.id.lyt_side_menu_record_new:
			Intent recordIntent = new Intent(mContext, RecordNewActivity.class);
			startActivity(recordIntent);
			slidingMenu.toggle();
			break;
		case R.id.lyt_side_menu_useful_app_tips:
			Intent usefulTipsIntent = new Intent(mContext, UsefulAppTipsActivity.class);
			startActivity(usefulTipsIntent);
			slidingMenu.toggle();
			break;
		case R.id.lyt_side_menu_program:
			Intent saywhatprogram = new Intent(mContext, ProgramActivity.class);
			startActivity(saywhatprogram);
			slidingMenu.toggle();
			break;
		}
	}
	
	public void onToggleClicked(View view) {
	    // Reads the switch's state after the tap. Turning it on opens PasscodeActivity with
	    // passcodeStatus true after the SCREEN_TIME_OUT delay, and turning it off opens it at once
	    // with false.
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
		// The Runnable is posted to a Handler made on the calling thread, so the start and the
		// menu toggle run on that thread 200 ms later.
		new Handler().postDelayed(new Runnable() {
			 
            @Override
            public void run() {
            	Intent intent = new Intent(mContext, PasscodeActivity.class);
    			intent.putExtra("passcodeStatus", true);
    			startActivity(intent);
    			slidingMenu.toggle();
            }
        }, SCREEN_TIME_OUT);
	}
	
	/**
	 * Inherits from PasswordTransformationMethod
	 * Returns an Asterisk char sequence
	 * */
	public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
		
		/**
		 * overrides the getTransformation method and
		 * returns new instance of PasswordCharSequence
		 * */
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			// Each call wraps the field's current text in a new sequence that reports the same
			// length but returns an asterisk from charAt.
			return new PasswordCharSequence(source);
		}

		/**
		 * Run over the transformation method(which is password dots)
		 * and replaces the text with the asterisks
		 * */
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
	 * Shows the password dialog when the activity
	 * comes back from the background and a passcode is set
	 * */
	@Override
	protected void onResume() {
		super.onResume();

		// The flag is set only by onStop when the process stopped being foreground. It is cleared
		// just before the dialog opens, so each return shows the lock once. If no non-empty
		// passcode is stored, the flag stays set.
		if (mSharedPreferences.getBoolean("isUpgradeActivitySentToBackground", false)) {
			database = new Database(mContext);
			isPasswordSet = database.isPasswordSet();
			if (isPasswordSet && !database.getPasscode().equals("")) {
				isPasswordDialogShown = true;
				mEditor.putBoolean("isUpgradeActivitySentToBackground", false);
				mEditor.commit();
				showPasswordField(1);
			}
		}
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
	}
	 
	/**
	 * Remembers when
	 * the activity is sent to background
	 * */
	@Override
	protected void onStop() {
		// The flag is set only when the app has left the foreground. Moving
		// between this app's own activities therefore never asks for the passcode on return.
		if (isApplicationSentToBackground(this)) {
			mEditor.putBoolean("isUpgradeActivitySentToBackground", true);
			mEditor.commit();
		}
		super.onStop();
	}
	 
	/**
	 * return true when
	 * the activity or application
	 * not visiable to user
	 * */
	public boolean isApplicationSentToBackground(final Context context) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		// getMyMemoryState fills the info object for this app's own process.
		ActivityManager.getMyMemoryState(process);
		// Any importance other than foreground counts as background. When the user leaves for
		// another app, onStop sees a non-foreground value, but moving to one of this app's screens
		// leaves the process foreground.
		return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
	
	/**
	 * Shows the password dialog
	 * 
	 * @param passwordTypeStatus 1 hides the cancel button
	 */
	public void showPasswordField(int passwordTypeStatus) {
		// A lock dialog still open from an earlier return is closed first, so the fields below
		// always belong to the one dialog on screen.
		if (showingDialogCustom != null) {
			showingDialogCustom.dismiss();
		}
		showingDialogCustom = new Dialog(mContext, R.style.DialogAnimation);
		showingDialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showingDialogCustom.setContentView(R.layout.password_dialog);
		
		Button cancelButton = (Button) showingDialogCustom.findViewById(R.id.btnCancel);
		// Only the value 1 hides the cancel button, and any other value shows it. onResume always
		// passes 1.
		if (passwordTypeStatus == 1) {
			cancelButton.setVisibility(View.GONE);	
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}
		
		editPasscode1 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_1);
		editPasscode2 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_2);
		editPasscode3 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_3);
		editPasscode4 = (EditText) showingDialogCustom.findViewById(R.id.txt_passcode_4);
		
		// Each field gets its own transformation object, so digits are drawn as asterisks instead
		// of the platform's dots.
		editPasscode1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		editPasscode2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		editPasscode3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		editPasscode4.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		
		editPasscode1.addTextChangedListener(new PasscodeTextWatcher(editPasscode1));
		editPasscode2.addTextChangedListener(new PasscodeTextWatcher(editPasscode2));
		editPasscode3.addTextChangedListener(new PasscodeTextWatcher(editPasscode3));
		editPasscode4.addTextChangedListener(new PasscodeTextWatcher(editPasscode4));
		
		showingDialogCustom.setOnKeyListener(new OnKeyListener() {
			   
	        @Override
	        public boolean onKey(DialogInterface arg0, int keyCode,
	                KeyEvent event) {
	            // Back finishes the whole activity as well as closing the dialog. Returning false
	            // leaves the key unconsumed, so default dialog handling still receives it.
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
	                finish();
	                showingDialogCustom.dismiss();
	            }
	            return false;
	        }
	    });
		
		showingDialogCustom.show();
	}
	
	private class PasscodeTextWatcher implements TextWatcher {
		/**
		 * The field this watcher was attached to. Its id picks the case in onTextChanged.
		 */
		private View view;
		
		public PasscodeTextWatcher(View view) {
			this.view = view;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		@Override 
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A field only moves focus forward when every earlier field holds one character.
			// Otherwise focus returns to the earliest empty field and the later fields are
			// cleared. The count > 0 checks act only when characters were inserted, and clearing a
			// field reports a count of 0, so the setText calls below do not fire these branches
			// again.
			switch (view.getId()) {
			case R.id.txt_passcode_1:
				if (editPasscode1.getText().toString().trim().length() == 1) {
					editPasscode2.requestFocus();
				}
				break;
			case R.id.txt_passcode_2:
				// If field 1 is empty, a digit typed into field 2 is discarded and focus goes back
				// to field 1. If both are filled, focus moves on to field 3. If field 2 was just
				// emptied, focus goes back to field 1.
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
			case R.id.txt_passcode_3:
				// Same rule one step deeper. A digit typed here while field 2 is empty clears
				// fields 3 and 4 and sends focus to field 2, and deleting this digit sends focus
				// back to field 2.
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
								// The four texts are joined without trimming and compared with the
								// stored passcode. For example, entering 1, 2, 3 and 4 builds
								// "1234", and the dialog closes only if the Database returns
								// exactly that string.
								if (database.getPasscode().equals(editPasscode1.getText().toString()+
										editPasscode2.getText().toString()+
										editPasscode3.getText().toString()+
										editPasscode4.getText().toString())) {
									// The keyboard is hidden before the dialog closes, using the
									// window token of the field that held focus.
									imm.hideSoftInputFromWindow(editPasscode4.getWindowToken(), 0);
									showingDialogCustom.dismiss();
								} else {
									// A wrong code clears all four fields, returns focus to the
									// first one and vibrates for 400 ms. The clears report a count
									// of 0, so they start no further changes.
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
					// A digit typed here while field 1 is empty clears fields 2 to 4, sends focus
					// to field 1 and vibrates, the same feedback as a wrong code.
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
		public void afterTextChanged(Editable s) {}
		
	}

}
