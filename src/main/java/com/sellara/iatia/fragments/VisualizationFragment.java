/*
 * Shows a visualization photo on a pager page, lets the user fill a list of photo slots from the
 * camera or gallery through a dialog, and runs a timed slideshow of the chosen photos. The slot
 * list is stored in SharedPreference. onCreateView, the dialog's Done button and
 * ImageSliderWithPlayBtn each reload it and skip entries whose thumbnail equals the resolved
 * placeholder path. The slideshow is a background thread that loops while the volatile status flag
 * is true and posts each frame to the UI thread. Play/pause clicks, EventBus messages, Done and
 * onDestroy stop it by clearing flags and interrupting it. Camera and gallery results come back
 * through onActivityResult, which writes into the slot recorded in selectedItemPosition before the
 * request was made.
 */
package com.sellara.iatia.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence;
import com.sellara.iatia.activity.GoPremium;
import com.sellara.iatia.activity.PlayAffirmations;
import com.sellara.iatia.adapter.AddPhotoDialogAdapter;
import com.sellara.iatia.interfaces.IAddPhotosDialog;
import com.sellara.iatia.interfaces.IUpgradeFragThree;
import com.sellara.iatia.model.AddPhotoModel;
import com.sellara.iatia.model.MessageEvent;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.SharedPreference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as click listener for its own views and as the IAddPhotosDialog callback of the dialog's
 * adapter, which reports picks, camera and gallery requests and removals back here.
 */
public class VisualizationFragment extends Fragment implements View.OnClickListener, IAddPhotosDialog {
    private TextView tvAddPhotos;
    private ImageView ivVisualize;
    private View vvBackground;
    private ImageView playPauseButton;
    /**
     * Built once in init and reused each time the add-photos dialog opens.
     */
    private Dialog dialog;
    /**
     * Backing list of the dialog adapter; slot edits change an entry here and then persist the
     * whole list.
     */
    private ArrayList<AddPhotoModel> addPhotoList = new ArrayList<>();
    AddPhotoDialogAdapter addPhotoDialogAdapter;
    /**
     * Host activity, cast in onAttach; a host that does not implement IUpgradeFragThree makes that
     * cast throw ClassCastException.
     */
    IUpgradeFragThree callBacks;
    /**
     * Slot chosen before the camera or gallery is launched, read again when the result arrives in
     * onActivityResult.
     */
    int selectedItemPosition = 0;
    /**
     * Written by the slideshow thread and read inside the runnables it posts, hence volatile; it
     * is not reset on restart, so a resumed slideshow continues from where it stopped.
     */
    volatile int slideIndex;
    /**
     * Set true on the UI thread by the first frame of a slideshow and cleared on pause;
     * ImageSliderWithPlayBtn uses it to avoid starting a second thread.
     */
    volatile boolean isSlideshowRunning=false;
    /**
     * Holds only real photos, rebuilt on every slideshow start; the thread reads it by index.
     */
    final ArrayList<AddPhotoModel> visualisationList = new ArrayList<>();
    /**
     * Last list read from SharedPreference; null when nothing has been stored yet, which the play
     * paths check before acting.
     */
    ArrayList<AddPhotoModel> addPhotoModelArrayList = new ArrayList<>();


