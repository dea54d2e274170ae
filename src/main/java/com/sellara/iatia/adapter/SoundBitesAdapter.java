/*
 * Shows a list of audio results as header and element rows, lets the user download an element's
 * audio into the app's private files directory, and opens the player for a row. The download
 * starts with a Retrofit call. Its body goes to a DownloadZipFileTask, which runs saveToDisk in
 * the background and sends progress back to the row's percent text and animation. A lock flag,
 * taken from premium status, sends download taps and paid rows to GoPremium instead. Call
 * updateLock after premium status changes and then notifyChanges, because bound rows keep the
 * listeners and icons chosen when they were bound.
 */
package com.sellara.iatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.aml.veronica.activity.R;
import com.bumptech.glide.Glide;
import com.sellara.iatia.App;
import com.sellara.iatia.activity.GoPremium;
import com.sellara.iatia.activity.PlayAffirmations;
import com.sellara.iatia.fragments.SoundBitesFragment;
import com.sellara.iatia.netio.entity.RHTRetroClient;
import com.sellara.iatia.netio.entity.audios.Result;
import com.sellara.iatia.util.GlobalMessage;
import com.sellara.iatia.util.SharedPreference;
import com.sellara.iatia.util.ShowcaseEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each item's isHeader flag picks its row type. Header rows show only a title, and element rows
 * carry all the download and playback behaviour.
 */
