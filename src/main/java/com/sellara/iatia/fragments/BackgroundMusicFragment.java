/*
 * Runs the background-music panel of the PlayAffirmations screen. The user can pick one of six
 * looping tracks bundled as assets, or play songs from the device through a second player, and the
 * panel keeps the buttons, the cover art and the track label in step with them. Both players are
 * static fields on PlayAffirmations. The chosen track and the device song list are read from the
 * shared preferences that fetchSongsDetails binds. Taps arrive through onClick and the dialog
 * rows, and most of them end in setBackgroundMusic, which reads the stored choice and switches
 * players. Two pause flags and the current song index carry state between calls, and a chain of
 * guide bubbles runs on first use or when a ViewTutorialGuide event arrives.
 */
package com.sellara.iatia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.aml.veronica.activity.R;
import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence;
import com.sellara.iatia.activity.GoPremium;
import com.sellara.iatia.activity.MusicListActivity;
import com.sellara.iatia.activity.PlayAffirmations;
import com.sellara.iatia.interfaces.IUpgradeFragOne;
import com.sellara.iatia.model.ViewTutorialGuide;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.GlobalMessage;
import com.sellara.iatia.util.SharedPreference;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host must be a PlayAffirmations that also implements IUpgradeFragOne. onAttach casts the
 * context to the interface, and onCreateView, onClick and the tour cast getActivity() to
 * PlayAffirmations, so any other host fails with ClassCastException.
 */
public class BackgroundMusicFragment extends Fragment implements View.OnClickListener {

