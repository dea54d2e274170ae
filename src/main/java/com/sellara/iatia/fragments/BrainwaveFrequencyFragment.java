/*
 * Lets the user choose one of ten looping audio tracks bundled in the app assets and plays it on a
 * MediaPlayer that the PlayAffirmations host holds statically. The fragment also sends volume seek
 * bar values to the host through the IUpgradeFragTwo callback. Tapping the title label opens a
 * full-screen list dialog, and choosing a row writes its name to shared preferences under
 * "brainware_frequency_music_file". setBrainwareFrequencyMusic then reads that key back to pick
 * the asset, so the row handlers, the highlight chain and the playback chain must use identical
 * strings. onResume recomputes lock from premium status; lock hides or shows the subscription
 * panel, and seven of the ten rows check it before acting. The "Frequency Sleep Program" row
 * starts the host's CounterClass timer and sets isSleepProgramOn; a later pick of another row
 * cancels the timer and, when the host's endSleepProgramConfirm flag is set, waits for a cancel
 * dialog before playing.
 */
package com.sellara.iatia.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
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
import android.widget.Toast;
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
import com.sellara.iatia.activity.PlayAffirmations;
import com.sellara.iatia.interfaces.IUpgradeFragTwo;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.GlobalMessage;
import com.sellara.iatia.util.SharedPreference;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * A page meant to live inside PlayAffirmations: getActivity() is cast to that class in several
 * places, and onAttach casts the context to IUpgradeFragTwo, so any other host fails with a
 * ClassCastException.
 */