public class SoundBitesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list reference is kept as passed in; notifyChanges(List) swaps it for another list and
     * rebinds every row.
     */
    private List<Result> dataSet;
    private SoundBitesFragment soundBitesFragment;
    private Context context;
    /**
     * Holds only the most recently started download task; each successful response replaces it
     * while earlier tasks keep running with their own view references.
     */
    private DownloadZipFileTask downloadZipFileTask;
    private final int HEADER_VIEW = 0;
    private final int ELEMENT_VIEW = 1;
    /**
     * True when the user is not premium. It is set only in the constructor and updateLock, never
     * during binding.
     */
    private boolean lock = false;

    public SoundBitesAdapter(List<Result> dataSet, Context context,SoundBitesFragment soundBitesFragment) {
        this.dataSet = dataSet;
        this.context = context;
        this.soundBitesFragment = soundBitesFragment;
        if (!SharedPreference.getInstance().isPremium(context)) {
            this.lock = true;
        } else {
            this.lock = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Any view type other than HEADER_VIEW gets the element layout, so only the two values
        // from getItemViewType are expected here.
        if (viewType != HEADER_VIEW) {
            holder = new SoundBitesElementViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.soundbites_element_layout, parent, false));
        } else {
            holder = new SoundBitesHeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_soundbites_header, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == HEADER_VIEW) {
            ((SoundBitesHeaderViewHolder) holder).textView.setText(dataSet.get(position).getTitle());
        } else if (holder.getItemViewType() == ELEMENT_VIEW) {
            final SoundBitesElementViewHolder elementViewHolder = (SoundBitesElementViewHolder) holder;
            final Result result = dataSet.get(position);

            // The local name is the text after the last '/', e.g. "audio/intro.mp3" gives
            // "intro.mp3"; with no '/' lastIndexOf is -1 and the whole string is kept. Two items
            // whose names end alike share one local file.
            final String fileName = result.getAudioFileName().substring(
                    result.getAudioFileName().lastIndexOf('/') + 1, result.getAudioFileName().length());

            elementViewHolder.tvTitle.setText(result.getTitle());
            elementViewHolder.tvDuration.setText(result.getAudioDuration());
            elementViewHolder.tvDescription.setText(result.getDescription());

            // Until the first-time flag is set, every element bind posts a new event, so
            // subscribers can receive one event per bound row, each carrying that row's action
            // button.
            if (!SharedPreference.getInstance().getFirstTimeCompleteRecord(context)) {
                Log.v("rht", "Broadcasting event for showcase");
                ShowcaseEvent showcaseEvent = new ShowcaseEvent();
                showcaseEvent.setImageButton(elementViewHolder.ivImageButton);
                EventBus.getDefault().post(showcaseEvent);
            } else {
                Log.v("rht", "NOT ------- Broadcasting event for showcase");
            }

            // Existence is checked at bind time, so the downloaded icon appears only after a
            // rebind or when the task's onPostExecute reloads it.
            final File destinationFile = new File(context.getFilesDir(), fileName);
            Log.v("rht", "Does the file " + fileName + " exists? " + destinationFile.exists());

            if (destinationFile.exists()) {
                Glide.with(context)
                        .load(context.getResources().getDrawable(R.drawable.downloaded))
                        .fitCenter()
                        .into(elementViewHolder.ivImageButton);
                // A recycled row may still hold the download listener of the item it showed before.
                elementViewHolder.ivImageButton.setOnClickListener(null);
            } else {
                Glide.with(context)
                        .load(context.getResources().getDrawable(R.drawable.download))
                        .fitCenter()
                        .into(elementViewHolder.ivImageButton);

                // The listener captures this holder and result, so progress and restore steps act
                // on whatever views this holder shows when the callbacks run.
                elementViewHolder.ivImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // lock is read when tapped, so updateLock takes effect here even without a
                        // rebind; 202 is the request code passed to the fragment.
                        if (lock) {
                            soundBitesFragment.startActivityForResult(new Intent(context, GoPremium.class), 202);

                        } else {
                            Log.v("rht", "Download URL.... ");
                            // The button is hidden and the progress views shown before the
                            // request; onFailure or the task's onPostExecute puts the button back.
                            if (App.hasNetwork()) {
                                elementViewHolder.animation_view.setVisibility(View.VISIBLE);
                                elementViewHolder.tvPercent.setText("Starting");
                                elementViewHolder.tvPercent.setVisibility(View.VISIBLE);
                                elementViewHolder.ivImageButton.setVisibility(View.INVISIBLE);

                                elementViewHolder.animation_view.playAnimation();
                                // The audio name is sent as stored, so it must be something the
                                // download endpoint can resolve, not only the short local name.
                                Call<ResponseBody> call = RHTRetroClient.getInstance()
                                        .getAPIInterfaceProvider()
                                        .downloadFileByUrl(result.getAudioFileName());
                                // On Android, Retrofit delivers these callbacks on the main
                                // thread, which lets them touch views and start the AsyncTask
                                // directly.
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // Only a successful response starts the write to disk.
                                        // Each one creates a new task and replaces the adapter's
                                        // downloadZipFileTask field. An error status fails as a
                                        // request failure does.
                                        if (response.isSuccessful()) {
                                            Log.d("rht", "Got the body for the file");
                                            Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                                            downloadZipFileTask = new DownloadZipFileTask();
                                            downloadZipFileTask.fileName = fileName;
                                            downloadZipFileTask.lottieAnimationView = elementViewHolder.animation_view;
                                            downloadZipFileTask.tvPercent = elementViewHolder.tvPercent;
                                            downloadZipFileTask.ivImageButton = elementViewHolder.ivImageButton;
                                            downloadZipFileTask.execute(response.body());
                                        } else {
                                            onFailure(call, new IOException("HTTP " + response.code()));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        t.printStackTrace();
                                        Log.e("rht", "Download failed", t);
                                        Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                                        elementViewHolder.animation_view.cancelAnimation();
                                        elementViewHolder.animation_view.setVisibility(View.INVISIBLE);
                                        elementViewHolder.tvPercent.setVisibility(View.INVISIBLE);
                                        elementViewHolder.ivImageButton.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                Toast.makeText(context, "Internet is not connected", Toast.LENGTH_SHORT).show();
                            }
                        }


                    }
                });
            }

            // The photo loads for every element row, with a placeholder shown until it arrives or
            // if it fails.
            Glide.with(context)
                    .load(result.getPhotoFileName())
                    .fitCenter()
                    .placeholder(R.drawable.place_holder_image)
                    .into(elementViewHolder.ivImageProfilePic);

            // Paid items ("1") stay locked only for non-premium users. The lock icon replaces the
            // download icon on the same button, and a row tap goes to GoPremium instead of the
            // player.
            if (result.getPaymentStatus().equals("1") && lock) {
                Glide.with(context)
                        .load(context.getResources().getDrawable(R.drawable.lock_icon))
                        .fitCenter()
                        .placeholder(R.drawable.place_holder_image)
                        .into(elementViewHolder.ivImageButton);

                elementViewHolder.baseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        soundBitesFragment.startActivityForResult(new Intent(context, GoPremium.class), 202);
                    }
                });

            } else {
                // Free items, and all items for premium users, open the player on row tap.
                elementViewHolder.baseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Open the player with the local file if present, otherwise stream the remote one
                        if (destinationFile.exists() || App.hasNetwork()) {
                            Intent intent = new Intent(context, PlayAffirmations.class);
                            intent.putExtra("affirmation_name", result.getTitle());
                            // These keys are reset to empty, false or 0 so the player starts with
                            // none of the values a previous session stored.
                            SharedPreferences.Editor editor = context.getSharedPreferences(GlobalMessage.PREFERENCE_NAME,
                                    Context.MODE_PRIVATE).edit();

                            editor.putString("background_music_file", "");
                            editor.putString("cover_album", "");
                            editor.putString("brainware_frequency_music_file", "");
                            editor.putString("background_music_song_name", "");
                            editor.putBoolean("isAlarmSoundOn", false);
                            editor.putString("affirmationTimer", "");
                            editor.putInt("library_songs_size", 0);

                            if (destinationFile.exists()) {
                                intent.putExtra("direct_file_url", destinationFile.getAbsolutePath());
                            } else {
                                intent.putExtra("direct_file_url", result.getAudioFileName());
                            }
                            // commit writes synchronously, so the cleared values are stored before
                            // the player activity starts.
                            editor.commit();
                            context.startActivity(intent);

                        } else {
                            Toast.makeText(context, "Internet is not connected", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Decides which layout onCreateViewHolder inflates for each position.
        return dataSet.get(position).isHeader() ? HEADER_VIEW : ELEMENT_VIEW;
    }

    /**
     * Looks up the element row's views once per holder so binds reuse them.
     */
    public static class SoundBitesElementViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvDuration;
        public TextView tvDescription;
        public TextView tvPercent;
        public ImageView ivImageProfilePic;
        public ImageButton ivImageButton;
        public LinearLayout baseLayout;
        public LottieAnimationView animation_view;

        public SoundBitesElementViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvSoundBiteTitle);
            tvDuration = (TextView) itemView.findViewById(R.id.tvSoundBiteDuration);
            tvDescription = (TextView) itemView.findViewById(R.id.tvSoundBiteDescription);
            tvPercent = (TextView) itemView.findViewById(R.id.progressPercentage);
            ivImageProfilePic = (ImageView) itemView.findViewById(R.id.soundbiteProfile);
            ivImageButton = (ImageButton) itemView.findViewById(R.id.soundbiteActionNButton);
            baseLayout = (LinearLayout) itemView.findViewById(R.id.soundbitInfoGroup);
            animation_view = (LottieAnimationView) itemView.findViewById(R.id.animation_view);
        }
    }

    /**
     * Header rows reuse the tvSoundBiteTitle id from their own layout.
     */
    public static class SoundBitesHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SoundBitesHeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tvSoundBiteTitle);
        }
    }

    /**
     * The input is the response body, progress is a (bytes written, total bytes) pair, and the
     * String result is always null. Its fields must be set before execute, as onResponse does.
     */
    private class DownloadZipFileTask extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {
        String fileName;
        LottieAnimationView lottieAnimationView;
        TextView tvPercent;
        ImageButton ivImageButton;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(ResponseBody... urls) {
            // Only the first body is used; onResponse always passes exactly one.
            saveToDisk(urls[0], fileName, this);
            return null;
        }

        /**
         * Each pair is turned into a percent, e.g. (2048, 8192) gives 25 %. The completion pair
         * (100, 100) also shows 100 %. The failure pair (-1, -1) skips the percent and only shows
         * the toast.
         */
        @Override
        protected void onProgressUpdate(Pair<Integer, Long>... progress) {

            // The completion signal is the pair (100, 100).
            if (progress[0].first == 100 && progress[0].second == 100)
                Toast.makeText(context, "File downloaded successfully", Toast.LENGTH_SHORT).show();

            // contentLength is -1 when the size is unknown, so the text keeps "Starting" and no
            // division by zero or negative total happens.
            if (progress[0].second > 0) {

                double currentProgress = ((double) progress[0].first / (double) progress[0].second) * 100;
                tvPercent.setText((int) currentProgress + " %");
            }
            if (progress[0].first == -1) {
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Lets saveToDisk, an adapter method, reach publishProgress, which is protected to the
         * task.
         */
        public void doProgress(Pair<Integer, Long> progressDetails) {
            publishProgress(progressDetails);
        }

        /**
         * This runs after saveToDisk returns. It hides the progress views and shows the button
         * again, with the downloaded icon if the file was saved.
         */
        @Override
        protected void onPostExecute(String result) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setVisibility(View.INVISIBLE);
            tvPercent.setVisibility(View.INVISIBLE);
            ivImageButton.setVisibility(View.VISIBLE);
            // The icon follows the file's existence. A failed write deletes the file, so the
            // download icon comes back and the listener set at bind stays usable.
            Glide.with(context)
                    .load(context.getResources().getDrawable(new File(context.getFilesDir(), fileName).exists() ? R.drawable.downloaded : R.drawable.download))
                    .fitCenter()
                    .placeholder(R.drawable.place_holder_image)
                    .into(ivImageButton);
        }
    }

    /**
     * This runs on the task's background thread. It reports progress through the task that
     * writes this file.
     */
    private void saveToDisk(ResponseBody body, String filename, DownloadZipFileTask task) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File destinationFile = new File(context.getFilesDir(), filename);

            try {
                // A 4096-byte buffer, e.g. a 10000-byte body reports 4096, 8192 and 10000 of 10000
                // before the completion pair.
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                // Opening the stream creates or truncates the target, so a retry overwrites any
                // earlier content.
                outputStream = new FileOutputStream(destinationFile);

                Log.d("rht", "File Size=" + fileSize);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    // The running count is cast to int for the pair, while the total stays a long.
                    Pair<Integer, Long> pairs = new Pair<>((int) fileSizeDownloaded, fileSize);
                    task.doProgress(pairs);
                }

                outputStream.flush();

                Log.d("rht", "PATH of file " + destinationFile.getAbsolutePath());
                // Sent only after the whole body is written and flushed; onProgressUpdate treats
                // (100, 100) as the success signal.
                Pair<Integer, Long> pairs = new Pair<>(100, 100L);
                task.doProgress(pairs);
            } catch (IOException e) {
                e.printStackTrace();

                // The partial file is removed so it is not taken for a downloaded one.
                destinationFile.delete();
                Pair<Integer, Long> pairs = new Pair<>(-1, -1L);
                task.doProgress(pairs);
                Log.d("rht", "Failed to save the file!");

            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            Log.d("rht", "Failed to save the file!");
        }
    }

    /**
     * Notify the adapter to update its data set
     *
     * @param dataSet New dataSource list
     */
    public void notifyChanges(List<Result> dataSet) {
        // Replaces the list and redraws all rows, which also reruns the per-row file existence and
        // lock checks.
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    /**
     * Just notify the adapter about potential changes
     */
    public void notifyChanges() {
        // Rebinds with the same list, e.g. after updateLock or after a download finishes, so icons
        // and listeners reflect current state.
        notifyDataSetChanged();
    }

    /**
     * Recomputes lock from premium status; icons and row listeners set during binding change only
     * after a following notifyChanges.
     */
    public void updateLock() {
        if (!SharedPreference.getInstance().isPremium(context)) {
            this.lock = true;
        } else {
            this.lock = false;
        }
    }
}
