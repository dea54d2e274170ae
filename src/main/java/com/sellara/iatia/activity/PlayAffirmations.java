package com.sellara.iatia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aml.veronica.activity.R;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence;
import com.sellara.iatia.fragments.BackgroundMusicFragment;
import com.sellara.iatia.fragments.BrainwaveFrequencyFragment;
import com.sellara.iatia.fragments.VisualizationFragment;
import com.sellara.iatia.interfaces.IUpgradeFragOne;
import com.sellara.iatia.interfaces.IUpgradeFragThree;
import com.sellara.iatia.interfaces.IUpgradeFragTwo;
import com.sellara.iatia.model.Affirmation;
import com.sellara.iatia.model.MessageEvent;
import com.sellara.iatia.model.ViewTutorialGuide;
import com.sellara.iatia.util.Database;
import com.sellara.iatia.util.GlobalMessage;
import com.sellara.iatia.util.SharedPreference;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The player. It plays the affirmation (a sound bite's file from direct_file_url, or the recorded
 * slots of affirmation_name, in order) over a scene video, and holds the static players its three
 * pages drive: background music (0), brainwave tones (1) and visualisation (2). The affirmation
 * repeats after the delay chosen in SFXActivity, whose echo and channel settings it applies too.
 */
public class PlayAffirmations extends AppCompatActivity implements IUpgradeFragOne, IUpgradeFragTwo,
        IUpgradeFragThree, View.OnClickListener {

    /**
     * Created in onCreate before the pages build their views, released in onDestroy.
     */
    public static MediaPlayer mpBackgroundMusic, mpBackgroundMusicLibrary, mpBrainwareFrequency, mpAffirmation;
    public static SharedPreferences mSharedPreferences;
    public static SharedPreferences.Editor mEditor;
    /**
     * Set while the sleep program runs and the user has been told a new tone ends it.
     */
    public static boolean endSleepProgramConfirm = false;

    private static final int MAX_VOLUME = 100;
    /**
     * Sleep timer choices in minutes; "" is off.
     */
    private static final String[] SLEEP_TIMER_MINUTES = {"", "5", "10", "15", "30", "45", "60"};
    /**
     * Pause before the affirmation repeats, by delayTimeDuration (0 short, 1 medium, 2 long).
     */
    private static final long[] REPEAT_DELAY_MILLIS = {2000, 5000, 10000};
    /**
     * The sleep program's tones (as the brainwave page names them) and the minute each starts.
     */
    static final String[] SLEEP_PROGRAM_STAGES = {"Wakefulness", "Relaxation", "Pre-Sleep", "Deep Meditation", "Dreams", "Deep Sleep"};
    static final int[] SLEEP_PROGRAM_STAGE_START_MINUTES = {0, 5, 8, 11, 14, 17};
    static final long SLEEP_PROGRAM_MILLIS = 17 * 60 * 1000L;

    /**
     * The players this screen made, released when it goes.
     */
    private MediaPlayer[] players;
    private ViewPager viewPager;
    private ToggleButton btnPlayPause;
    private VideoView vvScene;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The affirmation's files in playing order, and the one loaded now.
     */
    private final List<String> affirmationParts = new ArrayList<>();
    private int affirmationPart = 0;
    private boolean affirmationPrepared = false;
    private PresetReverb echo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSharedPreferences = getSharedPreferences(GlobalMessage.PREFERENCE_NAME, MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mpBackgroundMusic = new MediaPlayer();
        mpBackgroundMusicLibrary = new MediaPlayer();
        mpBrainwareFrequency = new MediaPlayer();
        mpAffirmation = new MediaPlayer();
        players = new MediaPlayer[]{mpBackgroundMusic, mpBackgroundMusicLibrary, mpBrainwareFrequency, mpAffirmation};
        endSleepProgramConfirm = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_affirmations);

        btnPlayPause = findViewById(R.id.btn_play_pause);
        vvScene = findViewById(R.id.vv_scene);
        viewPager = findViewById(R.id.view_pager);
        btnPlayPause.setOnClickListener(this);
        findViewById(R.id.btn_timer).setOnClickListener(this);
        findViewById(R.id.btn_add_tips).setOnClickListener(this);
        findViewById(R.id.btn_sfx).setOnClickListener(this);
        findViewById(R.id.btn_tutorial).setOnClickListener(this);
        findViewById(R.id.tv_scenes).setOnClickListener(this);
        findViewById(R.id.lyt_share).setOnClickListener(this);

        mpAffirmation.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                affirmationPrepared = true;
                applyAudioSettings();
                if (btnPlayPause.isChecked()) {
                    mp.start();
                }
            }
        });
        mpAffirmation.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.postDelayed(nextAffirmationPart, REPEAT_DELAY_MILLIS[mSharedPreferences.getInt("delayTimeDuration", 0)]);
            }
        });
        loadAffirmation();

        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new BackgroundMusicFragment();
                } else if (position == 1) {
                    return new BrainwaveFrequencyFragment();
                } else {
                    return new VisualizationFragment();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyAudioSettings();
        playScene();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        for (MediaPlayer player : players) {
            player.release();
        }
        if (echo != null) {
            echo.release();
        }
        super.onDestroy();
    }

    /**
     * The sound bite's file or stream, or the recording's filled slots written to files.
     */
    private void loadAffirmation() {
        String directFileUrl = getIntent().getStringExtra("direct_file_url");
        if (directFileUrl != null) {
            affirmationParts.add(directFileUrl);
        } else {
            Affirmation affirmation = new Database(this).getSixAffirmation(getIntent().getStringExtra("affirmation_name"));
            if (affirmation != null) {
                byte[][] slots = {affirmation.getAffirmation1(), affirmation.getAffirmation2(), affirmation.getAffirmation3(),
                        affirmation.getAffirmation4(), affirmation.getAffirmation5(), affirmation.getAffirmation6()};
                for (byte[] slot : slots) {
                    if (slot == null) {
                        continue;
                    }
                    File file = new File(getCacheDir(), "affirmation_" + affirmationParts.size());
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(slot);
                        affirmationParts.add(file.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!affirmationParts.isEmpty()) {
            loadAffirmationPart(0);
        }
    }

    /**
     * Prepared in the background (a sound bite may be streamed); it starts when ready if play is on.
     */
    private void loadAffirmationPart(int part) {
        affirmationPart = part;
        affirmationPrepared = false;
        try {
            mpAffirmation.reset();
            mpAffirmation.setDataSource(affirmationParts.get(part));
            mpAffirmation.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After a part ends and the delay has passed: the next part, or the first again (a single
     * part just starts over).
     */
    private final Runnable nextAffirmationPart = new Runnable() {
        @Override
        public void run() {
            if (affirmationParts.size() > 1) {
                loadAffirmationPart((affirmationPart + 1) % affirmationParts.size());
            } else {
                mpAffirmation.start();
            }
        }
    };

    private void playPauseAffirmation() {
        handler.removeCallbacks(nextAffirmationPart);
        if (btnPlayPause.isChecked() && !affirmationParts.isEmpty()) {
            if (affirmationPrepared) {
                mpAffirmation.start();
            }
            EventBus.getDefault().post(new MessageEvent(true));
        } else {
            btnPlayPause.setChecked(false);
            if (mpAffirmation.isPlaying()) {
                mpAffirmation.pause();
            }
            EventBus.getDefault().post(new MessageEvent(false));
        }
    }

    /**
     * Volumes, channels and echo. Channel setting 0 puts the affirmation in the left ear and the
     * background music in the right, 1 the reverse, 2 both in both ears; tones stay in both.
     */
    private void applyAudioSettings() {
        int channels = mSharedPreferences.getInt("audioChannelSetting", 0);
        float music = getDefaultProgressVolume() / (float) MAX_VOLUME;
        float tone = getDefaultBrainWaveProgressVolume() / (float) MAX_VOLUME;
        float affirmationLeft = 1f;
        float affirmationRight = 1f;
        float musicLeft = music;
        float musicRight = music;
        if (channels == 1) {
            affirmationLeft = 0f;
            musicRight = 0f;
        } else if (channels != 2) {
            affirmationRight = 0f;
            musicLeft = 0f;
        }
        mpAffirmation.setVolume(affirmationLeft, affirmationRight);
        mpBackgroundMusic.setVolume(musicLeft, musicRight);
        mpBackgroundMusicLibrary.setVolume(musicLeft, musicRight);
        mpBrainwareFrequency.setVolume(tone, tone);
        if (!affirmationPrepared) {
            return;
        }
        if (mSharedPreferences.getBoolean("sfxEchoSetting", false)) {
            if (echo == null) {
                echo = new PresetReverb(0, 0);
                echo.setPreset(PresetReverb.PRESET_LARGEHALL);
                echo.setEnabled(true);
            }
            mpAffirmation.attachAuxEffect(echo.getId());
            mpAffirmation.setAuxEffectSendLevel(1f);
        } else {
            mpAffirmation.setAuxEffectSendLevel(0f);
        }
    }

    /**
     * The scene chosen in ScenesActivity loops behind the pages; scene 0 is none.
     */
    private void playScene() {
        int video = SharedPreference.getInstance().getBackgroundVideo(this);
        if (video == 0) {
            vvScene.stopPlayback();
            vvScene.setVisibility(View.GONE);
            return;
        }
        vvScene.setVisibility(View.VISIBLE);
        vvScene.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + video));
        vvScene.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        vvScene.start();
    }

    private void toggleSceneVideo() {
        if (SharedPreference.getInstance().getBackgroundVideo(this) != 0) {
            vvScene.setVisibility(vvScene.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Lets the user pick how many minutes playback goes on: affirmationTimer keeps the minutes
     * ("" for off), isAlarmSoundOn whether a timer is set.
     */
    private void showSleepTimerDialog() {
        String[] labels = new String[SLEEP_TIMER_MINUTES.length];
        int checked = 0;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = i == 0 ? getString(R.string.sleep_timer_off) : getString(R.string.sleep_timer_minutes, SLEEP_TIMER_MINUTES[i]);
            if (SLEEP_TIMER_MINUTES[i].equals(mSharedPreferences.getString("affirmationTimer", ""))) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.sleep_timer)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.removeCallbacks(sleepTimerEnd);
                        mEditor.putString("affirmationTimer", SLEEP_TIMER_MINUTES[which]);
                        mEditor.putBoolean("isAlarmSoundOn", which != 0);
                        mEditor.commit();
                        if (which != 0) {
                            handler.postDelayed(sleepTimerEnd, Long.parseLong(SLEEP_TIMER_MINUTES[which]) * 60 * 1000);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The sleep timer ran out: everything stops and the timer is off again.
     */
    private final Runnable sleepTimerEnd = new Runnable() {
        @Override
        public void run() {
            btnPlayPause.setChecked(false);
            playPauseAffirmation();
            for (MediaPlayer player : new MediaPlayer[]{mpBackgroundMusic, mpBackgroundMusicLibrary, mpBrainwareFrequency}) {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BrainwaveFrequencyFragment && ((BrainwaveFrequencyFragment) fragment).timer != null) {
                    ((BrainwaveFrequencyFragment) fragment).timer.cancel();
                }
            }
            mEditor.putString("affirmationTimer", "");
            mEditor.putBoolean("isAlarmSoundOn", false);
            mEditor.commit();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play_pause:
                playPauseAffirmation();
                break;
            case R.id.btn_timer:
                showSleepTimerDialog();
                break;
            case R.id.btn_sfx:
                startActivity(new Intent(this, SFXActivity.class));
                break;
            case R.id.btn_add_tips:
                startActivity(new Intent(this, UsefulAppTipsActivity.class));
                break;
            case R.id.lyt_share:
                startActivity(new Intent(this, ShareTheLoveActivity.class).putExtra("share", "PlayScreenShare"));
                break;
            case R.id.tv_scenes:
                startActivity(new Intent(this, ScenesActivity.class));
                overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                break;
            case R.id.btn_tutorial:
                // The tour starts on the first page, whose bubbles point at its views.
                setViewPager(0);
                EventBus.getDefault().post(new ViewTutorialGuide(true));
                break;
        }
    }

    public void setViewPager(int page) {
        viewPager.setCurrentItem(page);
    }

    public int getDefaultMaxVolume() {
        return MAX_VOLUME;
    }

    public int getDefaultProgressVolume() {
        return mSharedPreferences.getInt("backgroundMusicVolume", MAX_VOLUME / 2);
    }

    public int getDefaultMaxBrainWaveVolume() {
        return MAX_VOLUME;
    }

    public int getDefaultBrainWaveProgressVolume() {
        return mSharedPreferences.getInt("brainwaveVolume", MAX_VOLUME / 2);
    }

    @Override
    public void setVolumeSeekbarPositionOne(int progress) {
        mEditor.putInt("backgroundMusicVolume", progress).commit();
        applyAudioSettings();
    }

    @Override
    public void setVolumeSeekbarPositionTwo(int progress) {
        mEditor.putInt("brainwaveVolume", progress).commit();
        applyAudioSettings();
    }

    @Override
    public void videoVisibilityOne() {
        toggleSceneVideo();
    }

    @Override
    public void videoVisibilityTwo() {
        toggleSceneVideo();
    }

    @Override
    public void videoVisibilityThree() {
        toggleSceneVideo();
    }

    /**
     * The music page leaves for the device-song picker (false): what plays goes on until the
     * picker returns with songs, so the player has nothing to change.
     */
    @Override
    public void isBackgroundMusic(boolean check) {
    }

    /**
     * Shows the given bubbles one after another.
     */
    @Override
    public void spotLight(TextView textView, List<BubbleShowCaseBuilder> bubbleShowCaseBuilderList) {
        BubbleShowCaseSequence sequence = new BubbleShowCaseSequence();
        for (BubbleShowCaseBuilder builder : bubbleShowCaseBuilderList) {
            sequence.addShowCase(builder);
        }
        sequence.show();
    }

    /**
     * The visualisation page asks for permissions through this activity; the answer goes back to
     * the pages.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The Frequency Sleep Program: Wakefulness for 5 minutes, then Relaxation, Pre-Sleep, Deep
     * Meditation, Dreams and Deep Sleep every 3 minutes; Deep Sleep goes on after it finishes.
     * The brainwave page's timer field holds the running one, so picking another tone cancels it.
     */
    public class CounterClass extends CountDownTimer {

        private int stage = 0;

        public CounterClass() {
            super(SLEEP_PROGRAM_MILLIS, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            playStage(sleepProgramStage(SLEEP_PROGRAM_MILLIS - millisUntilFinished));
        }

        @Override
        public void onFinish() {
            playStage(SLEEP_PROGRAM_STAGES.length - 1);
        }

        private void playStage(int next) {
            if (next == stage) {
                return;
            }
            stage = next;
            mEditor.putString("brainware_frequency_music_file", SLEEP_PROGRAM_STAGES[stage]);
            mEditor.commit();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BrainwaveFrequencyFragment) {
                    ((BrainwaveFrequencyFragment) fragment).setBrainwareFrequencyMusic();
                }
            }
        }
    }

    /**
     * The stage the sleep program is at after the given time.
     */
    static int sleepProgramStage(long elapsedMillis) {
        int stage = 0;
        while (stage + 1 < SLEEP_PROGRAM_STAGES.length && elapsedMillis >= SLEEP_PROGRAM_STAGE_START_MINUTES[stage + 1] * 60 * 1000L) {
            stage++;
        }
        return stage;
    }
}
