/*
 * Robolectric tests cover the pages of PlayAffirmations' pager (brainwave tones at index 1,
 * visualisation photos at index 2) and the ScenesActivity it opens. Each test builds the player
 * with a direct_file_url pointing at an empty cache file, and stopSlideshow halts the slideshow
 * thread afterwards so it does not run into later tests. The helpers find fragments in the pager,
 * click views and run the main looper, reach dialog rows, write small images and answer gallery
 * picks. Asset tones are matched through a file-descriptor transform that names each source by its
 * offset in the package. Free and premium paths are switched through SharedPreference.setPremium.
 */
package com.sellara.iatia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.activity.GoPremium;
import com.sellara.iatia.activity.PlayAffirmations;
import com.sellara.iatia.activity.ScenesActivity;
import com.sellara.iatia.model.AddPhotoModel;
import com.sellara.iatia.util.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The brainwave (1) and visualisation (2) pages of the player, and the scenes behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPagesTest {

    /**
     * The toast text the app shows when a free user taps a locked item.
     */
    private static final String LOCKED = "Please purchase the subscription to Unlock";
    private Application app;
    /**
     * Kept so tests can pause, resume or recreate the player.
     */
    private ActivityController<PlayAffirmations> controller;
    private PlayAffirmations player;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        SharedPreference.getInstance().setFirstTimeComplete(app, true);
        // Asset tones are told apart by their offset in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Every data source gets a 1000 ms duration, so any file or asset the player opens can be
        // prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // An empty file is enough to serve as the direct_file_url the player is started with.
        File bite = new File(app.getCacheDir(), "bite.mp3");
        new FileOutputStream(bite).close();
        controller = Robolectric.buildActivity(PlayAffirmations.class,
                new Intent(app, PlayAffirmations.class).putExtra("direct_file_url", bite.getPath())).setup();
        player = controller.get();
    }

    @After
    public void stopSlideshow() {
        // Clearing status and interrupting the thread stop the slideshow started during the test;
        // the interrupt also wakes the thread if it is sleeping between slides.
        VisualizationFragment page = page(VisualizationFragment.class);
        page.status = false;
        if (page.thread != null) page.thread.interrupt();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first pager fragment of the type, or fails the test with an AssertionError
     * naming it.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not in the pager");
    }

    /**
     * Switching pages and idling lets the pager create the page before its view is read.
     */
    private View showPage(int index, Class<? extends Fragment> type) {
        player.setViewPager(index);
        idle();
        return page(type).getView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Builds the expected source in the same "asset@offset" form as the transform in setUp, using
     * the offset of the file under BrainwaveFrequencies in the assets.
     */
    private DataSource tone(String file) throws IOException {
        return DataSource.toDataSource("asset@" + app.getAssets().openFd("BrainwaveFrequencies/" + file).getStartOffset());
    }

    private Dialog openToneList(View page) {
        click(page, R.id.tv_brainwave);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The holder exists only for rows the dialog's RecyclerView has laid out.
     */
    private static View row(Dialog dialog, int position, int id) {
        RecyclerView list = dialog.findViewById(R.id.rv_add_photos);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private File photo(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // An 8×8 PNG, so the app can decode the picked file as an image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks a photo for the slot from the gallery, as the gallery would answer. */
    private void pickFromGallery(Dialog dialog, int slot, File file) {
        row(dialog, slot, R.id.tv_add).performClick();
        Intent pick = shadowOf(player).getNextStartedActivity();
        // The add button must open the gallery picker; the result hands back the file's URI, as
        // the gallery would.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private ScenesActivity openScenes() {
        // The scenes button is looked up from the window's decor view, since it belongs to the
        // player screen rather than to a page.
        click(player.getWindow().getDecorView(), R.id.tv_scenes);
        Intent scenes = shadowOf(player).getNextStartedActivity();
        assertEquals(ScenesActivity.class.getName(), scenes.getComponent().getClassName());
        return Robolectric.buildActivity(ScenesActivity.class, scenes).setup().get();
    }

    private static void pickScene(ScenesActivity scenes, int position) {
        RecyclerView list = scenes.findViewById(R.id.rv_scene);
        // measure(0, 0) passes UNSPECIFIED specs, and the 2000×400 layout then places the
        // scrolled-to position, so its holder exists for the click.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    // A free tone plays, pauses, resumes and follows the volume buttons.
    @Test
    public void freeTonePlaysPausesAndTakesTheVolume() throws IOException {
        View page = showPage(1, BrainwaveFrequencyFragment.class);
        Dialog list = openToneList(page);
        // Relaxation is one of the free tones; picking it closes the list and starts the static
        // tone player.
        list.findViewById(R.id.lyt_relaxation).performClick();
        idle();

        assertFalse(list.isShowing());
        MediaPlayer tones = PlayAffirmations.mpBrainwareFrequency;
        assertTrue(tones.isPlaying());
        // The source must be the Relaxation10Hz.mp3 asset, matched by its package offset.
        assertEquals(tone("Relaxation10Hz.mp3"), shadowOf(tones).getDataSource());
        assertEquals(app.getString(R.string.show_relaxation), ((TextView) page.findViewById(R.id.tv_brainwave)).getText().toString());
        click(page, R.id.btn_play_toggle);
        assertFalse(tones.isPlaying());
        click(page, R.id.btn_play_toggle);
        assertTrue(tones.isPlaying());
        // One tap on the high-volume button gives a left volume of 0.51, checked within 0.001.
        click(page, R.id.btn_volume_high);
        assertEquals(0.51f, shadowOf(tones).getLeftVolume(), 0.001f);
    }

    // Photos from the gallery and the camera, removal, full view, and the slideshow that the
    // affirmation starts; restarting it shows each photo once per round.
    @Test
    public void photosFillTheSlotsAndPlayAsASlideshow() throws Exception {
        // As a premium user every photo slot is open, so the lock overlay is GONE.
        SharedPreference.getInstance().setPremium(app, true);
        View page = showPage(2, VisualizationFragment.class);
        VisualizationFragment visualization = page(VisualizationFragment.class);
        click(page, R.id.tv_add_photos);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.lock_view_back).getVisibility());

        File beach = photo("beach.png");
        pickFromGallery(dialog, 0, beach);
        // With both permissions granted, the camera tap starts the capture intent directly,
        // without asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        row(dialog, 1, R.id.iv_camera).performClick();
        Intent camera = shadowOf(player).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture output URI comes from the app's FileProvider authority; the camera writes to
        // visualization.photoFile, which becomes slot 1.
        assertEquals("com.aml.veronica.activity.fileprovider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // The result carries no data, so the photo must be read from photoFile rather than from
        // the intent.
        shadowOf(player).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // Slot 2 is filled and then removed, which puts back the "/drawable/add_photo" placeholder
        // checked below.
        pickFromGallery(dialog, 2, photo("forest.png"));
        row(dialog, 2, R.id.tv_remove).performClick();
        idle();

        java.util.List<AddPhotoModel> slots = SharedPreference.getInstance().getVisualizationList(app);
        assertEquals(beach.getPath(), slots.get(0).getThumbnail());
        assertEquals(visualization.photoFile.getPath(), slots.get(1).getThumbnail());
        assertEquals("/drawable/add_photo", slots.get(2).getThumbnail());

        // Tapping a filled thumbnail closes the dialog and stores its path as the full-view image.
        row(dialog, 0, R.id.iv_thumbnail).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(beach.getPath(), SharedPreference.getInstance().getVisualizationFullImage(app));

        click(page, R.id.tv_add_photos);
        click(dialog.getWindow().getDecorView(), R.id.done);
        ImageView slideshowButton = page.findViewById(R.id.iv_board_pause);
        assertEquals(View.VISIBLE, slideshowButton.getVisibility());
        // Playing the affirmation starts the slideshow; the poll allows up to 40 rounds of 50 ms.
        click(player.getWindow().getDecorView(), R.id.btn_play_pause);
        for (int i = 0; i < 40 && !visualization.isSlideshowRunning; i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(visualization.isSlideshowRunning);
        // Two photos are in the slideshow, the gallery one and the camera one; the placeholder
        // slot is not.
        assertEquals(2, visualization.visualisationList.size());
        click(page, R.id.iv_board_pause);
        // The pause button clears status; the second tap restarts the slideshow, which must again
        // hold two photos and no repeats.
        assertFalse(visualization.status);
        click(page, R.id.iv_board_pause);
        assertEquals(2, visualization.visualisationList.size());
    }

    // The camera's permission answer opens the camera alone; a refusal says why.
    @Test
    public void cameraPermissionAnswerOpensOnlyTheCamera() {
        View page = showPage(2, VisualizationFragment.class);
        click(page, R.id.tv_add_photos);
        // Without the permissions granted, the camera tap asks for them; the requested array is
        // reused below as the answer.
        row(ShadowDialog.getLatestDialog(), 0, R.id.iv_camera).performClick();
        String[] asked = shadowOf(player).getLastRequestedPermission().requestedPermissions;
        // Cleared so that only activities started in answer to the permission result are counted.
        shadowOf(player).clearNextStartedActivities();
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;

        shadowOf(app).grantPermissions(asked);
        // 5000 is the request code the player answers; two grants must start the capture intent
        // once and nothing else.
        player.onRequestPermissionsResult(5000, asked, new int[]{granted, granted});
        idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(player).getNextStartedActivity().getAction());
        assertNull(shadowOf(player).getNextStartedActivity());

        // Both denied: nothing starts and a toast explains why.
        player.onRequestPermissionsResult(5000, asked, new int[]{denied, denied});
        idle();
        assertNull(shadowOf(player).getNextStartedActivity());
        assertEquals("Camera permission denied, Unable to enjoy this feature.", ShadowToast.getTextOfLatestToast());
    }

    // A scene picked from the player plays behind it; taps on either page's background hide
    // and show it.
    @Test
    public void pickedScenePlaysBehindThePagesAndTapsToggleIt() {
        SharedPreference.getInstance().setPremium(app, true);
        ScenesActivity scenes = openScenes();
        // Scene 3 is premium, open here; picking it finishes ScenesActivity.
        pickScene(scenes, 3);
        assertTrue(scenes.isFinishing());
        // The pause and resume act as the return from ScenesActivity, after which the player shows
        // the chosen scene.
        controller.pause().resume();

        View video = player.findViewById(R.id.vv_scene);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The video URI ends in "/" and the raw resource id of girl_in_field.
        assertTrue(shadowOf((android.widget.VideoView) video).getVideoURIString().endsWith("/" + R.raw.girl_in_field));
        // A tap on the brainwave page's background hides the scene; a tap on the visualisation
        // page's background shows it again.
        click(showPage(1, BrainwaveFrequencyFragment.class), R.id.vv_background);
        assertEquals(View.INVISIBLE, video.getVisibility());
        click(showPage(2, VisualizationFragment.class), R.id.vv_background);
        assertEquals(View.VISIBLE, video.getVisibility());
    }

    // A free user gets the three free tones, photo slot 0 (each time) and the first two scenes; the rest
    // are refused and lead to GoPremium.
    @Test
    public void freeUserIsRefusedPremiumTonesPhotoSlotsAndScenes() {
        View tones = showPage(1, BrainwaveFrequencyFragment.class);
        Dialog list = openToneList(tones);
        // A free user sees the subscription panel in the tone list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.brainWaveSubscriptionCL).getVisibility());
        // Deep sleep is a paid tone: it gives the locked toast and nothing plays.
        list.findViewById(R.id.lyt_deep_sleep).performClick();
        idle();
        assertEquals(LOCKED, ShadowToast.getTextOfLatestToast());
        assertFalse(PlayAffirmations.mpBrainwareFrequency.isPlaying());
        list.findViewById(R.id.btn_view_subscription).performClick();
        assertEquals(GoPremium.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        View photos = showPage(2, VisualizationFragment.class);
        click(photos, R.id.tv_add_photos);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lock_view_back).getVisibility());
        // Toasts are reset so the assertion reads only the toast from this tap.
        ShadowToast.reset();
        // Slot 1 is locked: the locked toast shows and the dialog stays open, while slot 0 closes
        // it.
        row(dialog, 1, R.id.iv_thumbnail).performClick();
        assertEquals(LOCKED, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        row(dialog, 0, R.id.iv_thumbnail).performClick();
        assertFalse(dialog.isShowing());
        // Opened again, from the stored slots: slot 0 stays free.
        click(photos, R.id.tv_add_photos);
        dialog = ShadowDialog.getLatestDialog();
        row(dialog, 0, R.id.iv_thumbnail).performClick();
        assertFalse(dialog.isShowing());

        ScenesActivity scenes = openScenes();
        // Scene 2 is locked: ScenesActivity starts GoPremium, and the stored background video is
        // then R.raw.holding_hands.
        pickScene(scenes, 2);
        assertEquals(GoPremium.class.getName(), shadowOf(scenes).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.raw.holding_hands, SharedPreference.getInstance().getBackgroundVideo(app));
        // Scene 0 is free: picking it finishes ScenesActivity and stores 0 as the background
        // video.
        pickScene(scenes, 0);
        assertTrue(scenes.isFinishing());
        assertEquals(0, SharedPreference.getInstance().getBackgroundVideo(app));
    }

    // Pausing the affirmation stops the slideshow and playing it starts the slideshow again,
    // also after photos were removed from a round that had gone past them.
    @Test
    public void slideshowStopsAndStartsAgainWithTheAffirmation() throws Exception {
        SharedPreference.getInstance().setPremium(app, true);
        View page = showPage(2, VisualizationFragment.class);
        VisualizationFragment visualization = page(VisualizationFragment.class);
        click(page, R.id.tv_add_photos);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // All three slots get gallery photos, so a round of the slideshow covers indexes 0 to 2.
        for (int slot = 0; slot < 3; slot++) {
            pickFromGallery(dialog, slot, photo("photo" + slot + ".png"));
        }
        click(dialog.getWindow().getDecorView(), R.id.done);
        View screen = player.getWindow().getDecorView();
        click(screen, R.id.btn_play_pause);
        // Waits, up to 200 rounds of 50 ms, until the slideshow reaches index 2, the last photo.
        for (int i = 0; i < 200 && visualization.slideIndex < 2; i++) {
            idle();
            Thread.sleep(50);
        }
        Thread.sleep(100);
        idle();
        // Pausing must end the slideshow thread, given up to 4 s to finish; playing again must
        // leave a live thread.
        click(screen, R.id.btn_play_pause);
        visualization.thread.join(4000);
        click(screen, R.id.btn_play_pause);
        assertTrue(visualization.thread.isAlive());

        // Paused again, slots 1 and 2 are removed while the round is at index 2, past both of
        // them; play must still start the slideshow with the one photo left.
        click(screen, R.id.btn_play_pause);
        click(page, R.id.tv_add_photos);
        for (int slot = 1; slot < 3; slot++) {
            row(dialog, slot, R.id.tv_remove).performClick();
            idle();
        }
        click(dialog.getWindow().getDecorView(), R.id.done);
        click(screen, R.id.btn_play_pause);
        for (int i = 0; i < 40 && !visualization.isSlideshowRunning; i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(visualization.isSlideshowRunning);
    }

    // A first photo taken upright shows upright when the page opens.
    @Test
    public void firstPhotoShowsTurnedAsTaken() throws Exception {
        File portrait = new File(app.getCacheDir(), "portrait.jpg");
        try (OutputStream out = new FileOutputStream(portrait)) {
            // An 8×4 JPEG, wider than tall, tagged below with EXIF orientation 6, which means
            // rotate 90° clockwise.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(portrait.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // Stored as the only slot; recreating the player makes the page read it on creation.
        SharedPreference.getInstance().setVisualizationList(app,
                new ArrayList<>(Collections.singletonList(new AddPhotoModel(portrait.getPath(), false))));
        player = controller.recreate().get();

        ImageView shown = showPage(2, VisualizationFragment.class).findViewById(R.id.iv_visualize);
        Bitmap bitmap = ((RoundedBitmapDrawable) shown.getDrawable()).getBitmap();
        // The shown bitmap is 4×8, with width and height swapped by the rotation.
        assertEquals(4, bitmap.getWidth());
        assertEquals(8, bitmap.getHeight());
    }

    // An interrupted camera permission request answers with nothing and opens nothing.
    @Test
    public void cameraPermissionRequestWithoutAnswerOpensNothing() {
        showPage(2, VisualizationFragment.class);
        // Empty permission and result arrays, as delivered when a request is interrupted, must
        // start nothing.
        player.onRequestPermissionsResult(5000, new String[0], new int[0]);
        idle();
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