public class BrainwaveFrequencyFragment extends Fragment implements View.OnClickListener {
    SeekBar sbBrainwaveFrequency;
    /**
     * Set in onAttach and used for two things: every seek bar progress change and taps on the
     * background view.
     */
    IUpgradeFragTwo callback;
    ImageView btnVolumeLow;
    ImageView btnVolumeHigh;
    TextView textView3;
    ToggleButton btnPlayToggle;
    TextView tvBrainwave;
    private View vvBackground;
    private FileInputStream fis;
    /**
     * Null until the sleep program first starts; it is created on the host activity as an
     * inner-class instance, and the non-sleep row handlers cancel it when it is not null.
     */
    public PlayAffirmations.CounterClass timer;
    /**
     * True from the moment setBrainwareFrequencyMusic enters the sleep program branch until a
     * non-sleep row is picked; while true, the list greys out the sleep row and opening the list
     * shows sleepProgramStartedDialog.
     */
    private boolean isSleepProgramOn = false;
    private FileDescriptor mFileDescriptor=null;
    private SharedPreferences.Editor mEditor = null;
    private SharedPreferences mSharedPreferences = null;
    /**
     * Request code that onActivityResult compares against before it copies a "result" extra into
     * the label.
     */
    private final int CALL_FOR_RESULT_FREQ = 101;
    private boolean isBrainwareFrequencyPaused = false;
    /**
     * Kept from onAttach so that setBrainwareFrequencyMusic can reach the asset manager.
     */
    private Context mContext = null;
    /**
     * Defaults to false, so every row behaves as unlocked until the first onResume has read
     * premium status.
     */
    private boolean lock = false;
    /**
     * Counts entries into the sleep program branch; the sleep row resets it to 0, so the call that
     * follows makes it 1, which is the only value that starts the timer and shows the start
     * dialog. A second call while the key is still the sleep program (count 2) replays the track
     * but starts no second timer.
     */
    private int currentSleepProgramNumber=0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        callback = (IUpgradeFragTwo) context;
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_brainwave_frequency,container,false);

        init(v);

        // The maximum is set before the progress because SeekBar clamps progress to the current
        // maximum; with the default maximum of 100, a stored progress of 150 set first would
        // become 100.
        sbBrainwaveFrequency.setMax(((PlayAffirmations) getActivity()).getDefaultMaxBrainWaveVolume());
        sbBrainwaveFrequency.setProgress( ((PlayAffirmations) getActivity()).getDefaultBrainWaveProgressVolume());

        sbBrainwaveFrequency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // fromUser is ignored, so programmatic changes from the volume buttons reach the
                // host the same way as drags.
                callback.setVolumeSeekbarPositionTwo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return v;
    }




    @Override
    public void onResume() {
        super.onResume();
        if (!SharedPreference.getInstance().isPremium(getActivity())) {
            lock = true;
        } else {
            lock = false;
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

        if(menuVisible&& !SharedPreference.getInstance().getFirstTimeComplete(getActivity())) {

            BubbleShowCaseBuilder brainwaveBubble = new BubbleShowCaseBuilder(getActivity()) //Activity instance
                    .description("Add Brainwave Frequencies\n").targetView(tvBrainwave)
                    .backgroundColor(R.color.toolbarColor).textColor(Color.WHITE).arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)
                    .listener(CommonUtils.bubbleShowCaseListener);

            // The target view is looked up in the activity, not in this fragment's layout, because
            // the play/pause button belongs to the host screen.
            BubbleShowCaseBuilder startFunctionBtn = new BubbleShowCaseBuilder(getActivity()) //Activity instance
                    .description("Swipe Left to View Visualization\n").targetView((ToggleButton) getActivity().findViewById(R.id.btn_play_pause))
                    .backgroundColor(R.color.toolbarColor).textColor(Color.WHITE).backgroundDrawable(R.drawable.swipte_arrow)
                    .listener(new BubbleShowCaseListener() {
                        @Override
                        public void onTargetClick(BubbleShowCase bubbleShowCase) {
                            bubbleShowCase.dismiss();
                          ((PlayAffirmations)getActivity()).setViewPager(2);
                        }

                        @Override
                        public void onCloseActionImageClick(BubbleShowCase bubbleShowCase) {
                            bubbleShowCase.dismiss();
                            ((PlayAffirmations)getActivity()).setViewPager(2);
                        }

                        @Override
                        public void onBackgroundDimClick(BubbleShowCase bubbleShowCase) {
                            bubbleShowCase.dismiss();
                            ((PlayAffirmations)getActivity()).setViewPager(2);
                        }

                        @Override
                        public void onBubbleClick(BubbleShowCase bubbleShowCase) {
                            bubbleShowCase.dismiss();
                            ((PlayAffirmations)getActivity()).setViewPager(2);
                        }
                    });

            // Any exception from showing the sequence is printed and swallowed, so a tutorial
            // failure does not break the page.
            try {
                new BubbleShowCaseSequence().addShowCase(brainwaveBubble).addShowCase(startFunctionBtn).show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

        super.setMenuVisibility(menuVisible);
    }

    /**
     * Binds the layout views, makes this fragment the click listener for five of them, and opens
     * the preference file that all row handlers and setBrainwareFrequencyMusic share.
     */
    private void init(View v) {
        tvBrainwave=v.findViewById(R.id.tv_brainwave);
        btnVolumeLow=v.findViewById(R.id.btn_volume_low);
        btnVolumeHigh=v.findViewById(R.id.btn_volume_high);
        btnPlayToggle=v.findViewById(R.id.btn_play_toggle);
        sbBrainwaveFrequency=v.findViewById(R.id.sb_brainwave_frequency);
        vvBackground=v.findViewById(R.id.vv_background);
        textView3=v.findViewById(R.id.textView3);
        btnVolumeLow.setOnClickListener(this);
        btnVolumeHigh.setOnClickListener(this);
        btnPlayToggle.setOnClickListener(this);
        tvBrainwave.setOnClickListener(this);
        vvBackground.setOnClickListener(this);
        // One editor is kept and reused for every commit in this fragment.
        mSharedPreferences = getActivity().getSharedPreferences(GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

    }

    /**
     * Routes taps on the five views registered in init; other ids fall through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_brainwave:

               // The label is disabled for 3000 ms after a tap so that a quick double tap cannot
               // stack two list dialogs; setBrainwareFrequencyMusic re-enables it earlier if a
               // track is chosen sooner.
               setOnBrainWaveFreq();
               tvBrainwave.setEnabled(false);
               tvBrainwave.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                      tvBrainwave.setEnabled(true);
                   }
               },3*1000);

                break;
            case R.id.btn_volume_low:

                // Each tap moves one step; SeekBar clamps the value to 0..max, so at either end
                // the tap changes nothing, and the listener forwards the new value to the host.
                sbBrainwaveFrequency.setProgress(sbBrainwaveFrequency.getProgress()-1);
                break;
            case R.id.btn_volume_high:

                sbBrainwaveFrequency.setProgress(sbBrainwaveFrequency.getProgress()+1);
                break;
            case R.id.btn_play_toggle:

                // A ToggleButton flips its checked state before the click listener runs, so
                // isChecked already reports the new state: unchecked means it just switched to
                // playing.
                if (!btnPlayToggle.isChecked()) {
                    btnPlayToggle.setBackgroundResource(R.drawable.ic_baseline_pause_24);
                    // The player is a static field on the host, so this start and pause act on the
                    // same instance that setBrainwareFrequencyMusic loads.
                    PlayAffirmations.mpBrainwareFrequency.start();
                } else {
                    btnPlayToggle.setBackgroundResource(R.drawable.play_btn);
                    PlayAffirmations.mpBrainwareFrequency.pause();

                }

                break;
            case R.id.vv_background:
                // The host decides what a background tap does; this fragment only reports it.
                callback.videoVisibilityTwo();
                break;

        }

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CALL_FOR_RESULT_FREQ) {
            if (resultCode == Activity.RESULT_OK) {
                tvBrainwave.setText(data.getStringExtra("result"));
            }
        }
    }


    /**
     * Builds a new list dialog on every call, styles it by lock state, highlights the stored
     * choice, wires one handler per row and shows it.
     */
    private void setOnBrainWaveFreq() {

        final Button doneButton;
        final Button subscriptionButton;
        final Dialog brainwareFrequencyMusicListDialog;
        // A full-screen activity theme is used so the list covers the whole page instead of
        // floating as a small dialog.
        brainwareFrequencyMusicListDialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Light_DarkActionBar);
        brainwareFrequencyMusicListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        brainwareFrequencyMusicListDialog.setContentView(R.layout.brainware_frequency_music_list_dialog);
        // The enter and exit animation is set through the window attributes, which exist only
        // after setContentView.
        brainwareFrequencyMusicListDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        doneButton = brainwareFrequencyMusicListDialog.findViewById(R.id.btn_brainware_frequency_done);
        subscriptionButton = brainwareFrequencyMusicListDialog.findViewById(R.id.btn_view_subscription);
        // Ten row containers, each with a title text and an instruction text, follow the same
        // naming pattern; the sleep program row is fpl with fps and fpsi.
        final ConstraintLayout brainWaveSubscriptionCL;
        final RelativeLayout psl, wfl, rel, pre, med, drl, dps, subl, enl, fpl;
        final ScrollView scrollView;
        final TextView ps, wf, rel_tv, pre_tv, med_tv, dr, dps_tv, subl_tv, enl_tv, fps, psi, wfii, reli, prei, medi, dri, dpsi, subli, enli, fpsi;
        final Dialog showingDialogBrainwareFrequency;
        brainWaveSubscriptionCL = (ConstraintLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.brainWaveSubscriptionCL);
        psl = (RelativeLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.lyt_problem_solving);
        wfl = (RelativeLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.lyt_wakefulness);
        rel = (RelativeLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.lyt_relaxation);
        pre = (RelativeLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.lyt_pre_sleep);
        med = (RelativeLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.lyt_deep_meditation);
        drl = (RelativeLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.lyt_dreams);
        dps = (RelativeLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.lyt_deep_sleep);
        subl = (RelativeLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.lyt_subconscious);
        enl = (RelativeLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.lyt_enlightened);
        fpl = (RelativeLayout) brainwareFrequencyMusicListDialog.findViewById(R.id.lyt_frequency_sleep);
        scrollView=(ScrollView) brainwareFrequencyMusicListDialog.findViewById(R.id.scrollView);
        //For text View
        ps = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_problem_solving);
        wf = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_wakefulness);
        rel_tv = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_relaxation);
        pre_tv = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_pre_sleep);
        med_tv = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_deep_meditation);
        dr = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_dreams);
        dps_tv = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_deep_sleep);
        subl_tv = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_subconscious);
        enl_tv = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_enlightened);
        fps = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_frequency_sleep);


        psi = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_problem_solving_instruction);
        wfii = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_wakefulness_instruction);
        reli = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_relaxation_instruction);
        prei = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_pre_sleep_instruction);
        medi = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_deep_meditation_instruction);
        dri = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_dreams_instruction);
        dpsi = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_deep_sleep_instruction);
        subli = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_subconscious_instruction);
        enli = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_enlightened_instruction);
        fpsi = (TextView) brainwareFrequencyMusicListDialog.findViewById(R.id.txt_frequency_sleep_instruction);


        // The handlers close over this final alias so each one can dismiss the same dialog.
        showingDialogBrainwareFrequency = brainwareFrequencyMusicListDialog;
        // Unlocked: the subscription panel is hidden, rows get the selector background and
        // instruction texts get a white background. Locked: rows keep their layout backgrounds and
        // the scroll view swallows touches.
        if (!lock) {
            brainWaveSubscriptionCL.setVisibility(View.GONE);
            psl.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            wfl.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            rel.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            pre.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            med.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            drl.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            dps.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            subl.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            enl.setBackground(getResources().getDrawable(R.drawable.list_item_selector));
            fpl.setBackground(getResources().getDrawable(R.drawable.list_item_selector));

            psi.setBackground(getResources().getDrawable(R.color.colorWhite));
            wfii.setBackground(getResources().getDrawable(R.color.colorWhite));
            reli.setBackground(getResources().getDrawable(R.color.colorWhite));
            prei.setBackground(getResources().getDrawable(R.color.colorWhite));
            medi.setBackground(getResources().getDrawable(R.color.colorWhite));
            dri.setBackground(getResources().getDrawable(R.color.colorWhite));
            dpsi.setBackground(getResources().getDrawable(R.color.colorWhite));
            subli.setBackground(getResources().getDrawable(R.color.colorWhite));
            enli.setBackground(getResources().getDrawable(R.color.colorWhite));
            fpsi.setBackground(getResources().getDrawable(R.color.colorWhite));

        }
        else {
            // to disable  scrolling of scroll view until unlock
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch event, so the list cannot scroll; taps
                    // on rows still reach their own listeners.
                    return true;
                }
            });

        }

        // An empty default matches no branch below, so on first use no row is highlighted.
        String brainwareFrequencyMusicName = mSharedPreferences.getString("brainware_frequency_music_file", "");

        // While the program is running its row is shown greyed, disabled and highlighted, so it
        // cannot be restarted from the list.
        if (isSleepProgramOn) {
            fpl.setBackgroundColor(Color.parseColor("#86dfdfdf"));
            fpl.setEnabled(false);
            fps.setTextColor(Color.parseColor("#f64c73"));
        }

        // At most one row is highlighted because the chain stops at the first exact match; these
        // strings must match the ones written by the row handlers and read by
        // setBrainwareFrequencyMusic.
        if (brainwareFrequencyMusicName.equals("Problem Solving"))
            ps.setTextColor(Color.parseColor("#f64c73"));
        else if (brainwareFrequencyMusicName.equals("Wakefulness"))
            wf.setTextColor(Color.parseColor("#f64c73"));
        else if (brainwareFrequencyMusicName.equals("Relaxation"))
            rel_tv.setTextColor(Color.parseColor("#f64c73"));
        else if (brainwareFrequencyMusicName.equals("Pre-Sleep"))
            pre_tv.setTextColor(Color.parseColor("#f64c73"));
        else if (brainwareFrequencyMusicName.equals("Deep Meditation"))
            med_tv.setTextColor(Color.parseColor("#f64c73"));
        else if (brainwareFrequencyMusicName.equals("Dreams"))
            dr.setTextColor(Color.parseColor("#f64c73"));
        else if (brainwareFrequencyMusicName.equals("Deep Sleep"))
            dps_tv.setTextColor(Color.parseColor("#f64c73"));
        else if (brainwareFrequencyMusicName.equals("Subconscious Awakening"))
            subl_tv.setTextColor(Color.parseColor("#f64c73"));
        else if (brainwareFrequencyMusicName.equals("Enlightened Mind"))
            enl_tv.setTextColor(Color.parseColor("#f64c73"));
        else if (brainwareFrequencyMusicName.equals("Frequency Sleep Program")) {
            // The same greyed and disabled look is applied when the stored key itself names the
            // sleep program, even if isSleepProgramOn is false.
            fpl.setBackgroundColor(Color.parseColor("#86dfdfdf"));
            fpl.setEnabled(false);
            fps.setTextColor(Color.parseColor("#f64c73"));

        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the list without changing the stored choice or the playing track.
                showingDialogBrainwareFrequency.dismiss();
            }
        });

        // This row and the next two have no lock check, so they work without premium. The order
        // matters: the key is committed first because setBrainwareFrequencyMusic reads the choice
        // back from preferences, then any program timer is stopped.
        psl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mEditor.putString("brainware_frequency_music_file", "Problem Solving");
                // commit writes synchronously, so the value is already stored when playback or the
                // cancel dialog reads it.
                mEditor.commit();



               // Cancelling stops the host counter, so the program no longer advances through its
               // stages.
               if(timer!=null)
                   timer.cancel();

                // Clearing the flag here means the next time the list opens, the sleep row is
                // usable again and no start dialog is shown.
                isSleepProgramOn=false;
                showingDialogBrainwareFrequency.dismiss();

                if(PlayAffirmations.endSleepProgramConfirm)
                {//if sleep program is running then end it with new tone

                    // Playback waits for the OK button in the cancel dialog, which clears the host
                    // flag and then loads the stored track.
                    endSleepProgramDialog();

                }
                else
                {//simply continue with selected tone


                    setBrainwareFrequencyMusic();
                }


            }
        });

        // Same sequence as the first row, storing "Wakefulness".
        wfl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mEditor.putString("brainware_frequency_music_file",
                        "Wakefulness");
                mEditor.commit();

                 if(timer!=null)
                     timer.cancel();
                isSleepProgramOn=false;
                showingDialogBrainwareFrequency.dismiss();


                if(PlayAffirmations.endSleepProgramConfirm)
                {//if sleep program is running then end it with new tone

                    endSleepProgramDialog();



                }
                else
                {//simply continue with selected tone


                    setBrainwareFrequencyMusic();
                }

            }
        });

        // Same sequence as the first row, storing "Relaxation"; the last of the three rows that
        // work while locked.
        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mEditor.putString("brainware_frequency_music_file", "Relaxation");
                mEditor.commit();
                 if(timer!=null)
                     timer.cancel();
                isSleepProgramOn=false;
                showingDialogBrainwareFrequency.dismiss();

                if(PlayAffirmations.endSleepProgramConfirm)
                {//if sleep program is running then end it with new tone

                    endSleepProgramDialog();

                }
                else
                {//simply continue with selected tone


                    setBrainwareFrequencyMusic();
                }
            }
        });

        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, only a toast is shown and the list stays open; nothing is stored
                // and playback is untouched.
                if (lock) {
                    Toast.makeText(getActivity(), "Please purchase the subscription to Unlock", Toast.LENGTH_SHORT).show();
                } else {

                    // Once unlocked this follows the same store, cancel, dismiss and branch
                    // sequence as the free rows.
                    mEditor.putString("brainware_frequency_music_file", "Pre-Sleep");
                    mEditor.commit();


                    if(timer!=null)
                            timer.cancel();

                    isSleepProgramOn=false;
                    showingDialogBrainwareFrequency.dismiss();

                    if(PlayAffirmations.endSleepProgramConfirm)
                    {//if sleep program is running then end it with new tone

                        endSleepProgramDialog();

                    }
                    else
                    {//simply continue with selected tone


                        setBrainwareFrequencyMusic();
                    }
                }
            }
        });

        med.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked check, then the same sequence storing "Deep Meditation".
                if (lock) {
                    Toast.makeText(getActivity(), "Please purchase the subscription to Unlock", Toast.LENGTH_SHORT).show();
                } else {


                    mEditor.putString("brainware_frequency_music_file", "Deep Meditation");
                    mEditor.commit();
                     if(timer!=null)
                            timer.cancel();

                    isSleepProgramOn=false;

                    showingDialogBrainwareFrequency.dismiss();

                    if(PlayAffirmations.endSleepProgramConfirm)
                    {//if sleep program is running then end it with new tone

                        endSleepProgramDialog();

                    }
                    else
                    {//simply continue with selected tone


                        setBrainwareFrequencyMusic();
                    }
                }
            }
        });

        drl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked check, then the same sequence storing "Dreams".
                if (lock) {
                    Toast.makeText(getActivity(), "Please purchase the subscription to Unlock", Toast.LENGTH_SHORT).show();
                } else {


                    mEditor.putString("brainware_frequency_music_file", "Dreams");
                    mEditor.commit();
                     if(timer!=null)
                         timer.cancel();

                    isSleepProgramOn=false;

                    showingDialogBrainwareFrequency.dismiss();

                    if(PlayAffirmations.endSleepProgramConfirm)
                    {//if sleep program is running then end it with new tone

                        endSleepProgramDialog();



                    }
                    else
                    {//simply continue with selected tone


                        setBrainwareFrequencyMusic();
                    }
                }
            }
        });


        dps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked check, then the same sequence storing "Deep Sleep".
                if (lock) {
                    Toast.makeText(getActivity(), "Please purchase the subscription to Unlock", Toast.LENGTH_SHORT).show();
                } else {

                    mEditor.putString("brainware_frequency_music_file", "Deep Sleep");
                    mEditor.commit();
                     if(timer!=null)
                         timer.cancel();

                    isSleepProgramOn=false;

                    showingDialogBrainwareFrequency.dismiss();

                    if(PlayAffirmations.endSleepProgramConfirm)
                    {//if sleep program is running then end it with new tone

                        endSleepProgramDialog();



                    }
                    else
                    {//simply continue with selected tone


                        setBrainwareFrequencyMusic();
                    }
                }
            }
        });

        subl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Locked check, then the same sequence storing "Subconscious Awakening".
                if (lock) {
                    Toast.makeText(getActivity(), "Please purchase the subscription to Unlock", Toast.LENGTH_SHORT).show();
                } else {

                    mEditor.putString("brainware_frequency_music_file", "Subconscious Awakening");
                    mEditor.commit();
                     if(timer!=null)
                        timer.cancel();

                    isSleepProgramOn=false;

                    showingDialogBrainwareFrequency.dismiss();

                    if(PlayAffirmations.endSleepProgramConfirm)
                    {//if sleep program is running then end it with new tone

                        endSleepProgramDialog();



                    }
                    else
                    {//simply continue with selected tone


                        setBrainwareFrequencyMusic();
                    }
                }
            }
        });

        enl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked check, then the same sequence storing "Enlightened Mind".
                if (lock) {
                    Toast.makeText(getActivity(), "Please purchase the subscription to Unlock", Toast.LENGTH_SHORT).show();
                } else {

                    mEditor.putString("brainware_frequency_music_file", "Enlightened Mind");
                    mEditor.commit();
                     if(timer!=null)
                        timer.cancel();

                    isSleepProgramOn=false;

                    showingDialogBrainwareFrequency.dismiss();

                    if(PlayAffirmations.endSleepProgramConfirm)
                    {//if sleep program is running then end it with new tone

                        endSleepProgramDialog();



                    }
                    else
                    {//simply continue with selected tone


                        setBrainwareFrequencyMusic();
                    }
                }
            }
        });

        fpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other rows, this one neither cancels the timer nor consults
                // endSleepProgramConfirm; the row is only clickable while the program is off,
                // because the list disables it when isSleepProgramOn is true.
                if (lock) {
                    Toast.makeText(getActivity(), "Please purchase the subscription to Unlock", Toast.LENGTH_SHORT).show();
                } else {

                    mEditor.putString("brainware_frequency_music_file", "Frequency Sleep Program");
                    mEditor.commit();

                    //setting counter to 0 to restart the sleep program
                    currentSleepProgramNumber=0;
                    showingDialogBrainwareFrequency.dismiss();

                    // With the counter at 0, this call raises it to 1, which starts the timer and
                    // shows the start dialog.
                    setBrainwareFrequencyMusic();


                }
            }
        });

        subscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is dismissed before the premium screen opens, so returning shows the
                // page, and onResume then refreshes lock.
                showingDialogBrainwareFrequency.dismiss();
                Intent i = new Intent(getActivity(), GoPremium.class);
                startActivity(i);
            }
        });

        // The list is shown first so that the started dialog below opens on top of it.
        showingDialogBrainwareFrequency.show();
        if (isSleepProgramOn) {
            // The started dialog's OK button arms endSleepProgramConfirm, so the next row picked
            // goes through the cancel dialog.
            sleepProgramStartedDialog();
            mSharedPreferences.getBoolean("canShowNewFeatureAddedDialog",true);
        } else {
            mSharedPreferences.getBoolean("canShowNewFeatureAddedDialog",true);
        }

    }

    /**
     * Loads and starts the track named by the stored key. Each branch stops and resets the shared
     * player, opens the asset, sets it as the data source, prepares synchronously, loops it,
     * labels it and starts it. An empty key plays Problem Solving. A name with no branch leaves
     * the player untouched, but the toggle still shows the pause state.
     */
    public void setBrainwareFrequencyMusic() {
        final String brainwareFrequencyMusicName = mSharedPreferences.getString("brainware_frequency_music_file",
                "");



        // The toggle is set to the playing look up front, before any branch runs, so it shows
        // pause even if loading fails inside a catch.
        btnPlayToggle.setBackgroundResource(R.drawable.ic_baseline_pause_24);
        btnPlayToggle.setVisibility(View.VISIBLE);
        // Unchecked is the playing state, so the next tap on the toggle pauses.
        btnPlayToggle.setChecked(false);




        // An empty key is treated as Problem Solving, so the first play with nothing stored still
        // produces sound.
        if (brainwareFrequencyMusicName.equals("") || brainwareFrequencyMusicName.equals("Problem Solving")) {

            try {
                PlayAffirmations.mpBrainwareFrequency.stop();
                // reset returns the player to its idle state, which it must be in before it
                // accepts a new data source.
                PlayAffirmations.mpBrainwareFrequency.reset();
                // An asset is a region inside the package file, so its start offset and length
                // must be passed along with the descriptor.
                AssetFileDescriptor afd =mContext.getAssets().openFd("BrainwaveFrequencies/ProblemSolving40Hz.mp3");
                PlayAffirmations.mpBrainwareFrequency.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),
                        afd.getLength());
                // The asset descriptor is closed once setDataSource has returned, since the player
                // no longer needs it after that call.
                afd.close();
                // prepare blocks the calling thread until the decoder is ready; start is only
                // valid after it.
                PlayAffirmations.mpBrainwareFrequency.prepare();
                PlayAffirmations.mpBrainwareFrequency.setLooping(true);
                tvBrainwave.setText(R.string.show_problem_solving);
                PlayAffirmations.mpBrainwareFrequency.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (brainwareFrequencyMusicName.equals("Wakefulness")) {
            try {
                PlayAffirmations.mpBrainwareFrequency.stop();
                PlayAffirmations.mpBrainwareFrequency.reset();
                AssetFileDescriptor afd =mContext.getAssets().openFd("BrainwaveFrequencies/Wakefulness.wav");
                PlayAffirmations.mpBrainwareFrequency.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                PlayAffirmations.mpBrainwareFrequency.prepare();
                PlayAffirmations.mpBrainwareFrequency.setLooping(true);
                tvBrainwave.setText(R.string.show_wakefulness);
                PlayAffirmations.mpBrainwareFrequency.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSleepProgramOn) {
            }
        } else if (brainwareFrequencyMusicName.equals("Relaxation")) {
            try {
                PlayAffirmations.mpBrainwareFrequency.stop();
                PlayAffirmations.mpBrainwareFrequency.reset();
                AssetFileDescriptor afd =mContext.getAssets().openFd("BrainwaveFrequencies/Relaxation10Hz.mp3");
                PlayAffirmations.mpBrainwareFrequency.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                PlayAffirmations.mpBrainwareFrequency.prepare();
                PlayAffirmations.mpBrainwareFrequency.setLooping(true);
                PlayAffirmations.mpBrainwareFrequency.start();
                tvBrainwave.setText(R.string.show_relaxation);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (isSleepProgramOn) {
            }
        } else if (brainwareFrequencyMusicName.equals("Pre-Sleep")) {
            try {
                PlayAffirmations.mpBrainwareFrequency.stop();
                PlayAffirmations.mpBrainwareFrequency.reset();
                AssetFileDescriptor afd =mContext.getAssets().openFd("BrainwaveFrequencies/Pre-Sleep.mp3");
                PlayAffirmations.mpBrainwareFrequency.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                PlayAffirmations.mpBrainwareFrequency.prepare();
                PlayAffirmations.mpBrainwareFrequency.setLooping(true);
                tvBrainwave.setText(R.string.show_pre_sleep);
                PlayAffirmations.mpBrainwareFrequency.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSleepProgramOn) {
            }
        } else if (brainwareFrequencyMusicName.equals("Deep Meditation")) {
            try {
                PlayAffirmations.mpBrainwareFrequency.stop();
                PlayAffirmations.mpBrainwareFrequency.reset();
                AssetFileDescriptor afd =mContext.getAssets().openFd("BrainwaveFrequencies/DeepMeditation5Hz.mp3");
                PlayAffirmations.mpBrainwareFrequency.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                PlayAffirmations.mpBrainwareFrequency.prepare();
                PlayAffirmations.mpBrainwareFrequency.setLooping(true);
                tvBrainwave.setText(R.string.show_deep_meditation);
                PlayAffirmations.mpBrainwareFrequency.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSleepProgramOn) {
            }
        } else if (brainwareFrequencyMusicName.equals("Dreams")) {
            try {
                PlayAffirmations.mpBrainwareFrequency.stop();
                PlayAffirmations.mpBrainwareFrequency.reset();
                AssetFileDescriptor afd =mContext.getAssets().openFd("BrainwaveFrequencies/Dreams4Hz.mp3");
                PlayAffirmations.mpBrainwareFrequency.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                PlayAffirmations.mpBrainwareFrequency.prepare();
                PlayAffirmations.mpBrainwareFrequency.setLooping(true);
                tvBrainwave.setText(R.string.show_dreams);
                PlayAffirmations.mpBrainwareFrequency.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSleepProgramOn) {
            }
        } else if (brainwareFrequencyMusicName.equals("Deep Sleep")) {
            try {
                PlayAffirmations.mpBrainwareFrequency.stop();
                PlayAffirmations.mpBrainwareFrequency.reset();
                AssetFileDescriptor afd =mContext.getAssets().openFd("BrainwaveFrequencies/Sleep.mp3");
                PlayAffirmations.mpBrainwareFrequency.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                PlayAffirmations.mpBrainwareFrequency.prepare();
                PlayAffirmations.mpBrainwareFrequency.setLooping(true);
                tvBrainwave.setText(R.string.show_deep_sleep);
                PlayAffirmations.mpBrainwareFrequency.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSleepProgramOn) {
            }
        } else if (brainwareFrequencyMusicName.equals("Subconscious Awakening")) {
            try {
                PlayAffirmations.mpBrainwareFrequency.stop();
                PlayAffirmations.mpBrainwareFrequency.reset();
                AssetFileDescriptor afd =mContext.getAssets().openFd("BrainwaveFrequencies/SubconsciousAwakening.mp3");
                PlayAffirmations.mpBrainwareFrequency.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                PlayAffirmations.mpBrainwareFrequency.prepare();
                PlayAffirmations.mpBrainwareFrequency.setLooping(true);
                tvBrainwave.setText(R.string.show_subconscious_awakening);
                PlayAffirmations.mpBrainwareFrequency.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (brainwareFrequencyMusicName.equals("Enlightened Mind")) {
            try {
                PlayAffirmations.mpBrainwareFrequency.stop();
                PlayAffirmations.mpBrainwareFrequency.reset();
                AssetFileDescriptor afd =mContext.getAssets().openFd("BrainwaveFrequencies/EnlightmentMind.mp3");
                PlayAffirmations.mpBrainwareFrequency.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                PlayAffirmations.mpBrainwareFrequency.prepare();
                PlayAffirmations.mpBrainwareFrequency.setLooping(true);
                tvBrainwave.setText(R.string.show_enlightened_mind);
                PlayAffirmations.mpBrainwareFrequency.start();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (brainwareFrequencyMusicName.equals("Frequency Sleep Program")) {

            //setting sleepProgramOn to true to cancel out different tones if required
            isSleepProgramOn=true;
            //incrementing number everytime the function calls
            currentSleepProgramNumber++;


            try {
                PlayAffirmations.mpBrainwareFrequency.stop();
                PlayAffirmations.mpBrainwareFrequency.reset();
                // The program opens on the Wakefulness asset and label; later stages are driven by
                // the host counter, not by this method.
                AssetFileDescriptor afd =mContext.getAssets().openFd("BrainwaveFrequencies/Wakefulness.wav");
                PlayAffirmations.mpBrainwareFrequency.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                PlayAffirmations.mpBrainwareFrequency.prepare();
                PlayAffirmations.mpBrainwareFrequency.setLooping(true);
                tvBrainwave.setText(R.string.show_wakefulness);
                PlayAffirmations.mpBrainwareFrequency.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isSleepProgramOn) {

                // Only the first entry after the sleep row was tapped starts the counter and shows
                // the start dialog.
                if(currentSleepProgramNumber==1){
                    // The host's counter moves the program through its stages; picking another
                    // tone cancels it.
                    timer = ((PlayAffirmations) getActivity()).new CounterClass();
                    timer.start();

                    // Non-cancelable, so the dialog closes only through its OK button, which is
                    // what rewrites the key.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);

                    // OK stores "Wakefulness" so that later calls, such as the one from
                    // endSleepProgramDialog, load a single track instead of re-entering the
                    // program branch, then chains straight to nowRelaxDialog.
                    builder.setMessage(Html.fromHtml("<h5>Sleep Program STARTED</h5>" + "This Sleep Program will start on Wakefulness for 5 minutes, then progressively move to Relaxation, Pre-Sleep, Deep Meditation, Dreams, and Deep Sleep every 3 minutes.")).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mEditor.putString("brainware_frequency_music_file", "Wakefulness");
                            mEditor.commit();
                            nowRelaxDialog();
                        }
                    });
                    // show both creates and displays the dialog; the message view and button can
                    // only be looked up after that.
                    final AlertDialog alert = builder.show();
                    TextView messageView = (TextView) alert.findViewById(android.R.id.message);
                    messageView.setGravity(Gravity.CENTER);
                    final Button okBT = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    okBT.setTextColor(Color.parseColor("#3579DA"));
                    okBT.setTypeface(null, Typeface.BOLD);



                }
            }
        }

        // Runs after every branch, including failed loads and unknown names, so the label and
        // volume controls always come back enabled, ending the label's 3-second lock early.
        tvBrainwave.setEnabled(true);
        btnVolumeLow.setEnabled(true);
        btnVolumeHigh.setEnabled(true);
        sbBrainwaveFrequency.setEnabled(true);


    }








    /**
     * Shown when a row is picked while the host flag says a program is running; the calling row
     * has already stored the choice, cancelled the timer and cleared isSleepProgramOn.
     */
    public void endSleepProgramDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        builder.setMessage(Html.fromHtml("<font size='10'><b>Sleep Program CANCELED</b></font>")).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Clearing the host flag first means later picks play at once without this dialog,
                // until sleepProgramStartedDialog arms it again.
                PlayAffirmations.endSleepProgramConfirm=false;
                setBrainwareFrequencyMusic();

            }
        });
        // Centers the message and makes the OK button bold with a fixed text color, the same
        // styling the other three dialogs use.
        final AlertDialog alert = builder.show();
        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
        final Button okBT = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setTextColor(Color.parseColor("#3579DA"));
        okBT.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Shown over the list when it opens during a running program, to warn that picking a row ends
     * the program.
     */
    public void sleepProgramStartedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        // The flag is set only when OK is pressed, so the cancel dialog appears for later picks
        // only after the user has seen this warning.
        builder.setMessage(Html.fromHtml("<h5>Sleep Program has STARTED</h5>" + "Selecting any Frequency will END the Sleep Program.")).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                //variable to track sleep program state
                PlayAffirmations.endSleepProgramConfirm=true;

            }
        });
        final AlertDialog alert = builder.show();
        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
        final Button okBT = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setTextColor(Color.parseColor("#3579DA"));
        okBT.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Last step of the program start sequence, opened from the start dialog's OK button; its
     * button has no action beyond closing the dialog.
     */
    public void nowRelaxDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        builder.setMessage(Html.fromHtml("<h5>Now Relax</h5>" + "Be grateful for all that you are, and all that you have. Program an amazing, successful day for tomorrow as you release negative thoughts that no longer serve you.")).setPositiveButton("Goodnight!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // Same centering and button styling as the other dialogs, applied after show so the views
        // exist.
        final AlertDialog alert = builder.show();
        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
        final Button okBT = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setTextColor(Color.parseColor("#3579DA"));
        okBT.setTypeface(null, Typeface.BOLD);


    }




}
