package com.sellara.iatia.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aml.veronica.activity.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.Database;
import com.sellara.iatia.util.GlobalMessage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a new affirmation: up to six slots, each recorded from the microphone while reading its
 * text, picked from the affirmation library. The first recording stores the affirmation under a
 * name no other affirmation has, with its date. Like the other menu screens it has the side menu,
 * and coming back from another app with a passcode set it asks for the passcode through
 * PromtPasscodeActivity.
 */
public class RecordNewActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int[] TEXT_IDS = {R.id.txt_affirmation_text_1, R.id.txt_affirmation_text_2,
            R.id.txt_affirmation_text_3, R.id.txt_affirmation_text_4, R.id.txt_affirmation_text_5,
            R.id.txt_affirmation_text_6};
    private static final int[] RECORD_IDS = {R.id.btn_record_1, R.id.btn_record_2, R.id.btn_record_3,
            R.id.btn_record_4, R.id.btn_record_5, R.id.btn_record_6};

    /**
     * Delay in milliseconds before the passcode screen opens after the switch is turned on.
     */
    private static int SCREEN_TIME_OUT = 200;
    private Context mContext;
    private Database database;
    private SlidingMenu slidingMenu;
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor mEditor = null;
    private EditText editAffirmationName;
    private final TextView[] txtSlots = new TextView[6];
    private final Button[] btnRecords = new Button[6];
    /**
     * The stored name; null until the first slot is recorded.
     */
    private String affirmationName;
    MediaRecorder recorder;
    private File recordFile;
    /**
     * The slot being recorded, 1 to 6, or 0 when none is.
     */
    private int recordingSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_new);
        mContext = this;
        database = new Database(mContext);
        mSharedPreferences = mContext.getSharedPreferences(GlobalMessage.PREFERENCE_NAME, MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_icon)).setOnClickListener(this);

        editAffirmationName = (EditText) findViewById(R.id.edt_affirmation_name);
        for (int i = 0; i < 6; i++) {
            txtSlots[i] = (TextView) findViewById(TEXT_IDS[i]);
            txtSlots[i].setOnClickListener(this);
            btnRecords[i] = (Button) findViewById(RECORD_IDS[i]);
            btnRecords[i].setOnClickListener(this);
        }
        recordFile = new File(getCacheDir(), "record_new.m4a");

        // Must follow setContentView: attachToActivity wraps the inflated content.
        setUpSideMenu();
    }

    /**
     * The menu rows are looked up only after setMenu() inflates the menu layout into this
     * activity.
     */
    public void setUpSideMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidth(5);
        slidingMenu.setFadeDegree(0.0f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindWidth(getScreenWidth());
        slidingMenu.setMenu(R.layout.activity_slidemenu_list);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_affirmations)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_about)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_share_the_love)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_gopremium)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_record_new)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_useful_app_tips)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_program)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_upgrade)).setOnClickListener(this);

        Switch btnTogglePasscode = (Switch) findViewById(R.id.btn_toggle_passcode);
        // On only when a passcode is flagged as set and the stored code is non-empty.
        btnTogglePasscode.setChecked(database.isPasswordSet() && !database.getPasscode().equals(""));

        TextView appVersionName = (TextView) findViewById(R.id.version_name);
        appVersionName.setText("Version " + CommonUtils.getVersionName(this));
    }

    /**
     * Width in pixels minus 80, so 80 px of content stay visible while the menu is open.
     */
    @SuppressWarnings("deprecation")
    public int getScreenWidth() {
        return getWindowManager().getDefaultDisplay().getWidth() - 80;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        for (int i = 0; i < 6; i++) {
            if (id == TEXT_IDS[i]) {
                // The request code is the slot the picked text goes to.
                startActivityForResult(new Intent(mContext, AffirmationLibraryActivity.class), i + 1);
                return;
            }
            if (id == RECORD_IDS[i]) {
                toggleRecording(i + 1);
                return;
            }
        }
        switch (id) {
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
                Intent shareIntent = new Intent(mContext, ShareTheLoveActivity.class);
                shareIntent.putExtra("share", "");
                startActivity(shareIntent);
                overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_program:
                startActivity(new Intent(mContext, ProgramActivity.class));
                slidingMenu.toggle();
                break;
            // GoPremium opens the main screen when it closes (nav_flag), so this one finishes.
            case R.id.lyt_side_menu_gopremium:
                finish();
                Intent toPremium = new Intent(mContext, GoPremium.class);
                toPremium.putExtra("nav_flag", true);
                startActivity(toPremium);
                break;
            // This screen is already showing, so the item only closes the menu.
            case R.id.lyt_side_menu_record_new:
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_useful_app_tips:
                startActivity(new Intent(mContext, UsefulAppTipsActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_upgrade:
                startActivity(new Intent(mContext, UpgradeActivity.class));
                slidingMenu.toggle();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && requestCode >= 1 && requestCode <= 6) {
            txtSlots[requestCode - 1].setText(data.getStringExtra("txtMsg"));
        }
    }

    private void toggleRecording(int slot) {
        if (recordingSlot != 0) {
            boolean sameSlot = recordingSlot == slot;
            stopRecording();
            if (sameSlot) {
                return;
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recordFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            CommonUtils.showToast(this, getString(R.string.recording_failed));
            return;
        }
        recordingSlot = slot;
        btnRecords[slot - 1].setText(R.string.stop);
    }

    private void stopRecording() {
        int slot = recordingSlot;
        recordingSlot = 0;
        btnRecords[slot - 1].setText(R.string.record);
        byte[] bytes;
        try {
            // stop() throws when nothing was recorded yet.
            recorder.stop();
            DataInputStream in = new DataInputStream(new FileInputStream(recordFile));
            bytes = new byte[(int) recordFile.length()];
            in.readFully(bytes);
            in.close();
        } catch (IOException | RuntimeException e) {
            CommonUtils.showToast(this, getString(R.string.recording_failed));
            return;
        } finally {
            recorder.release();
            recorder = null;
        }
        if (affirmationName == null) {
            affirmationName = storeNewAffirmation();
        }
        database.addAffirmationRecordings(affirmationName, bytes, slot);
    }

    /**
     * Stores the affirmation under the typed name, or the default one; a name another affirmation
     * has gets the number of names containing it appended, counted up until it is free.
     */
    private String storeNewAffirmation() {
        String name = editAffirmationName.getText().toString().trim();
        if (name.isEmpty()) {
            name = getString(R.string.default_affirmation_name);
        }
        if (database.isAffirmationExists(name)) {
            int count = database.getAffirmationCounts(name);
            while (database.isAffirmationExists(name + " " + count)) {
                count++;
            }
            name = name + " " + count;
        }
        database.addAffirmationTitle(name,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        editAffirmationName.setText(name);
        editAffirmationName.setEnabled(false);
        return name;
    }

    /**
     * Called from the passcode switch (android:onClick). On opens PasscodeActivity after a short
     * delay to set a passcode; off opens it at once to clear the stored one.
     */
    public void onToggleClicked(View view) {
        if (((Switch) view).isChecked()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent toPass = new Intent(mContext, PasscodeActivity.class);
                    toPass.putExtra("passcodeStatus", true);
                    startActivity(toPass);
                    slidingMenu.toggle();
                }
            }, SCREEN_TIME_OUT);
        } else {
            Intent toPass = new Intent(mContext, PasscodeActivity.class);
            toPass.putExtra("passcodeStatus", false);
            startActivity(toPass);
            slidingMenu.toggle();
        }
    }

    /**
     * Coming back from another app (flag written in onStop) with a non-empty passcode, the
     * passcode is asked through PromtPasscodeActivity and the flag is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSharedPreferences.getBoolean("isRecordNewActivitySentToBackground", false)) {
            if (database.isPasswordSet() && !database.getPasscode().equals("")) {
                mEditor.putBoolean("isRecordNewActivitySentToBackground", false);
                mEditor.commit();
                startActivity(new Intent(mContext, PromtPasscodeActivity.class));
            }
        }
    }

    /**
     * The flag is written before super.onStop(), from whether the app is still in front.
     */
    @Override
    protected void onStop() {
        if (isApplicationSentToBackground(this)) {
            mEditor.putBoolean("isRecordNewActivitySentToBackground", true);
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

    @Override
    protected void onPause() {
        super.onPause();
        if (recordingSlot != 0) {
            stopRecording();
        }
    }
}
