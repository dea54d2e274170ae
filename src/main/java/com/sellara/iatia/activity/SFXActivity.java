package com.sellara.iatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.util.GlobalMessage;

/**
 * Sound-effect settings screen. Each change is committed to shared preferences as soon as it is
 * made, so Done only closes the screen.
 */
public class SFXActivity extends Activity implements View.OnClickListener {

	// Shared preference
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	// Relative layouts
	private RelativeLayout lytShortDelay, lytMediumDelay, lytLongDelay;
	// Textviews
	private TextView txtShortDelay, txtMediumDelay, txtLongDelay;
	// Buttons
	private Button btnDone;
	// Toggle Buttons
	private Switch toggleEcho, toggleReverseAudioChannel,
			toggleCenterAudioChannel;
	// Boolean
	private boolean isEchoOn;
	// Integers
	private int audioChannelSetting;
	private int delayTimeDuration;
	// Context
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sfx_effects_activity);
		// Context
		mContext = this;
		// Shared Preference
		mSharedPreferences = getSharedPreferences(GlobalMessage.PREFERENCE_NAME,
				MODE_PRIVATE);
		// One editor is reused for every change, and each handler calls commit, which writes
		// synchronously before returning.
		mEditor = mSharedPreferences.edit();

		btnDone = (Button) findViewById(R.id.btn_done);
		btnDone.setOnClickListener(this);

		// Relative layouts
		lytShortDelay = (RelativeLayout) findViewById(R.id.lyt_short_delay);
		lytMediumDelay = (RelativeLayout) findViewById(R.id.lyt_medium_delay);
		lytLongDelay = (RelativeLayout) findViewById(R.id.lyt_long_delay);
		// Textviews
		txtShortDelay = (TextView) findViewById(R.id.txt_short_delay);
		txtMediumDelay = (TextView) findViewById(R.id.txt_medium_delay);
		txtLongDelay = (TextView) findViewById(R.id.txt_long_delay);
		// On Clicks
		lytShortDelay.setOnClickListener(this);
		lytMediumDelay.setOnClickListener(this);
		lytLongDelay.setOnClickListener(this);
		// Toggle buttons
		toggleEcho = (Switch) findViewById(R.id.toggle_echo);
		toggleReverseAudioChannel = (Switch) findViewById(R.id.toggle_reverse_audio_channels);
		toggleCenterAudioChannel = (Switch) findViewById(R.id.toggle_center_audio_channel);

		// Echo Settings
		isEchoOn = mSharedPreferences.getBoolean("sfxEchoSetting",
				false);
		// Audio channel settings
		audioChannelSetting = mSharedPreferences.getInt(
				"audioChannelSetting", 0);
		// Delay Timer Duration
		delayTimeDuration = mSharedPreferences.getInt(
				"delayTimeDuration", 0);

		// Echo
		if (isEchoOn == true) {
			toggleEcho.setChecked(true);
		} else {
			toggleEcho.setChecked(false);
		}
		// Audio channels
		if (audioChannelSetting == 0) {
			// audioChannelSetting: 0 = both switches off, 1 = reverse only, 2 = center on. Any
			// other value leaves both switches as the layout sets them.
			toggleReverseAudioChannel.setChecked(false);
			toggleCenterAudioChannel.setChecked(false);
		} else if (audioChannelSetting == 1) {
			toggleReverseAudioChannel.setChecked(true);
			toggleCenterAudioChannel.setChecked(false);
		} else if (audioChannelSetting == 2) {
			toggleReverseAudioChannel.setChecked(true);
			// Value 2 does not record whether reverse was on, so reverse is always shown checked
			// for it.
			toggleCenterAudioChannel.setChecked(true);
		}
		// Delay Timer Duration
		if (delayTimeDuration == 0) {
			// delayTimeDuration: 0 short, 1 medium, 2 long. It defaults to 0, so short is
			// highlighted when nothing is stored yet.
			txtShortDelay.setTextColor(Color.parseColor("#f64c73"));
		} else if (delayTimeDuration == 1) {
			txtMediumDelay.setTextColor(Color.parseColor("#f64c73"));
		} else if (delayTimeDuration == 2) {
			txtLongDelay.setTextColor(Color.parseColor("#f64c73"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.lyt_short_delay:
			// Each delay option stores its index and recolours all three labels, so exactly one
			// label is highlighted.
			mEditor.putInt("delayTimeDuration", 0);
			mEditor.commit();
			txtShortDelay.setTextColor(Color.parseColor("#f64c73"));
			txtMediumDelay.setTextColor(Color.parseColor("#000000"));
			txtLongDelay.setTextColor(Color.parseColor("#000000"));
			break;
		case R.id.lyt_medium_delay:
			mEditor.putInt("delayTimeDuration", 1);
			mEditor.commit();
			txtShortDelay.setTextColor(Color.parseColor("#000000"));
			txtMediumDelay.setTextColor(Color.parseColor("#f64c73"));
			txtLongDelay.setTextColor(Color.parseColor("#000000"));
			break;
		case R.id.lyt_long_delay:
			mEditor.putInt("delayTimeDuration", 2);
			mEditor.commit();
			txtShortDelay.setTextColor(Color.parseColor("#000000"));
			txtMediumDelay.setTextColor(Color.parseColor("#000000"));
			txtLongDelay.setTextColor(Color.parseColor("#f64c73"));
			break;

		case R.id.btn_done:
			SFXActivity.this.finish();
			SFXActivity.this.onBackPressed();
			break;

		}

	}

	/*
	 * Method turns echo ON/OFF
	 */
	public void onToggleEcho(View view) {
		// Is the toggle on?
		boolean on = ((Switch) view).isChecked();
		// If echo toggle is ON
		if (on) {
			mEditor.putBoolean("sfxEchoSetting", true);
		}
		// If echo toggle is OFF
		else {
			mEditor.putBoolean("sfxEchoSetting", false);
		}
		mEditor.commit();
	}

	/*
	 * Method sets the audio channel in speaker
	 * 
	 * @param View
	 */
	public void onToggleReverseAudioChannels(View view) {
		// Is the toggle on?
		boolean on = ((Switch) view).isChecked();
		// If reverse audio toggle is ON
		if (on) {
			// If center channel toggle is ON
			if (toggleCenterAudioChannel.isChecked()) {
				// While center is on, the value is 2 whatever the reverse switch says.
				mEditor.putInt("audioChannelSetting", 2);
			}
			// If center channel toggle is OFF
			else {
				mEditor.putInt("audioChannelSetting", 1);
			}
		}
		// If reverse audio toggle is OFF
		else {
			// If center channel toggle is ON
			if (toggleCenterAudioChannel.isChecked()) {
				mEditor.putInt("audioChannelSetting", 2);
			}
			// If center channel toggle is OFF
			else {
				mEditor.putInt("audioChannelSetting", 0);
			}
		}
		mEditor.commit();
	}

	/*
	 * Method to set the center audio channel settings
	 */
	public void onToggleCenterAudioChannel(View view) {
		// Is the toggle on?
		boolean on = ((Switch) view).isChecked();
		// If center audio toggle is ON
		if (on) {
			mEditor.putInt("audioChannelSetting", 2);
		}
		// If center audio toggle is OFF
		else {
			// If reverse audio channel toggle is ON
			if (toggleReverseAudioChannel.isChecked()) {
				// Turning center off falls back to 1 or 0 depending on the reverse switch.
				mEditor.putInt("audioChannelSetting", 1);
			}
			// If reverse audio channel toggle is OFF
			else {
				mEditor.putInt("audioChannelSetting", 0);
			}
		}
		mEditor.commit();
	}
}