    /**
     * True for non-premium users; set in onResume and again in addData, and used for slot locking
     * and the dialog's lock overlay.
     */
    private boolean lock = false;
    /**
     * Play state shared with the slideshow thread, whose loop runs only while this is true.
     */
    volatile boolean status = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the background tap can ask the host to show its video via videoVisibilityThree.
        callBacks = (IUpgradeFragThree) context;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        if (menuVisible) {

            // Stays false until one of the tutorial bubble listeners below marks the tutorial
            // complete, so the bubble sequence shows each time the page becomes visible until
            // then.
            boolean isFirstTime = SharedPreference.getInstance().getFirstTimeComplete(getActivity());

            if (!isFirstTime) {
                BubbleShowCaseBuilder addPhotosBubble = new BubbleShowCaseBuilder(getActivity()) //Activity instance
                        .description("Add Visualization Photos\n") //Optional
                        .targetView(tvAddPhotos) //View to point out
                        .backgroundColor(R.color.toolbarColor) //Optional
                        .textColor(Color.WHITE)//Optional
                        .arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)
                        .listener(CommonUtils.bubbleShowCaseListener); //Optional

                // Final bubble of the tutorial; every one of its listener callbacks dismisses it
                // and records completion.
                BubbleShowCaseBuilder wellDoneBubble = new BubbleShowCaseBuilder(getActivity()) //Activity instance
                        .title("WELL DONE!!") //Any title for the bubble view
                        .description("You have made it to end of\nthe tutorial. Now it's your turn!") //More detailed description
                        .targetView(tvAddPhotos)//View to which BubbleShowCase should be anchored
                        .backgroundColor(R.color.toolbarColor) //Optional
                        .textColor(Color.WHITE)//Optional, any color you want to use to fill the text.
                        .arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)// Optional
                        .listener(new BubbleShowCaseListener() {
                            @Override
                            public void onTargetClick(
                                            BubbleShowCase bubbleShowCase) {
                                bubbleShowCase.dismiss();
                                SharedPreference.getInstance().setFirstTimeComplete(getActivity(), true);
                            }

                            @Override
                            public void onCloseActionImageClick(
                                    BubbleShowCase bubbleShowCase) {
                                bubbleShowCase.dismiss();
                                SharedPreference.getInstance().setFirstTimeComplete(getActivity(), true);
                            }

                            @Override
                            public void onBackgroundDimClick(
                                    BubbleShowCase bubbleShowCase) {
                                bubbleShowCase.dismiss();
                                // Background and bubble taps also move the host's pager to page 0,
                                // which requires the host to be PlayAffirmations.
                                SharedPreference.getInstance().setFirstTimeComplete(getActivity(), true);
                                ((PlayAffirmations) getActivity()).setViewPager(0);
                            }

                            @Override
                            public void onBubbleClick(
                                    BubbleShowCase bubbleShowCase) {
                                bubbleShowCase.dismiss();
                                SharedPreference.getInstance().setFirstTimeComplete(getActivity(), true);
                                ((PlayAffirmations) getActivity()).setViewPager(0);
                            }
                        });