    /**
     * A ToggleButton flips its checked state before its click listener runs, so
     * btnPlay.isChecked() in onClick is already the new request: true asks for playback and false
     * asks for a pause.
     */
    private ToggleButton btnPlay, btnPlayList;
    private TextView tvMusicBoard;
    private ImageView btnNext, btnPrev, btnVolumeHigh, btnVolumeLow, ivCoverImage, ivBoardPause;
    /**
     * Holds the dialog most recently built by musicBoardText. Each call replaces it, and onResume
     * dismisses whatever it holds.
     */
    private Dialog showingDialogBackgrounMusic;
    private SeekBar sbBackgroundMusic;
    /**
     * The context from onAttach. setBackgroundMusic opens the bundled mp3 assets through it.
     */
    private Context mContext;
    /**
     * The host's interface. It receives seek bar positions, the background-view tap and the notice
     * sent before the playlist screen opens.
     */
    private IUpgradeFragOne callBack;
    /**
     * The target view of the third guide bubble, bound in init.
     */
    private View musicboardBubble;
    private AssetFileDescriptor assetFileDescriptor = null;
    private View vvBackground;
    private FileDescriptor mFileDescriptor;
    private FileInputStream fis;
    /**
     * Checked selects device-library mode in onToggleMusicLibrary. init checks it, and every
     * bundled-track branch of setBackgroundMusic unchecks it and shows the music-off icon.
     */
    private ToggleButton ivSpeaker;
    /**
     * True while the user has device songs paused; a resume, a skip or new songs clear it.
     * setBackgroundMusic reads it to skip reloading a song.
     */
    private boolean isBackgroundMusicPaused = false;
    /**
     * True once the library player has been paused by the play toggle or pushed aside by a bundled
     * track. nextBtn, prevBtn and the play toggle clear it when they resume or reload a song, and
     * onActivityResult and setBackgroundMusic read it to choose whether to restart playback.
     */
    private boolean isBackgroundMusicLibraryPaused = false;
    /**
     * The number of device songs, read from "library_songs_size" in onToggleMusicLibrary and
     * setBackgroundMusic. It sizes the song arrays and bounds currentLibrarySongNumber.
     */
    private int libraryMusicArraySize = 0;
    /**
     * The four arrays that follow run in parallel: index i holds the title, the file path, the
     * cover art and the album-artist text of the i-th device song, read from keys with suffix i.
     */
    private String[] songsTitleArray = null;
    private String[] songsPathArray = null;
    private String[] coverArtPathArray = null;
    private String[] coverArtAlbumNameArray = null;
    /**
     * True for non-premium users. onResume recomputes it each time, and musicBoardText reads it to
     * show the subscription panel and freeze the track list.
     */
    private boolean lock = false;
    /**
     * The index of the device song now loaded into the library player. nextBtn and prevBtn keep it
     * inside 0..libraryMusicArraySize-1, and setBackgroundMusic resets it to 0 when the list has
     * shrunk below it.
     */
    private int currentLibrarySongNumber = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement
        // IUpgradeFragOne, which is earlier than any later callback would fail.
        callBack = (IUpgradeFragOne) context;
        mContext = context;
        System.out.println("on attach");
    }

    /**
     * EventBus calls this on the main thread because the bubbles touch views. It sets the stored
     * first-run flag to false, the same state in which onResume starts the tour, and then shows
     * the tour at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewTutorialGuide(ViewTutorialGuide event) {
        SharedPreference.getInstance().setFirstTimeComplete(getActivity(), false);
        setSpotLight();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means guide events reach this
        // fragment only while it is started. An event posted while it is stopped is not delivered
        // to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Inflates the panel, binds the views through init, then sets the volume bar from the host's
     * defaults. setMax must come before setProgress, because a seek bar clamps progress to its
     * current maximum.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_background, container, false);
        init(view);
        sbBackgroundMusic.setMax(((PlayAffirmations) getActivity()).getDefaultMaxVolume());
        sbBackgroundMusic.setProgress(((PlayAffirmations) getActivity()).getDefaultProgressVolume());
        sbBackgroundMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for every change, including the setProgress calls from the volume buttons
                // in onClick, so the host hears each step whether it came from a drag or a button.
                callBack.setVolumeSeekbarPositionOne(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Premium status is read again on every resume, so a purchase made in GoPremium changes
        // the lock the next time the dialog is built.
        if (!SharedPreference.getInstance().isPremium(getActivity())) {

            lock = true;
        } else
            lock = false;
        // A dialog built under the old lock value would still show the old locked or unlocked
        // layout, so it is closed. Reopening the board builds it fresh.
        if (showingDialogBackgrounMusic != null) showingDialogBackgrounMusic.dismiss();
        // Starts the tour until the first-run flag reads true. The flag is only written here
        // through onViewTutorialGuide, and any other writer lives in code this class calls.
        if (!SharedPreference.getInstance().getFirstTimeComplete(getActivity()))
            setSpotLight();

    }

    /**
     * Builds nine bubbles and chains them in one sequence. Each tap moves on through CommonUtils'
     * shared listener, except on the last bubble. Several targets are found through
     * getActivity().findViewById, so they belong to the activity's layout rather than this
     * fragment's view, and all of those ids must exist there when the tour starts.
     */
    public void setSpotLight() {
        // The first bubble points at the board label, so init must have bound tvMusicBoard before
        // the tour runs.
        BubbleShowCaseBuilder play = new BubbleShowCaseBuilder(getActivity())
                .title("Play Screen")
                .description("Let's go through a series of\ninstructions first. Just tap the screen\nto go to the next popup")
                .targetView(tvMusicBoard)
                .arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)
                .backgroundColor(R.color.toolbarColor)
                .textColor(Color.WHITE)
                .listener(CommonUtils.bubbleShowCaseListener);

        BubbleShowCaseBuilder playMusic = new BubbleShowCaseBuilder(getActivity())
                .description("Play Soundbites/Affirmations\n")
                .targetView(getActivity().findViewById(R.id.btn_play_pause))
                .backgroundColor(R.color.toolbarColor)
                .textColor(Color.WHITE)
                .arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)
                .listener(CommonUtils.bubbleShowCaseListener);

        BubbleShowCaseBuilder speakerBubble = new BubbleShowCaseBuilder(getActivity())
                .description("Add Background Music\n")
                .targetView(musicboardBubble)
                .backgroundColor(R.color.toolbarColor)
                .textColor(Color.WHITE)
                .arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)
                .listener(CommonUtils.bubbleShowCaseListener);

        BubbleShowCaseBuilder speakerBubbleOption = new BubbleShowCaseBuilder(getActivity())
                .description("Add Songs From Your Device\n")
                .targetView(ivSpeaker)
                .backgroundColor(R.color.toolbarColor)
                .textColor(Color.WHITE)
                .arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)
                .listener(CommonUtils.bubbleShowCaseListener);

        BubbleShowCaseBuilder timer = new BubbleShowCaseBuilder(getActivity())
                .description("Add a Sleep Timer\n")
                .targetView(getActivity().findViewById(R.id.btn_timer))
                .backgroundColor(R.color.toolbarColor)
                .textColor(Color.WHITE)
                .arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)
                .listener(CommonUtils.bubbleShowCaseListener);

        BubbleShowCaseBuilder appTips = new BubbleShowCaseBuilder(getActivity())
                .description("Useful App Tips\n")
                .targetView(getActivity().findViewById(R.id.btn_add_tips))
                .backgroundColor(R.color.toolbarColor)
                .textColor(Color.WHITE)
                .arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)
                .listener(CommonUtils.bubbleShowCaseListener);

        BubbleShowCaseBuilder scenes = new BubbleShowCaseBuilder(getActivity())
                .description("\nChange Background Scenes")
                .targetView(getActivity().findViewById(R.id.tv_scenes))
                .backgroundColor(R.color.toolbarColor)
                .textColor(Color.WHITE)
                .arrowPosition(BubbleShowCase.ArrowPosition.TOP)
                .listener(CommonUtils.bubbleShowCaseListener);

        BubbleShowCaseBuilder shareRate = new BubbleShowCaseBuilder(getActivity())
                .description("\nPlease Share & Rate This App")
                .targetView(getActivity().findViewById(R.id.lyt_share))
                .backgroundColor(R.color.toolbarColor)
                .textColor(Color.WHITE)
                .arrowPosition(BubbleShowCase.ArrowPosition.TOP)
                .listener(CommonUtils.bubbleShowCaseListener);

        // The last bubble has no arrow position and uses a swipe drawable. All four dismissal
        // paths below close it and move the host's pager to page 1, so the tour always ends on
        // that page.
        BubbleShowCaseBuilder frequency = new BubbleShowCaseBuilder(getActivity())
                .description("Swipe Left to View Frequency\n")
                .targetView(getActivity().findViewById(R.id.btn_play_pause))
                .backgroundColor(R.color.toolbarColor)
                .backgroundDrawable(R.drawable.swipte_arrow)
                .textColor(Color.WHITE)
                .listener(new BubbleShowCaseListener() {
                    @Override
                    public void onTargetClick(final BubbleShowCase bubbleShowCase) {
                        bubbleShowCase.dismiss();
                        ((PlayAffirmations) getActivity()).setViewPager(1);

                    }

                    @Override
                    public void onCloseActionImageClick(final BubbleShowCase bubbleShowCase) {
                        bubbleShowCase.dismiss();
                        ((PlayAffirmations) getActivity()).setViewPager(1);

                    }

                    @Override
                    public void onBackgroundDimClick(final BubbleShowCase bubbleShowCase) {
                        bubbleShowCase.dismiss();
                        ((PlayAffirmations) getActivity()).setViewPager(1);

                    }

                    @Override
                    public void onBubbleClick(final BubbleShowCase bubbleShowCase) {
                        bubbleShowCase.dismiss();
                        ((PlayAffirmations) getActivity()).setViewPager(1);

                    }
                });

        // The bubbles appear in the order they are added here. Reordering these calls reorders the
        // tour.
        new BubbleShowCaseSequence()
                .addShowCase(play)
                .addShowCase(playMusic)
                .addShowCase(speakerBubble)
                .addShowCase(speakerBubbleOption)
                .addShowCase(timer)
                .addShowCase(appTips)
                .addShowCase(scenes)
                .addShowCase(shareRate)
                .addShowCase(frequency)
                .show();
    }


    /**
     * Binds every control, routes their clicks to onClick, then sets the starting state. The order
     * matters: statusOfSpeaker and the alpha changes need the buttons already bound.
     */
    private void init(@NonNull View view) {
        btnPlay = view.findViewById(R.id.btn_play);
        ivSpeaker = view.findViewById(R.id.iv_speaker);
        tvMusicBoard = view.findViewById(R.id.tv_musicboard);
        btnNext = view.findViewById(R.id.btn_next);
        btnPrev = view.findViewById(R.id.btn_prev);
        btnPlayList = view.findViewById(R.id.btn_play_list);
        btnVolumeLow = view.findViewById(R.id.btn_volume_low);
        btnVolumeHigh = view.findViewById(R.id.btn_volume_high);
        sbBackgroundMusic = view.findViewById(R.id.sb_backgroundMusic);
        vvBackground = view.findViewById(R.id.vv_background);
        ivBoardPause = view.findViewById(R.id.iv_board_pause);
        ivCoverImage = view.findViewById(R.id.iv_cover_image);
        musicboardBubble = view.findViewById(R.id.musicboard_spot_light);

        btnPlay.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        ivSpeaker.setOnClickListener(this);
        btnPlayList.setOnClickListener(this);
        btnVolumeLow.setOnClickListener(this);
        tvMusicBoard.setOnClickListener(this);
        ivBoardPause.setOnClickListener(this);
        vvBackground.setOnClickListener(this);
        btnVolumeHigh.setOnClickListener(this);
        // setChecked does not fire the click listener, so onToggleMusicLibrary does not run here.
        // Library mode only looks on until the user taps the speaker.
        ivSpeaker.setChecked(true);
        // Disables the transport buttons and leaves only the playlist button usable.
        statusOfSpeaker("playListOnly");
        btnPlayList.setAlpha(0.5f);
        ivCoverImage.setAlpha(0.5f);
        // On a fresh instance libraryMusicArraySize is still 0, so this call only binds the shared
        // preferences. Fields survive when the view is recreated, though, and then the arrays are
        // reloaded from the old size.
        fetchSongsDetails();
        // mpBackgroundMusic is read without a null check, so the host must create it before this
        // view is inflated. The pause overlay is shown only while a bundled track is actually
        // playing.
        if (PlayAffirmations.mpBackgroundMusic.isPlaying()) {
            ivBoardPause.setVisibility(View.VISIBLE);
            ivBoardPause.setImageResource(R.drawable.ic_baseline_pause_24);
        } else ivBoardPause.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the transport buttons to one of four layouts named by the string. Each one disables
     * prev, play and next and dims them. They differ in whether the playlist button stays enabled
     * (only "playListOnly" keeps it), whether play is checked, and the cover image alpha. Any
     * other string changes nothing.
     */
    private void statusOfSpeaker(String speakerNotify) {
        if (speakerNotify.equals("playListOnly")) {
            btnPrev.setEnabled(false);
            btnPlay.setEnabled(false);
            btnNext.setEnabled(false);
            btnPlayList.setEnabled(true);
            btnPlay.setChecked(true);
            btnPrev.setBackgroundResource(R.drawable.prev_btn);
            btnNext.setBackgroundResource(R.drawable.next_btn);
            btnPlay.setBackgroundResource(R.drawable.play_btn);
            btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
            btnPlay.setAlpha(0.5f);
            btnNext.setAlpha(0.5f);
            btnPrev.setAlpha(0.5f);
        } else if (speakerNotify.equals("speakerOff")) {
            btnPrev.setEnabled(false);
            btnPlay.setEnabled(false);
            btnNext.setEnabled(false);
            btnPlayList.setEnabled(false);
            btnPlay.setChecked(true);
            btnPrev.setBackgroundResource(R.drawable.prev_btn);
            btnNext.setBackgroundResource(R.drawable.next_btn);
            btnPlay.setBackgroundResource(R.drawable.play_btn);
            btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
            btnPlay.setAlpha(0.5f);
            btnNext.setAlpha(0.5f);
            btnPrev.setAlpha(0.5f);
            ivCoverImage.setAlpha(0.5f);
        } else if (speakerNotify.equals("musicSelected")) {
            btnPrev.setEnabled(false);
            btnPlay.setEnabled(false);
            btnNext.setEnabled(false);
            btnPlayList.setEnabled(false);
            // With a bundled track picked, the cover shows the fixed logo at full opacity, while
            // the playlist button is dimmed and disabled.
            ivCoverImage.setImageResource(R.drawable.music_logo);
            btnPrev.setBackgroundResource(R.drawable.prev_btn);
            btnNext.setBackgroundResource(R.drawable.next_btn);
            btnPlay.setBackgroundResource(R.drawable.play_btn);
            btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
            ivCoverImage.setAlpha(1.0f);
            btnPlay.setAlpha(0.5f);
            btnNext.setAlpha(0.5f);
            btnPrev.setAlpha(0.5f);
            btnPlayList.setAlpha(0.5f);
        } else if (speakerNotify.equals("musicBoardPlay")) {
            btnPrev.setEnabled(false);
            btnPlay.setEnabled(false);
            btnNext.setEnabled(false);
            btnPlayList.setEnabled(false);

            btnPrev.setBackgroundResource(R.drawable.prev_btn);
            btnNext.setBackgroundResource(R.drawable.next_btn);
            btnPlay.setBackgroundResource(R.drawable.play_btn);
            btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
            btnPlay.setAlpha(0.5f);
            btnNext.setAlpha(0.5f);
            btnPrev.setAlpha(0.5f);
        }

    }

    private void fetchSongsDetails() {
        // Rebinds the shared static preferences and editor on PlayAffirmations, which the rest of
        // this class reads without a null check.
        PlayAffirmations.mSharedPreferences = getActivity().getSharedPreferences(GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE);
        PlayAffirmations.mEditor = PlayAffirmations.mSharedPreferences.edit();
        // With a size of 0 the arrays keep whatever they held before, which is null on a fresh
        // instance. Callers that test songsTitleArray for null rely on this.
        if (libraryMusicArraySize > 0) {
            songsTitleArray = new String[libraryMusicArraySize];
            songsPathArray = new String[libraryMusicArraySize];
            coverArtPathArray = new String[libraryMusicArraySize];
            coverArtAlbumNameArray = new String[libraryMusicArraySize];
            // Reads the title, path and cover-art string for each index and defaults to an empty
            // string when a key is missing. coverArtAlbumNameArray is allocated here but filled
            // only by setBackgroundMusic.
            for (int i = 0; i < libraryMusicArraySize; i++) {
                songsTitleArray[i] = PlayAffirmations.mSharedPreferences.getString("library_song_" + i, "");
                songsPathArray[i] = PlayAffirmations.mSharedPreferences.getString("library_path_" + i, "");
                coverArtPathArray[i] = PlayAffirmations.mSharedPreferences.getString("cover_album_path_" + i, "");
            }
        }
    }


    @Override
    public void onClick(@NonNull View v) {
        // Dispatches on the view id. Every control registered in init has a case, and other ids
        // fall through with no effect.
        switch (v.getId()) {
            case R.id.btn_next:
                nextBtn();
                break;
            case R.id.btn_play:
                // The toggle has already flipped, so the checked state passed here is the
                // requested state, not the one shown before the tap.
                onTogglePlayPauseBackgroundMusic(btnPlay.isChecked());
                break;
            case R.id.btn_play_list:
                // The host is told first, then MusicListActivity opens with request code 2000.
                // onActivityResult handles the result under that code.
                callBack.isBackgroundMusic(false);
                startActivityForResult(new Intent(getActivity(), MusicListActivity.class), 2000);
                // Replaces the default transition with a slide-up, which must be called right
                // after startActivity to take effect.
                getActivity().overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                break;
            case R.id.btn_prev:
                prevBtn();
                break;
            case R.id.btn_volume_high:
                // One step up. The seek bar clamps at its maximum, so at the top this does nothing
                // and the listener does not fire.
                sbBackgroundMusic.setProgress(sbBackgroundMusic.getProgress() + 1);
                break;
            case R.id.btn_volume_low:
                // One step down. Progress cannot go below the bar's minimum, so at 0 a tap has no
                // effect.
                sbBackgroundMusic.setProgress(sbBackgroundMusic.getProgress() - 1);
                break;
            case R.id.iv_board_pause:
                // The board overlay toggles only the bundled-track player and swaps its icon to
                // match. The library player is untouched.
                if (!PlayAffirmations.mpBackgroundMusic.isPlaying()) {
                    PlayAffirmations.mpBackgroundMusic.start();
                    ivBoardPause.setImageResource(R.drawable.ic_baseline_pause_24);
                } else {
                    PlayAffirmations.mpBackgroundMusic.pause();
                    ivBoardPause.setImageResource(R.drawable.play_btn);
                }
                break;
            case R.id.iv_speaker:
                onToggleMusicLibrary(ivSpeaker.isChecked());
                break;
            case R.id.tv_musicboard:
                // The dialog is built and shown first. The label is then disabled for 3000 ms so
                // that quick taps cannot stack several dialogs.
                musicBoardText();
                // Block repeated taps while the dialog opens
                tvMusicBoard.setEnabled(false);
                tvMusicBoard.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvMusicBoard.setEnabled(true);
                    }
                }, 3000);
                break;
            case R.id.vv_background:
                // Forwarded to the host unchanged. This fragment keeps no state for it.
                callBack.videoVisibilityOne();

                break;
        }
    }

    /**
     * Moves to the next device song only when there are at least two. For example, with 3 songs at
     * index 1 it loads index 2. At index 2 the increment gives 3, which is not below 3, so the
     * else branch steps back to 2 and the last song keeps playing.
     */
    private void nextBtn() {
        if (libraryMusicArraySize > 1) {
            currentLibrarySongNumber++;
            if (currentLibrarySongNumber < libraryMusicArraySize) {
                // The player must be stopped and reset to its idle state before it can accept a
                // new data source.
                PlayAffirmations.mpBackgroundMusicLibrary.stop();
                PlayAffirmations.mpBackgroundMusicLibrary.reset();
                // Skipping while paused starts playback, so the play button is re-enabled and
                // shown as pause, the controls return to full opacity, and both pause flags are
                // cleared to match the playing player.
                if (isBackgroundMusicLibraryPaused) {
                    btnPlay.setChecked(true);
                    btnPlay.setEnabled(true);
                    btnPlay.setBackgroundResource(R.drawable.ic_baseline_pause_24);
                    btnPlay.setAlpha(1.0f);
                    btnNext.setAlpha(1.0f);
                    btnPrev.setAlpha(1.0f);
                    isBackgroundMusicLibraryPaused = false;
                    isBackgroundMusicPaused = false;
                }
                try {
                    // The order setDataSource, prepare, start is the one a reset MediaPlayer
                    // requires. prepare() blocks the main thread while the file is opened.
                    PlayAffirmations.mpBackgroundMusicLibrary.setDataSource(songsPathArray[currentLibrarySongNumber]);
                    PlayAffirmations.mpBackgroundMusicLibrary.prepare();
                    PlayAffirmations.mpBackgroundMusicLibrary.start();
                    // Restores the generic board label, because the bundled-track name no longer
                    // applies once a device song plays.
                    tvMusicBoard.setText(R.string.musicboard);
                    // The cover art is stored in preferences as Base64 text. Invalid text makes
                    // decode throw, which the catch below turns into the logo.
                    byte[] data = Base64.decode(coverArtPathArray[currentLibrarySongNumber], Base64.DEFAULT);
                    if (data != null) {
                        // decodeByteArray returns null when the bytes are not an image, which the
                        // checks below send to the logo instead of an empty drawable.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Drawable d = new BitmapDrawable(getResources(), bitmap);

                        if (bitmap == null)
                            ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                        else if (bitmap.getWidth() == -1 || bitmap.getHeight() == -1)
                            ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                        else
                            ivCoverImage.setImageDrawable(d);

                    } else
                        ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                } catch (Exception e) {
                    // Any failure, whether in loading the song or decoding its art, leaves the
                    // logo showing, and the index has already moved to the new song.
                    ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                    e.printStackTrace();
                }
            } else
                currentLibrarySongNumber = currentLibrarySongNumber - 1;
        }
    }

    /**
     * Handles two request codes. Code 100 sets the board label from an "item" extra, and code 2000
     * is the music list. Other codes and non-OK results for 2000 leave the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            // With no result intent, for example after the user backs out, the label falls back to
            // the generic board text.
            tvMusicBoard.setText(data == null ? getString(R.string.musicboard) : data.getStringExtra("item"));
        } else if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                // Any OK result from the list brightens the transport controls before playback is
                // chosen below.
                btnPlay.setAlpha(1.0f);
                btnNext.setAlpha(1.0f);
                btnPrev.setAlpha(1.0f);
                // Read here so that a paused library player restarts only when the list reported
                // that new songs were loaded.
                boolean isNewSongLoaded = PlayAffirmations.mSharedPreferences.getBoolean("new_songs_loaded", false);

                // The library player takes precedence. Each branch that starts it also runs
                // setBackgroundMusic, which reads the stored choice and may pause it again or load
                // a bundled track instead.
                if (PlayAffirmations.mpBackgroundMusicLibrary != null) {
                    if (PlayAffirmations.mpBackgroundMusicLibrary.isPlaying()) {
                        PlayAffirmations.mpBackgroundMusicLibrary.start();
                        setBackgroundMusic();
                    } else if (!isBackgroundMusicLibraryPaused) {
                        PlayAffirmations.mpBackgroundMusicLibrary.start();
                        setBackgroundMusic();
                    } else if (isBackgroundMusicLibraryPaused && isNewSongLoaded) {
                        PlayAffirmations.mpBackgroundMusicLibrary.start();
                        isBackgroundMusicPaused = false;
                        setBackgroundMusic();
                    }
                } else if (PlayAffirmations.mpBackgroundMusic != null) {
                    if (!PlayAffirmations.mpBackgroundMusic.isPlaying()) {
                        // This branch is only reached when the library player is null. start()
                        // runs here on the main thread, before setBackgroundMusic stops, resets or
                        // reloads the same player.
                        PlayAffirmations.mpBackgroundMusic.start();
                        setBackgroundMusic();
                    }
                }
                // The bundled-track overlay is hidden after every OK result, even when
                // setBackgroundMusic has just shown it.
                ivBoardPause.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Switches device-library mode on or off from the speaker toggle's new checked state. When
     * turning on, it first refreshes the song count and then branches on whether a bundled track
     * is the stored choice. Turning off resets and dims all the controls and pauses the library
     * player if it is playing.
     */
    public void onToggleMusicLibrary(boolean isLibraryChecked) {
        if (isLibraryChecked) {
            ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_24);
            btnPlayList.setAlpha(1.0f);
            String musicName = PlayAffirmations.mSharedPreferences.getString("background_music_file", "");
            libraryMusicArraySize = PlayAffirmations.mSharedPreferences.getInt("library_songs_size", 0);
            // These six names are the bundled tracks. When one of them is stored, library mode
            // only enables the playlist button and play without starting any device song.
            if (musicName.equals("Dreams") || musicName.equals("For Love") || musicName.equals("Inspiring Piano") || musicName.equals("Love-Story") || musicName.equals("Meditation") || musicName.equals("Yoga Relaxation")) {
                libraryMusicArraySize = PlayAffirmations.mSharedPreferences.getInt("library_songs_size", 0);
                btnPlayList.setBackgroundResource(R.drawable.load_music_background_music_button_selector);
                btnPlayList.setEnabled(true);
                // Loads the arrays only once, while they are still null. A later change in size is
                // picked up by setBackgroundMusic, not here.
                if (songsTitleArray == null)
                    fetchSongsDetails();
                // With device songs available, play is enabled but unchecked, so the next tap on
                // it requests playback.
                if (libraryMusicArraySize > 0) {
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                    btnPlay.setChecked(false);
                    btnPlay.setEnabled(true);
                    btnPlay.setAlpha(0.5f);
                    btnNext.setAlpha(0.5f);
                    btnPrev.setAlpha(0.5f);
                } else {
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                    btnPlay.setChecked(false);
                }
            } else {
                // No bundled track is stored. With device songs saved, library playback resumes
                // right away; with none, all controls go to the speaker-off layout.
                if (libraryMusicArraySize > 0) {
                    if (songsTitleArray == null)
                        fetchSongsDetails();
                    // songsTitleArray was filled by fetchSongsDetails for this same positive size,
                    // so its length equals libraryMusicArraySize here.
                    if (songsTitleArray.length > 0) {
                        statusOfSpeaker("playListOnly");
                        if (PlayAffirmations.mpBackgroundMusicLibrary != null) {
                            // Resumes the library player where it stopped, without reloading a
                            // file, and clears the device pause flag to match.
                            PlayAffirmations.mpBackgroundMusicLibrary.start();
                            isBackgroundMusicPaused = false;
                            btnPlay.setAlpha(1.0f);
                            btnPlay.setEnabled(true);
                            btnPlay.setBackgroundResource(R.drawable.ic_baseline_pause_24);
                        }
                    }
                } else {
                    statusOfSpeaker("speakerOff");
                }
                btnPlayList.setBackgroundResource(R.drawable.load_music_background_music_button_selector);
                btnPlayList.setEnabled(true);
            }

        } else {
            btnPlay.setBackgroundResource(R.drawable.play_btn);
            btnPlay.setChecked(false);
            btnPrev.setBackgroundResource(R.drawable.prev_btn);
            btnPrev.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.next_btn);
            btnNext.setEnabled(false);
            ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
            btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
            btnPlayList.setEnabled(false);
            if (PlayAffirmations.mpBackgroundMusicLibrary.isPlaying())
                PlayAffirmations.mpBackgroundMusicLibrary.pause();
            btnPlay.setAlpha(0.5f);
            btnNext.setAlpha(0.5f);
            btnPrev.setAlpha(0.5f);
            btnPlayList.setAlpha(0.5f);

        }
    }

    /**
     * Moves to the previous device song when there are at least two. For example, at index 2 it
     * loads index 1. At index 0 the decrement gives -1, which fails the range check, so the else
     * branch sets the index back to 0 and the first song keeps playing.
     */
    private void prevBtn() {
        if (libraryMusicArraySize > 1) {
            currentLibrarySongNumber--;
            if ((currentLibrarySongNumber > -1) && (currentLibrarySongNumber < libraryMusicArraySize)) {
                PlayAffirmations.mpBackgroundMusicLibrary.stop();
                PlayAffirmations.mpBackgroundMusicLibrary.reset();
                // Going back while paused starts playback, so the play button becomes pause and
                // both pause flags are cleared.
                if (isBackgroundMusicLibraryPaused) {
                    btnPlay.setChecked(true);
                    btnPlay.setEnabled(true);
                    btnPlay.setBackgroundResource(R.drawable.ic_baseline_pause_24);
                    isBackgroundMusicLibraryPaused = false;
                    isBackgroundMusicPaused = false;
                }
                try {
                    // The same reset-then-load order as nextBtn, with the same fallback to the
                    // logo when the art cannot be shown.
                    PlayAffirmations.mpBackgroundMusicLibrary.setDataSource(songsPathArray[currentLibrarySongNumber]);
                    PlayAffirmations.mpBackgroundMusicLibrary.prepare();
                    PlayAffirmations.mpBackgroundMusicLibrary.start();
                    tvMusicBoard.setText(R.string.musicboard);
                    byte[] data = Base64.decode(coverArtPathArray[currentLibrarySongNumber], Base64.DEFAULT);
                    if (data != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Drawable d = new BitmapDrawable(getResources(), bitmap);

                        if (bitmap == null)
                            ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                        else if (bitmap.getWidth() == -1 || bitmap.getHeight() == -1)
                            ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                        else
                            ivCoverImage.setImageDrawable(d);

                    } else
                        ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                } catch (Exception e) {
                    ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                    e.printStackTrace();
                }
            } else
                currentLibrarySongNumber = 0;
        }

    }

    /**
     * Applies the play toggle. A checked toggle stops the bundled-track player and then resumes or
     * reloads the current device song, provided a library player exists. An unchecked toggle
     * pauses the device song and sets both pause flags. Nothing happens when checked and the
     * library player is null.
     */
    public void onTogglePlayPauseBackgroundMusic(boolean isChecked) {
        if (isChecked) {
            if (PlayAffirmations.mpBackgroundMusicLibrary != null) {

                btnPlay.setBackgroundResource(R.drawable.pause_background_button_selector);
                // Only one source plays at a time, so the bundled-track player is stopped and
                // reset before any device song starts.
                PlayAffirmations.mpBackgroundMusic.stop();
                PlayAffirmations.mpBackgroundMusic.reset();
                // A user pause is undone by resuming at the same position. prev and next come back
                // because a device song is playing again.
                if (isBackgroundMusicLibraryPaused) {
                    tvMusicBoard.setText(getText(R.string.musicboard));
                    PlayAffirmations.mpBackgroundMusicLibrary.start();
                    isBackgroundMusicLibraryPaused = false;
                    isBackgroundMusicPaused = false;
                    ivCoverImage.setAlpha(1.0f);
                    btnPrev.setBackgroundResource(R.drawable.prev_btn);
                    btnPrev.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.next_btn);
                    btnNext.setEnabled(true);

                } else if (PlayAffirmations.mpBackgroundMusicLibrary.isPlaying()) {
                    PlayAffirmations.mpBackgroundMusicLibrary.stop();
                    PlayAffirmations.mpBackgroundMusicLibrary.reset();

                    btnPlay.setBackgroundResource(R.drawable.pause_background_button_selector);

                    try {
                        // songsPathArray is indexed without a null check. If the arrays were never
                        // loaded, the resulting exception is caught and only printed, and the
                        // player stays reset.
                        PlayAffirmations.mpBackgroundMusicLibrary.setDataSource(songsPathArray[currentLibrarySongNumber]);
                        PlayAffirmations.mpBackgroundMusicLibrary.prepare();
                        PlayAffirmations.mpBackgroundMusicLibrary.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ivCoverImage.setAlpha(1.0f);
                    PlayAffirmations.mpBackgroundMusicLibrary.stop();
                    PlayAffirmations.mpBackgroundMusicLibrary.reset();
                    btnPlay.setBackgroundResource(R.drawable.pause_background_button_selector);
                    try {
                        PlayAffirmations.mpBackgroundMusicLibrary.setDataSource(songsPathArray[currentLibrarySongNumber]);
                        PlayAffirmations.mpBackgroundMusicLibrary.prepare();
                        PlayAffirmations.mpBackgroundMusicLibrary.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            // Pausing sets both flags, so setBackgroundMusic and onActivityResult later treat the
            // library as paused by the user. Nothing is changed when it is not playing.
            btnPlay.setBackgroundResource(R.drawable.play_background_button_selector);
            if (PlayAffirmations.mpBackgroundMusicLibrary.isPlaying()) {
                PlayAffirmations.mpBackgroundMusicLibrary.pause();
                isBackgroundMusicPaused = true;
                isBackgroundMusicLibraryPaused = true;
                ivCoverImage.setAlpha(0.5f);
            }
        }
    }


    /**
     * Builds and shows the track-picker dialog. It highlights the stored track, shows or hides the
     * subscription panel according to lock, and wires the subscribe, done and six track rows. Each
     * row stores its name, closes the dialog and calls setBackgroundMusic, so the dialog is the
     * only place in this class that writes "background_music_file".
     */
    public void musicBoardText() {

        showingDialogBackgrounMusic = new Dialog(getActivity(), R.style.Theme_AppCompat_Light_DarkActionBar);
        // The window animation is set before setContentView and show, so it applies when the
        // dialog opens.
        showingDialogBackgrounMusic.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        showingDialogBackgrounMusic.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showingDialogBackgrounMusic.setContentView(R.layout.background_music_list_dialog);
        Button musicboardDoneButton = showingDialogBackgrounMusic.findViewById(R.id.btn_background_music_done);
        ConstraintLayout premiumClayout = showingDialogBackgrounMusic.findViewById(R.id.subscriptionCL);
        Button btnSubscribe = showingDialogBackgrounMusic.findViewById(R.id.btn_view_subscription);

        RelativeLayout relativeDreams, relativeForLove, relativeYogaRelaxation, relativeInspiringPiano, relativeLoveStory, relativeMeditation;
        ScrollView scrollView;
        relativeDreams = showingDialogBackgrounMusic.findViewById(R.id.lyt_dreams);
        relativeForLove = showingDialogBackgrounMusic.findViewById(R.id.lyt_for_love);
        relativeYogaRelaxation = showingDialogBackgrounMusic.findViewById(R.id.lyt_yoga_relaxation);
        relativeInspiringPiano = showingDialogBackgrounMusic.findViewById(R.id.lyt_inspiring_piano);
        relativeLoveStory = showingDialogBackgrounMusic.findViewById(R.id.lyt_love_story);
        relativeMeditation = showingDialogBackgrounMusic.findViewById(R.id.lyt_meditation);
        scrollView = showingDialogBackgrounMusic.findViewById(R.id.musicboardScrollview);
        TextView tvDreams, tvForLove, tvYogaRelaxation, tvInspiringPiano, tvLoveStory, tvMeditation;
        tvDreams = showingDialogBackgrounMusic.findViewById(R.id.txt_dreams);
        tvForLove = showingDialogBackgrounMusic.findViewById(R.id.txt_for_love);
        tvYogaRelaxation = showingDialogBackgrounMusic.findViewById(R.id.txt_yoga_relaxation);
        tvInspiringPiano = showingDialogBackgrounMusic.findViewById(R.id.txt_inspiring_piano);
        tvLoveStory = showingDialogBackgrounMusic.findViewById(R.id.txt_love_story);
        tvMeditation = showingDialogBackgrounMusic.findViewById(R.id.txt_meditation);

        // Only the stored track's name is recolored, and the if-else chain allows at most one. An
        // unknown or empty name leaves all six at the layout's color.
        String musicName = PlayAffirmations.mSharedPreferences.getString("background_music_file", "");
        if (musicName.equals("Dreams"))
            tvDreams.setTextColor(Color.parseColor("#f64c73"));
        else if (musicName.equals("For Love"))
            tvForLove.setTextColor(Color.parseColor("#f64c73"));
        else if (musicName.equals("Yoga Relaxation"))
            tvYogaRelaxation.setTextColor(Color.parseColor("#f64c73"));
        else if (musicName.equals("Inspiring Piano"))
            tvInspiringPiano.setTextColor(Color.parseColor("#f64c73"));
        else if (musicName.equals("Love-Story"))
            tvLoveStory.setTextColor(Color.parseColor("#f64c73"));
        else if (musicName.equals("Meditation"))
            tvMeditation.setTextColor(Color.parseColor("#f64c73"));

        // Unlocked users get the selector background on each row and no subscription panel. The
        // row click listeners below are attached in both cases.
        if (!lock) {

            premiumClayout.setVisibility(View.GONE);
            relativeDreams.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            relativeInspiringPiano.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            relativeYogaRelaxation.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            relativeForLove.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            relativeMeditation.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            relativeLoveStory.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
        } else {
            premiumClayout.setVisibility(View.VISIBLE);
            // Locked list: swallow touches so it cannot scroll
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before GoPremium starts, and onResume recomputes lock on
                // return.
                showingDialogBackgrounMusic.dismiss();
                startActivity(new Intent(getActivity(), GoPremium.class));
            }
        });

        musicboardDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                showingDialogBackgrounMusic.dismiss();
            }
        });

        relativeDreams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // The name must be written before setBackgroundMusic reads it back. commit()
                // writes synchronously. statusOfSpeaker sets the selection layout first, and
                // setBackgroundMusic then overrides the button states it needs.
                PlayAffirmations.mEditor.putString("background_music_file", "Dreams");
                PlayAffirmations.mEditor.commit();
                showingDialogBackgrounMusic.dismiss();
                statusOfSpeaker("musicSelected");
                setBackgroundMusic();
            }
        });

        relativeForLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // The same steps as the row above, with its own stored name. The name must match a
                // branch in setBackgroundMusic exactly.
                PlayAffirmations.mEditor.putString("background_music_file", "For Love");
                PlayAffirmations.mEditor.commit();
                showingDialogBackgrounMusic.dismiss();
                statusOfSpeaker("musicSelected");
                setBackgroundMusic();
            }
        });

        relativeYogaRelaxation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                PlayAffirmations.mEditor.putString("background_music_file", "Yoga Relaxation");
                PlayAffirmations.mEditor.commit();
                showingDialogBackgrounMusic.dismiss();
                statusOfSpeaker("musicSelected");
                setBackgroundMusic();
            }
        });

        relativeLoveStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // The stored key uses a hyphen, and setBackgroundMusic matches that exact spelling
                // while displaying "Love Story".
                PlayAffirmations.mEditor.putString("background_music_file", "Love-Story");
                PlayAffirmations.mEditor.commit();
                showingDialogBackgrounMusic.dismiss();
                statusOfSpeaker("musicSelected");
                setBackgroundMusic();
            }
        });

        relativeInspiringPiano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                PlayAffirmations.mEditor.putString("background_music_file", "Inspiring Piano");
                PlayAffirmations.mEditor.commit();
                showingDialogBackgrounMusic.dismiss();
                statusOfSpeaker("musicSelected");
                setBackgroundMusic();
            }
        });

        relativeMeditation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                PlayAffirmations.mEditor.putString("background_music_file", "Meditation");
                PlayAffirmations.mEditor.commit();
                showingDialogBackgrounMusic.dismiss();
                statusOfSpeaker("musicSelected");
                setBackgroundMusic();
            }
        });
        showingDialogBackgrounMusic.show();
    }

    /**
     * Reads the stored choice and switches playback to it. Both names empty only resets the label.
     * One of six bundled names pauses the library player, resets the controls and loops that
     * asset. Any other non-empty value except "0" reloads the device list and plays the current
     * song. Everything else disables the label and volume controls.
     */
    public void setBackgroundMusic() {

        String musicName = PlayAffirmations.mSharedPreferences.getString("background_music_file", "");
        System.out.println("background music: " + musicName);
        PlayAffirmations.mSharedPreferences.getString("cover_album", "");
        String songName = PlayAffirmations.mSharedPreferences.getString("background_music_song_name", "");


        // The board pause overlay is shown on every path, before the choice is known.
        ivBoardPause.setVisibility(View.VISIBLE);
        // Nothing has been picked from either source, so only the generic label is set and no
        // player is touched.
        if (musicName.equals("") && songName.equals("")) {
            tvMusicBoard.setText(R.string.musicboard);
        } else if (musicName.equals("Dreams")) {
            try {

                btnVolumeHigh.setVisibility(View.VISIBLE);
                btnVolumeLow.setVisibility(View.VISIBLE);
                sbBackgroundMusic.setVisibility(View.VISIBLE);
                // The library player is paused, and its flag set, unless it is already flagged
                // paused and idle. Either way a device song no longer plays over the bundled
                // track.
                if (isBackgroundMusicLibraryPaused && !PlayAffirmations.mpBackgroundMusicLibrary.isPlaying()) {

                } else {
                    PlayAffirmations.mpBackgroundMusicLibrary.pause();
                    isBackgroundMusicLibraryPaused = true;
                }
                // All three branches below do the same thing: reset the bundled-track player to
                // idle so it can take a new data source, uncheck the speaker, and disable prev,
                // next, the playlist and play.
                if (!isBackgroundMusicPaused) {
                    if (PlayAffirmations.mpBackgroundMusic.isPlaying()) {
                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    } else {
                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    }
                } else if (isBackgroundMusicPaused) {
                    PlayAffirmations.mpBackgroundMusic.stop();
                    PlayAffirmations.mpBackgroundMusic.reset();
                    ivSpeaker.setChecked(false);
                    ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                    btnPrev.setBackgroundResource(R.drawable.prev_btn);
                    btnPrev.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.next_btn);
                    btnNext.setEnabled(false);
                    btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                    btnPlayList.setEnabled(false);
                    btnPlay.setChecked(false);
                    btnPlay.setEnabled(false);
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                }
                // Opens the asset, hands the player its descriptor with start offset and length,
                // and closes it once setDataSource has returned. The player is then prepared, set
                // to loop, started, and labelled with the highlight color.
                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("mp3/Dreams.mp3");
                PlayAffirmations.mpBackgroundMusic.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                PlayAffirmations.mpBackgroundMusic.prepare();
                // Looping is set after prepare and before start, so the track repeats until
                // another choice stops it.
                PlayAffirmations.mpBackgroundMusic.setLooping(true);
                ivSpeaker.setEnabled(true);
                PlayAffirmations.mpBackgroundMusic.start();
                tvMusicBoard.setText("Dreams");
                tvMusicBoard.setTextColor(Color.parseColor("#f64c73"));

            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (musicName.equals("For Love")) {
            try {

                btnVolumeHigh.setVisibility(View.VISIBLE);
                btnVolumeLow.setVisibility(View.VISIBLE);
                sbBackgroundMusic.setVisibility(View.VISIBLE);
                if (isBackgroundMusicLibraryPaused && !PlayAffirmations.mpBackgroundMusicLibrary.isPlaying()) {

                } else {
                    PlayAffirmations.mpBackgroundMusicLibrary.pause();
                    isBackgroundMusicLibraryPaused = true;
                }
                if (!isBackgroundMusicPaused) {
                    if (PlayAffirmations.mpBackgroundMusic.isPlaying()) {

                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    } else {
                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    }

                } else if (isBackgroundMusicPaused) {
                    PlayAffirmations.mpBackgroundMusic.stop();
                    PlayAffirmations.mpBackgroundMusic.reset();
                    ivSpeaker.setChecked(false);
                    ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                    btnPrev.setBackgroundResource(R.drawable.prev_btn);
                    btnPrev.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.next_btn);
                    btnNext.setEnabled(false);
                    btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                    btnPlayList.setEnabled(false);
                    btnPlay.setChecked(false);
                    btnPlay.setEnabled(false);
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                }

                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("mp3/For Love.mp3");
                PlayAffirmations.mpBackgroundMusic.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                ivSpeaker.setEnabled(true);
                PlayAffirmations.mpBackgroundMusic.prepare();
                PlayAffirmations.mpBackgroundMusic.setLooping(true);
                PlayAffirmations.mpBackgroundMusic.start();
                tvMusicBoard.setText("For Love");
                tvMusicBoard.setTextColor(Color.parseColor("#f64c73"));
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (musicName.equals("Inspiring Piano")) {
            try {
                btnVolumeHigh.setVisibility(View.VISIBLE);
                btnVolumeLow.setVisibility(View.VISIBLE);
                sbBackgroundMusic.setVisibility(View.VISIBLE);
                if (isBackgroundMusicLibraryPaused && !PlayAffirmations.mpBackgroundMusicLibrary.isPlaying()) {

                } else {
                    PlayAffirmations.mpBackgroundMusicLibrary.pause();
                    isBackgroundMusicLibraryPaused = true;
                }
                if (!isBackgroundMusicPaused) {
                    if (PlayAffirmations.mpBackgroundMusic.isPlaying()) {

                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    } else {
                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    }

                } else if (isBackgroundMusicPaused) {
                    PlayAffirmations.mpBackgroundMusic.stop();
                    PlayAffirmations.mpBackgroundMusic.reset();
                    ivSpeaker.setChecked(false);
                    ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                    btnPrev.setBackgroundResource(R.drawable.prev_btn);
                    btnPrev.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.next_btn);
                    btnNext.setEnabled(false);
                    btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                    btnPlayList.setEnabled(false);
                    btnPlay.setChecked(false);
                    btnPlay.setEnabled(false);
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                }

                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("mp3/Inspiring Piano.mp3");
                PlayAffirmations.mpBackgroundMusic.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                PlayAffirmations.mpBackgroundMusic.prepare();
                PlayAffirmations.mpBackgroundMusic.setLooping(true);
                ivSpeaker.setEnabled(true);
                PlayAffirmations.mpBackgroundMusic.start();
                tvMusicBoard.setText("Inspiring Piano");
                tvMusicBoard.setTextColor(Color.parseColor("#f64c73"));
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (musicName.equals("Love-Story")) {
            try {
                btnVolumeHigh.setVisibility(View.VISIBLE);
                btnVolumeLow.setVisibility(View.VISIBLE);
                sbBackgroundMusic.setVisibility(View.VISIBLE);
                if (isBackgroundMusicLibraryPaused && !PlayAffirmations.mpBackgroundMusicLibrary.isPlaying()) {

                } else {
                    PlayAffirmations.mpBackgroundMusicLibrary.pause();
                    isBackgroundMusicLibraryPaused = true;
                }

                if (!isBackgroundMusicPaused) {
                    if (PlayAffirmations.mpBackgroundMusic.isPlaying()) {
                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    } else {
                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    }

                } else if (isBackgroundMusicPaused) {
                    PlayAffirmations.mpBackgroundMusic.stop();
                    PlayAffirmations.mpBackgroundMusic.reset();
                    ivSpeaker.setChecked(false);
                    ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                    btnPrev.setBackgroundResource(R.drawable.prev_btn);
                    btnPrev.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.next_btn);
                    btnNext.setEnabled(false);
                    btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                    btnPlayList.setEnabled(false);
                    btnPlay.setChecked(false);
                    btnPlay.setEnabled(false);
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                }

                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("mp3/Love-Story.mp3");
                PlayAffirmations.mpBackgroundMusic.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                ivSpeaker.setEnabled(true);
                PlayAffirmations.mpBackgroundMusic.prepare();
                PlayAffirmations.mpBackgroundMusic.setLooping(true);
                PlayAffirmations.mpBackgroundMusic.start();
                tvMusicBoard.setText("Love Story");
                tvMusicBoard.setTextColor(Color.parseColor("#f64c73"));
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (musicName.equals("Meditation")) {
            try {
                btnVolumeHigh.setVisibility(View.VISIBLE);
                btnVolumeLow.setVisibility(View.VISIBLE);
                sbBackgroundMusic.setVisibility(View.VISIBLE);
                if (isBackgroundMusicLibraryPaused && !PlayAffirmations.mpBackgroundMusicLibrary.isPlaying()) {

                } else {
                    PlayAffirmations.mpBackgroundMusicLibrary.pause();
                    isBackgroundMusicLibraryPaused = true;
                }
                if (!isBackgroundMusicPaused) {
                    if (PlayAffirmations.mpBackgroundMusic.isPlaying()) {
                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    } else {
                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    }

                } else if (isBackgroundMusicPaused) {
                    PlayAffirmations.mpBackgroundMusic.stop();
                    PlayAffirmations.mpBackgroundMusic.reset();
                    ivSpeaker.setChecked(false);
                    ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                    btnPrev.setBackgroundResource(R.drawable.prev_btn);
                    btnPrev.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.next_btn);
                    btnNext.setEnabled(false);
                    btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                    btnPlayList.setEnabled(false);
                    btnPlay.setChecked(false);
                    btnPlay.setEnabled(false);
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                }

                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("mp3/Meditation.mp3");
                PlayAffirmations.mpBackgroundMusic.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                ivSpeaker.setEnabled(true);
                PlayAffirmations.mpBackgroundMusic.prepare();
                PlayAffirmations.mpBackgroundMusic.setLooping(true);
                PlayAffirmations.mpBackgroundMusic.start();
                tvMusicBoard.setText("Meditation");
                tvMusicBoard.setTextColor(Color.parseColor("#f64c73"));
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (musicName.equals("Yoga Relaxation")) {
            try {
                btnVolumeHigh.setVisibility(View.VISIBLE);
                btnVolumeLow.setVisibility(View.VISIBLE);
                sbBackgroundMusic.setVisibility(View.VISIBLE);
                if (isBackgroundMusicLibraryPaused && !PlayAffirmations.mpBackgroundMusicLibrary.isPlaying()) {

                } else {
                    PlayAffirmations.mpBackgroundMusicLibrary.pause();
                    isBackgroundMusicLibraryPaused = true;
                }
                if (!isBackgroundMusicPaused) {
                    if (PlayAffirmations.mpBackgroundMusic.isPlaying()) {
                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    } else {
                        PlayAffirmations.mpBackgroundMusic.stop();
                        PlayAffirmations.mpBackgroundMusic.reset();
                        ivSpeaker.setChecked(false);
                        ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                        btnPrev.setBackgroundResource(R.drawable.prev_btn);
                        btnPrev.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.next_btn);
                        btnNext.setEnabled(false);
                        btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                        btnPlayList.setEnabled(false);
                        btnPlay.setChecked(false);
                        btnPlay.setEnabled(false);
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                    }

                } else if (isBackgroundMusicPaused) {
                    PlayAffirmations.mpBackgroundMusic.stop();
                    PlayAffirmations.mpBackgroundMusic.reset();
                    ivSpeaker.setChecked(false);
                    ivSpeaker.setBackgroundResource(R.drawable.ic_baseline_library_music_off);
                    btnPrev.setBackgroundResource(R.drawable.prev_btn);
                    btnPrev.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.next_btn);
                    btnNext.setEnabled(false);
                    btnPlayList.setBackgroundResource(R.drawable.playlist_btn);
                    btnPlayList.setEnabled(false);
                    btnPlay.setChecked(false);
                    btnPlay.setEnabled(false);
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                }

                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("mp3/Yoga Relaxation.mp3");
                PlayAffirmations.mpBackgroundMusic.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                PlayAffirmations.mpBackgroundMusic.prepare();
                PlayAffirmations.mpBackgroundMusic.setLooping(true);
                ivSpeaker.setEnabled(true);
                PlayAffirmations.mpBackgroundMusic.start();
                tvMusicBoard.setText("Yoga Relaxation");
                tvMusicBoard.setTextColor(Color.parseColor("#f64c73"));
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (musicName.length() > 0 && !musicName.equals("0")) {
            PlayAffirmations.mSharedPreferences.getString("background_music_song_name", "");
            btnVolumeHigh.setVisibility(View.VISIBLE);
            btnVolumeLow.setVisibility(View.VISIBLE);
            sbBackgroundMusic.setVisibility(View.VISIBLE);
            // The count is reread on every call. When it is 0, the branch ends after showing the
            // volume controls, and neither player is touched.
            libraryMusicArraySize = PlayAffirmations.mSharedPreferences.getInt("library_songs_size", 0);
            if (libraryMusicArraySize > 0) {
                songsTitleArray = new String[libraryMusicArraySize];
                songsPathArray = new String[libraryMusicArraySize];
                coverArtPathArray = new String[libraryMusicArraySize];
                coverArtAlbumNameArray = new String[libraryMusicArraySize];
                // Unlike fetchSongsDetails, this loop also fills the album-artist array from
                // "album_artist_" keys.
                for (int i = 0; i < libraryMusicArraySize; i++) {
                    songsTitleArray[i] = PlayAffirmations.mSharedPreferences.getString("library_song_" + i, "");
                    songsPathArray[i] = PlayAffirmations.mSharedPreferences.getString("library_path_" + i, "");
                    coverArtPathArray[i] = PlayAffirmations.mSharedPreferences.getString("cover_album_path_" + i, "");
                    coverArtAlbumNameArray[i] = PlayAffirmations.mSharedPreferences.getString("album_artist_" + i, "");
                }
                // A list now shorter than the kept index starts again at its first song.
                if (currentLibrarySongNumber >= libraryMusicArraySize) {
                    currentLibrarySongNumber = 0;
                }
                try {

                    // When the user has the device songs paused, the reload is skipped and the
                    // paused player keeps its position. Only the button setup after this block
                    // runs.
                    if (!isBackgroundMusicPaused) {
                        // Both players are stopped and reset only if playing. The library player's
                        // setDataSource still needs it idle, so this relies on the player being
                        // reset or never loaded when it is not playing.
                        if (PlayAffirmations.mpBackgroundMusic.isPlaying()) {
                            PlayAffirmations.mpBackgroundMusic.stop();
                            PlayAffirmations.mpBackgroundMusic.reset();
                        }
                        if (PlayAffirmations.mpBackgroundMusicLibrary.isPlaying()) {
                            PlayAffirmations.mpBackgroundMusicLibrary.stop();
                            PlayAffirmations.mpBackgroundMusicLibrary.reset();
                        }
                        tvMusicBoard.setText(R.string.musicboard);
                        // Loads the song at the kept index, which was just clamped, so a shorter
                        // list cannot index past its end.
                        PlayAffirmations.mpBackgroundMusicLibrary.setDataSource(songsPathArray[currentLibrarySongNumber]);
                        PlayAffirmations.mpBackgroundMusicLibrary.prepare();
                        PlayAffirmations.mpBackgroundMusicLibrary.start();
                        ivCoverImage.setAlpha(1.0f);
                        // Decodes the stored cover art. A null bitmap shows the logo. Invalid
                        // Base64 throws, so the catch below runs and the button setup after this
                        // block is skipped.
                        byte[] data = Base64.decode(coverArtPathArray[currentLibrarySongNumber], Base64.DEFAULT);
                        if (data != null) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            Drawable d = new BitmapDrawable(getResources(), bitmap);
                            if (bitmap == null)
                                ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                            else
                                ivCoverImage.setImageDrawable(d);
                        } else
                            ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.background_music));

                        // When a song ends, play the next one, wrapping to the first
                        PlayAffirmations.mpBackgroundMusicLibrary.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // For example, with 3 songs, finishing index 0 loads index 1.
                                // Finishing index 2 makes the index 3, which is not below 3, so
                                // the else branch wraps it to 0 and the first song plays again.
                                currentLibrarySongNumber++;
                                if (currentLibrarySongNumber < libraryMusicArraySize) {
                                    PlayAffirmations.mpBackgroundMusicLibrary.stop();
                                    PlayAffirmations.mpBackgroundMusicLibrary.reset();
                                    try {
                                        PlayAffirmations.mpBackgroundMusicLibrary.setDataSource(songsPathArray[currentLibrarySongNumber]);
                                        PlayAffirmations.mpBackgroundMusicLibrary.prepare();
                                        PlayAffirmations.mpBackgroundMusicLibrary.start();
                                        ivCoverImage.setAlpha(1.0f);
                                        byte[] data = Base64.decode(coverArtPathArray[currentLibrarySongNumber], Base64.DEFAULT);
                                        if (data != null) {
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                            Drawable d = new BitmapDrawable(getResources(), bitmap);

                                            if (bitmap == null)
                                                ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                                            else
                                                ivCoverImage.setImageDrawable(d);

                                        }
                                    } catch (Exception e) {
                                        ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The index is reset before the path is looked up, so the wrap
                                    // always reloads the first song.
                                    currentLibrarySongNumber = 0;
                                    PlayAffirmations.mpBackgroundMusicLibrary.stop();
                                    PlayAffirmations.mpBackgroundMusicLibrary.reset();
                                    try {
                                        PlayAffirmations.mpBackgroundMusicLibrary.setDataSource(songsPathArray[currentLibrarySongNumber]);
                                        PlayAffirmations.mpBackgroundMusicLibrary.prepare();
                                        PlayAffirmations.mpBackgroundMusicLibrary.start();

                                        byte[] data = Base64.decode(coverArtPathArray[currentLibrarySongNumber], Base64.DEFAULT);
                                        if (data != null) {
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                            Drawable d = new BitmapDrawable(getResources(), bitmap);

                                            if (bitmap == null)
                                                ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                                            else
                                                ivCoverImage.setImageDrawable(d);

                                        } else
                                            ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                                    } catch (Exception e) {
                                        ivCoverImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_logo));
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                        // Only a fresh load reaches this point. It enables skipping and shows play
                        // as checked and pausing.
                        btnPrev.setEnabled(true);
                        btnNext.setEnabled(true);
                        btnPlay.setChecked(true);
                        btnPlay.setBackgroundResource(R.drawable.pause_background_button_selector);


                    }
                    // Runs whether the song was reloaded or left paused. It enables prev, next and
                    // play and gives them their active selectors, although a paused player keeps
                    // its pause-style play background.
                    tvMusicBoard.setText(R.string.musicboard);
                    btnPrev.setEnabled(true);
                    btnNext.setEnabled(true);
                    btnPlay.setEnabled(true);
                    btnPrev.setBackgroundResource(R.drawable.previous_background_music_button_selector);
                    btnNext.setBackgroundResource(R.drawable.next_background_button_selector);
                    btnPlay.setBackgroundResource(R.drawable.pause_background_button_selector);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Reached when the stored name is empty but a device song name is stored, or when the
            // name is "0". The label, the volume buttons and the seek bar are disabled, and
            // neither player is changed.
            tvMusicBoard.setEnabled(false);
            btnVolumeLow.setEnabled(false);
            btnVolumeHigh.setEnabled(false);
            sbBackgroundMusic.setEnabled(false);
        }

    }

}