                new BubbleShowCaseSequence()
                        .addShowCase(addPhotosBubble)
                        .addShowCase(wellDoneBubble)
                        .show();


            }


            // If affirmation audio is already playing when this page is shown, the slideshow
            // starts by itself; status is set first because the thread's loop reads it.
            if (PlayAffirmations.mpAffirmation.isPlaying()) {

                if (addPhotoModelArrayList != null) {
                    status = true;
                    ImageSliderWithPlayBtn();
                }
            }
        }
        super.setMenuVisibility(menuVisible);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_visualization, container, false);
        init(view);

        // With no saved full image the placeholder drawable is shown; otherwise the saved path is
        // decoded, rotated and drawn with rounded corners.
        if (SharedPreference.getInstance().getVisualizationFullImage(getActivity()).isEmpty()) {
            ivVisualize.setImageResource(R.drawable.add_photo);


        } else {
            try {
                String itemPath = SharedPreference.getInstance().getVisualizationFullImage(getActivity());
                Bitmap bitmap = CommonUtils.bitmapFromFilePath(itemPath);
                Uri uri = CommonUtils.uriFromFilePath(itemPath);
                Bitmap rotatedBitmap = CommonUtils.rotateImageIfRequired(getActivity(), bitmap, uri);


                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), rotatedBitmap);
                circularBitmapDrawable.setCornerRadius(20.0f);
                ivVisualize.setImageDrawable(circularBitmapDrawable);


            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }

        // The stored slot list then takes over the main image: if its first slot decodes, it
        // replaces what was set above.
        addPhotoModelArrayList = SharedPreference.getInstance().getVisualizationList(getActivity());
        if (addPhotoModelArrayList != null) {
            try {
                // An empty stored list makes get(0) throw; the catch leaves the earlier image in
                // place and the count below still runs.
                String itemPath = addPhotoModelArrayList.get(0).getThumbnail();
                Bitmap bitmap = CommonUtils.bitmapFromFilePath(itemPath);
                Uri uri = CommonUtils.uriFromFilePath(itemPath);
                Bitmap rotatedBitmap = CommonUtils.rotateImageIfRequired(getActivity(), bitmap, uri);


                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), rotatedBitmap);
                circularBitmapDrawable.setCornerRadius(20.0f);
                // The placeholder is detected here by a substring match, while the counting loop
                // below compares against the resolved placeholder path.
                if (addPhotoModelArrayList.get(0).getThumbnail().contains("add_photo")) {
                    ivVisualize.setImageResource(R.drawable.add_photo);

                } else {
                    ivVisualize.setImageDrawable(circularBitmapDrawable);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The placeholder resource URI is resolved through getRealPathFromUri so it matches
            // the form addData seeded into empty slots.
            String addPhTh = "android.resource://com.sellara.iatia/drawable/add_photo";
            String addPhPath =
                    CommonUtils.getRealPathFromUri(Uri.parse(addPhTh), getActivity());
            int realPhotoCount = 0;
            for (int i = 0; i < addPhotoModelArrayList.size(); i++) {

                Log.v("rht", "Active index : " + i);
                if (!addPhotoModelArrayList.get(i).getThumbnail().equals(addPhPath)) {
                    realPhotoCount = realPhotoCount + 1;
                    // The play button is revealed exactly when the second real photo is counted;
                    // with fewer than two it keeps the visibility from its layout.
                    if (realPhotoCount == 2) {
                        playPauseButton.setImageResource(R.drawable.play_btn);
                        playPauseButton.setVisibility(View.VISIBLE);
                    }


                }
            }
        }


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus messages are received only between onStart and onStop.
        EventBus.getDefault().register(this); //  register EventBus
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this); // unregister EventBus
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Ends the slideshow thread with the screen, so it no longer decodes photos for it.
        if (thread != null) {
            thread.interrupt();
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so a purchase made elsewhere unlocks the slots the next time
        // the dialog opens.
        if (!SharedPreference.getInstance().isPremium(getActivity())) {
            lock = true;

        } else {
            lock = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  // every time we receive data we'll get the data (received via EventBus) from MessageEvent
    public void onMessageEvent(MessageEvent event) {
        // True starts the slideshow; false stops a running one at once, as the pause button does.
        status = event.message;
        // Example: a true message with a stored list calls ImageSliderWithPlayBtn; a false one
        // with a thread present clears isSlideshowRunning and interrupts it.
        if (event.message && addPhotoModelArrayList != null) {
            ImageSliderWithPlayBtn();
        } else if (!event.message && thread != null) {
            isSlideshowRunning=false;
            thread.interrupt();
        }
    }

    private void init(View v) {
        tvAddPhotos = v.findViewById(R.id.tv_add_photos);
        ivVisualize = v.findViewById(R.id.iv_visualize);
        vvBackground = v.findViewById(R.id.vv_background);
        playPauseButton = v.findViewById(R.id.iv_board_pause);
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the dialog closes only through Done, the subscription button, a
        // picked item, or dialog.dismiss calls elsewhere.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.add_photo_dialog);

        tvAddPhotos.setOnClickListener(this);
        vvBackground.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vv_background:
                callBacks.videoVisibilityThree();
                break;

            case R.id.iv_board_pause:
                // The toggle flips status even when nothing is stored; the icon and thread change
                // only when a list exists.
                status = !status;
                if (addPhotoModelArrayList != null) {
                    if (status) {
                        // Set first, so an empty list can put the play icon back.
                        playPauseButton.setImageResource(R.drawable.pause_pink);
                        ImageSliderWithPlayBtn();
                    } else {
                        isSlideshowRunning=false;
                        playPauseButton.setImageResource(R.drawable.play_btn);
                        // Interrupting wakes the thread from its sleep with InterruptedException,
                        // which ends its loop through the outer catch.
                        thread.interrupt();
                    }
                }

                break;

            case R.id.tv_add_photos:
                addPhotosDialog();
                break;
        }
    }

    private void addPhotosDialog() {
        Window window = dialog.getWindow();
        // Full width, content height, centred; set on every open because the same dialog is
        // reused.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        TextView tvLockMessage = dialog.findViewById(R.id.textView6);
        View lockViewBack = dialog.findViewById(R.id.lock_view_back);
        ImageView ivLock = dialog.findViewById(R.id.iv_lock);
        Button btnViewSubscription = dialog.findViewById(R.id.btn_view_subscription);
        TextView tvDone = dialog.findViewById(R.id.done);
        RecyclerView rvAddPhotos = dialog.findViewById(R.id.rv_add_photos);
        rvAddPhotos.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fresh adapter is bound to addPhotoList on every open, and addData then refills that
        // list from storage.
        addPhotoDialogAdapter = new AddPhotoDialogAdapter(getActivity(), addPhotoList, this);
        rvAddPhotos.setAdapter(addPhotoDialogAdapter);
        addData(addPhotoList, addPhotoDialogAdapter);

        // Non-premium users see the lock overlay and the subscription button over the slot list.
        if (!lock) {
            ivLock.setVisibility(View.GONE);
            tvLockMessage.setVisibility(View.GONE);
            lockViewBack.setVisibility(View.GONE);
            btnViewSubscription.setVisibility(View.GONE);
        } else {
            ivLock.setVisibility(View.VISIBLE);
            tvLockMessage.setVisibility(View.VISIBLE);
            lockViewBack.setVisibility(View.VISIBLE);
            btnViewSubscription.setVisibility(View.VISIBLE);
        }


        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing both flags and waking the thread stops any running slideshow; it
                // restarts only after play is pressed again.
                status = false;
                isSlideshowRunning=false;
                if (thread != null) {
                    thread.interrupt();
                }
                // Reloaded because picks and removals made in the dialog were persisted, not
                // written to this field.
                addPhotoModelArrayList = SharedPreference.getInstance().getVisualizationList(getActivity());

                try {

                    String itemPath = addPhotoModelArrayList.get(0).getThumbnail();
                    Bitmap bitmap = CommonUtils.bitmapFromFilePath(itemPath);
                    Uri uri = CommonUtils.uriFromFilePath(itemPath);
                    Bitmap rotatedBitmap = CommonUtils.rotateImageIfRequired(getActivity(), bitmap, uri);


                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), rotatedBitmap);
                    circularBitmapDrawable.setCornerRadius(20.0f);


                    if (addPhotoModelArrayList.get(0).getThumbnail().contains("add_photo")) {
                        ivVisualize.setImageResource(R.drawable.add_photo);

                    } else {
                        ivVisualize.setImageDrawable(circularBitmapDrawable);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                String addPhotoPath = "android.resource://com.sellara.iatia/drawable/add_photo";
                String addPhotoPathReal =
                        CommonUtils.getRealPathFromUri(Uri.parse(addPhotoPath), getActivity());

                Log.v("rht", "size of list : " + addPhotoModelArrayList.size());
                int realPhotoCount = 0;
                // Same count as in onCreateView: the play button appears once two slots hold real
                // photos.
                for (int i = 0; i < addPhotoModelArrayList.size(); i++) {
                    Log.v("rht", "Active index : " + i);
                    if (!addPhotoModelArrayList.get(i).getThumbnail().equals(addPhotoPathReal)) {
                        realPhotoCount = realPhotoCount + 1;
                        if (realPhotoCount == 2) {
                            playPauseButton.setImageResource(R.drawable.play_btn);
                            playPauseButton.setVisibility(View.VISIBLE);
                        }


                    }
                }

            }
        });

        btnViewSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the premium purchase screen; lock is refreshed from storage in onResume on
                // return.
                startActivity(new Intent(getActivity(), GoPremium.class));
            }
        });

        dialog.show();
    }

    /**
     * Most recent slideshow thread; each start replaces it, and pause, Done and onDestroy
     * interrupt whichever one is stored here.
     */
    Thread thread;

    private void ImageSliderWithPlayBtn() {
        // Collect the saved photos, skipping the placeholder entries

        addPhotoModelArrayList = SharedPreference.getInstance().getVisualizationList(getActivity());
        if (addPhotoModelArrayList != null) {
            visualisationList.clear();
            String addPath = "android.resource://com.sellara.iatia/drawable/add_photo";
            String addPathReal =
                    CommonUtils.getRealPathFromUri(Uri.parse(addPath), getActivity());
            for (int i = 0; i < addPhotoModelArrayList.size(); i++) {
                if (!addPhotoModelArrayList.get(i).getThumbnail().equals(addPathReal)) {
                    // Each kept photo is copied into a new model carrying the current lock flag.
                    visualisationList.add(new AddPhotoModel(addPhotoModelArrayList.get(i).getThumbnail(),lock));

                }

            }
        } else {
            Log.v("rht", "addPhotoModelArrayList is null or 0 : " + addPhotoModelArrayList);
            return;
        }

        // The list is rebuilt before this check, so a thread that is already running shows the
        // updated photos on its next frame.
        if (isSlideshowRunning){
            return;
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each pass shows one photo, sleeps 3000 ms, then advances. Clearing status
                    // ends the loop after the current sleep, and an interrupt ends it at once.
                    while (status) {
                        // Wraps the index back to the first photo once it runs past the last one, or
                        // past a list that photos were removed from.
                        if (slideIndex >= visualisationList.size()) {
                            slideIndex = 0;
                        }
                        // Decoding and setting the image happen in a UI-thread runnable because
                        // the views may be touched only there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isSlideshowRunning=true;
                                // The index is read when the runnable runs; the background thread
                                // increments it only after its 3000 ms sleep, so the runnable
                                // normally sees the value it was posted for.
                                Log.v("rht", Thread.currentThread().getId() + "Thread Photo index : " + slideIndex + " " + visualisationList.get(slideIndex).getThumbnail());
                                String itemPath = visualisationList.get(slideIndex).getThumbnail();
                                try {
                                    Bitmap bitmap = CommonUtils.bitmapFromFilePath(itemPath);
                                    Uri uri = CommonUtils.uriFromFilePath(itemPath);
                                    Bitmap rotatedBitmap = CommonUtils.rotateImageIfRequired(getActivity(), bitmap, uri);
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), rotatedBitmap);
                                    circularBitmapDrawable.setCornerRadius(20.0f);
                                    ivVisualize.setImageDrawable(circularBitmapDrawable);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Example with three photos: indices 0, 1 and 2 show at 0 s, 3 s and 6 s,
                        // then the check above wraps to 0 at 9 s.
                        Thread.sleep(3000);
                        slideIndex++;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With no real photos no thread starts, and the play icon replaces the pause icon that
        // onClick set before calling here.
        if (visualisationList .size() > 0) {
            thread.start();
        } else {
            playPauseButton.setImageResource(R.drawable.play_btn);
        }
    }

    private void addData(ArrayList<AddPhotoModel> list, AddPhotoDialogAdapter addPhotoDialogAdapter) {
        // Clears and refills the list it is given and ends by notifying the adapter; the adapter
        // itself always shows addPhotoList.
        list.clear();
        ArrayList<AddPhotoModel> arrayList = SharedPreference.getInstance().getVisualizationList(getActivity());
        if (arrayList == null) {
            String addPhotoPath = "android.resource://com.sellara.iatia/drawable/add_photo";
            String addPhotoPathReal =
                    CommonUtils.getRealPathFromUri(Uri.parse(addPhotoPath), getActivity());
            // Five placeholder slots are seeded when nothing is stored; the first is always
            // unlocked and the other four follow the premium lock.
            list.add(new AddPhotoModel(addPhotoPathReal,false));
            list.add(new AddPhotoModel(addPhotoPathReal,lock));
            list.add(new AddPhotoModel(addPhotoPathReal,lock));
            list.add(new AddPhotoModel(addPhotoPathReal,lock));
            list.add(new AddPhotoModel(addPhotoPathReal,lock));
            // Persisted at once, so later reads return this list instead of null.
            SharedPreference.getInstance().setVisualizationList(getActivity(), list);
        } else {
            // Lock is refreshed here too, so stored entries take the current premium state rather
            // than the one saved with them; the first slot stays unlocked, as in the branch above.
            if (!SharedPreference.getInstance().isPremium(getActivity())) {
                lock = true;

            } else {
                lock = false;
            }

            for (int i = 0; i < arrayList.size(); i++) {
                // Example for a non-premium user: slot 0 is false && …, so it stays unlocked,
                // while slots 1 and up get true.
                list.add(i, new
                        AddPhotoModel(arrayList.get(i).getThumbnail(),i > 0 && lock));
            }
        }
        addPhotoDialogAdapter.notifyDataSetChanged();
    }


    @Override
    public void itemClicked(AddPhotoModel amodel) {
        // The chosen path is saved as the full image, which onCreateView shows the next time the
        // view is built.
        String path = amodel.getThumbnail();
        SharedPreference.getInstance().setVisualizationFullImage(getActivity(), path);
        try {
            String itemPath = amodel.getThumbnail();
            Bitmap bitmap = CommonUtils.bitmapFromFilePath(itemPath);
            Uri uri = CommonUtils.uriFromFilePath(itemPath);
            Bitmap rotatedBitmap = CommonUtils.rotateImageIfRequired(getActivity(), bitmap, uri);


            RoundedBitmapDrawable circularBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(getResources(), rotatedBitmap);
            circularBitmapDrawable.setCornerRadius(20.0f);
            ivVisualize.setImageDrawable(circularBitmapDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }


        dialog.dismiss();

    }


    @Override
    public void onCameraItemClicked(ImageView resultImage, AddPhotoModel amodel, int position) {
        // The target view and slot are recorded first, because the photo arrives later in
        // onActivityResult.
        resultIV = resultImage;
        selectedItemPosition = position;
        try {
            // All three permission states are passed, and isPermissionMissing decides which of
            // them count for this API level.
            if (isPermissionMissing(ContextCompat.checkSelfPermission(
                    getActivity(), Manifest.permission.CAMERA),
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE), ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))) {
                requestPermission();
            } else {
                captureImage();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Uri cameraUri;
    private static final int CAMERA_REQUEST = 1000;
    private static final int REQUEST_CAMERA_CODE = 5000;


    File photoFile = null;

    private void captureImage() {
        // The camera writes the full image to photoFile through EXTRA_OUTPUT, so onActivityResult
        // reads the path from photoFile instead of the result intent.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            photoFile = CommonUtils.createImageFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            // Wraps the file in a content Uri from the FileProvider with this authority, for the
            // camera app to write to.
            cameraUri = FileProvider.getUriForFile(getActivity(),
                    "com.aml.veronica.activity.fileprovider",
                    photoFile);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);

        }
    }

    private void requestPermission() {
        // The permission set differs by API level and must stay in step with isPermissionMissing
        // and with the index read in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 30) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_CAMERA_CODE);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_CAMERA_CODE);
        }

    }

    /**
     * Arguments come in the order camera, write, read; from API 30 the write result is ignored,
     * matching the array that requestPermission sends.
     */
    private boolean isPermissionMissing(int result_camera, int result_write, int result_read) {
        if (Build.VERSION.SDK_INT >= 30) {
            return (result_camera != PackageManager.PERMISSION_GRANTED ||

                    result_read != PackageManager.PERMISSION_GRANTED);
        } else {
            return (result_camera != PackageManager.PERMISSION_GRANTED ||

                    result_write != PackageManager.PERMISSION_GRANTED ||

                    result_read != PackageManager.PERMISSION_GRANTED);
        }
    }


    /**
     * Shares the value 5000 with REQUEST_CAMERA_CODE, but that one goes to requestPermissions and
     * this one to startActivityForResult, so they arrive through different callbacks.
     */
    private static final int GALLERY_REQUEST = 5000;

    @Override
    public void onGallertItemClicked(ImageView resultImage, AddPhotoModel amodel, int position) {
        resultIV = resultImage;
        selectedItemPosition = position;
        // Gallery picks need no permission request here; the picked Uri comes back in
        // onActivityResult.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY_REQUEST);
    }

    @Override
    public void removeAnImage(int position) {
        Log.v("rht", "Remove image " + position);
        String addPhoto = "android.resource://com.sellara.iatia/drawable/add_photo";
        String addPhotoReal =
                CommonUtils.getRealPathFromUri(Uri.parse(addPhoto), getActivity());
        addPhotoList.get(position).setThumbnail(addPhotoReal);
        SharedPreference.getInstance().setVisualizationList(getActivity(), addPhotoList);
        ArrayList<AddPhotoModel> newList =
                SharedPreference.getInstance().getVisualizationList(getActivity());
        // addData refills newList, while the adapter shows addPhotoList, whose slot was already
        // changed in place above; the notify at the end of addData redraws it.
        addData(newList, addPhotoDialogAdapter);
        // The main image returns to the placeholder whichever slot was removed.
        ivVisualize.setImageResource(R.drawable.add_photo);
    }

    ImageView resultIV;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request answers with empty arrays and is taken as cancelled.
        if (requestCode == REQUEST_CAMERA_CODE && grantResults.length > 0) {
            // Index 0 is CAMERA in both request arrays: the camera asked for them, so only the
            // camera opens.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Repeats the steps of captureImage, so the camera opens right after the user
                // grants permission.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                try {
                    photoFile = CommonUtils.createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    cameraUri = FileProvider.getUriForFile(getActivity(),
                            "com.aml.iatia.activity.fileprovider",
                            photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            } else {
                // A denial leaves the slot unchanged; the next camera tap asks again.
                Toast.makeText(getActivity(), "Camera permission denied, Unable to enjoy this feature.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing, and the slot keeps its previous image.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_REQUEST) {
                if (data != null) {
                    // The picked content Uri is converted to a file path before storing, the same
                    // form used for the camera and placeholder entries.
                    Uri pickedUri = data.getData();

                    String realUri =
                            CommonUtils.getRealPathFromUri(pickedUri, getActivity());
                    // selectedItemPosition was set when the gallery was launched, so the photo
                    // lands in the slot the user tapped.
                    addPhotoList.get(selectedItemPosition).setThumbnail(realUri);
                    SharedPreference.getInstance().setVisualizationList(getActivity(), addPhotoList);
                    ArrayList<AddPhotoModel> newList =
                            SharedPreference.getInstance().getVisualizationList(getActivity());
                    addData(newList, addPhotoDialogAdapter);

                }
            } else if (requestCode == CAMERA_REQUEST) {
                // photoFile is the file captureImage or the permission callback created, and the
                // camera has written into it.
                String realPath =
                        CommonUtils.getRealPathFromUri(Uri.fromFile(new File(photoFile.getAbsolutePath())),
                                getActivity());
                addPhotoList.get(selectedItemPosition).setThumbnail(realPath);
                SharedPreference.getInstance().setVisualizationList(getActivity(), addPhotoList);
                ArrayList<AddPhotoModel> newList =
                        SharedPreference.getInstance().getVisualizationList(getActivity());
                // Refreshes the dialog list and adapter just as for a gallery pick.
                addData(newList, addPhotoDialogAdapter);
            }
        }
    }

}
