/*
 * Presents the device's music library as a checkable list and saves the songs the user ticks into
 * shared preferences. onCreate wires the tab labels and starts a LoadMusicFiles task with the
 * "AllSongs" projection type. When onMusicFilesLoaded (the MusicFilesListener callback) arrives,
 * its list replaces musicAffirmations and loadSongs binds it to the ListView. Row clicks toggle
 * the row checkbox and mirror that state into songsList. The done button writes the selection
 * under indexed preference keys and closes the screen, while each tab click recolors the tab
 * labels and starts a new load with its own projection type.
 */
package com.sellara.iatia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.adapter.MusicListAdapter;
import com.sellara.iatia.asyncprocesses.LoadMusicFiles;
import com.sellara.iatia.listener.MusicFilesListener;
import com.sellara.iatia.model.MusicAffirmation;
import com.sellara.iatia.util.GlobalMessage;
import com.sellara.iatia.util.MusicManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own row-click, button-click and music-load listener, so every callback in this class
 * lands on the main activity instance.
 */
public class MusicListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, MusicFilesListener {
    private Context mContext;
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor mEditor = null;
    /**
     * Tab labels whose text color marks the active tab; MusicTitleTextView shows the active tab's
     * heading.
     */
    private TextView MusicTitleTextView, songTabView, playlistTabView, artistTabView, albumTabView, GenreTabView, MoreTabView;
    /**
     * Songs currently bound to the list; onMusicFilesLoaded swaps in a new list object rather than
     * filling this one.
     */
    private List<MusicAffirmation> musicAffirmations = new ArrayList<>();
    private Button btnDone = null;
    MusicManager plm;
    ProgressDialog proDialog;
    private ListView mListview;
    private TextView txtNoSongs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this stays ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_music);
        mContext = MusicListActivity.this;
        // The editor is created once and reused by onClick and saveSongsList, so their puts land
        // in the same pending batch until commit.
        mSharedPreferences = getSharedPreferences(GlobalMessage.PREFERENCE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        MusicTitleTextView = (TextView) findViewById(R.id.music_title);
        mListview = (ListView) findViewById(R.id.songs_list);
        txtNoSongs = findViewById(R.id.txt_no_songs);
        btnDone = (Button) findViewById(R.id.btn_select_music_done);
        btnDone.setOnClickListener(this);

        songTabView = (TextView) findViewById(R.id.songtab);
        songTabView.setOnClickListener(this);

        playlistTabView = (TextView) findViewById(R.id.playlist);
        playlistTabView.setOnClickListener(this);

        artistTabView = (TextView) findViewById(R.id.artisttab);
        artistTabView.setOnClickListener(this);

        albumTabView = (TextView) findViewById(R.id.albumtab);
        albumTabView.setOnClickListener(this);

        GenreTabView = (TextView) findViewById(R.id.genretab);
        GenreTabView.setOnClickListener(this);

        MoreTabView = (TextView) findViewById(R.id.moretab);
        MoreTabView.setOnClickListener(this);

        // the songs tab is shown by default
        tabColorProperties("SongList");
        // A failure while starting the load is only logged; the list then stays in whatever state
        // the layout gives it until a later tab click reloads.
        try {
            new LoadMusicFiles(mContext, FormUrl("AllSongs"), "").execute();

        } catch (Exception e) {

            Log.d("music library", e + "                load error ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a one-entry parameter list for LoadMusicFiles, e.g. FormUrl("Artists") gives
     * [ProjectionType=Artists]; the capacity of 2 only presizes the list.
     */
    public List<NameValuePair> FormUrl(String projectionType) {
        List<NameValuePair> listpair = new ArrayList<NameValuePair>(2);
        try {
            listpair.add(new BasicNameValuePair("ProjectionType", projectionType));
        } catch (Exception e) {
            System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());
        }
        return listpair;
    }

    /**
     * Songs the user has ticked, in tap order; this is what saveSongsList persists.
     */
    List<MusicAffirmation> songsList = new ArrayList<>();
    List<String> coverAlbumList = new ArrayList<>();

    /**
     * Shows the list only when it has at least one song, and the row click listener is attached
     * only then. Otherwise the "no songs" text is shown.
     */
    private void loadSongs() {
        if (musicAffirmations.size() > 0) {
            // A new adapter is built on every load, so checkbox state held by the old rows is not
            // carried over, while songsList keeps its entries.
            MusicListAdapter adapter = new MusicListAdapter(this, musicAffirmations);
            mListview.setAdapter(adapter);
            mListview.setOnItemClickListener(MusicListActivity.this);
            mListview.setVisibility(View.VISIBLE);
            txtNoSongs.setVisibility(View.GONE);
        } else {
            mListview.setVisibility(View.GONE);
            txtNoSongs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Synchronously queries MediaStore for music files whose title does not start with
     * "affirmation", sorted by title, and builds one MusicAffirmation per row with a cover
     * thumbnail. It replaces musicAffirmations, and the progress dialog is shown and dismissed
     * around the work on the calling thread.
     */
    private List<MusicAffirmation> getSongs() {
        proDialog = ProgressDialog.show(mContext, "", "Loading...");
        musicAffirmations = new ArrayList<>();

        // Column order here fixes the cursor indexes 0 to 4 read below; the "DISTINCT " prefix is
        // placed inside the first column name so the generated SELECT becomes SELECT DISTINCT.
        String[] projection = new String[]{
                "DISTINCT " + MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,

                MediaStore.Audio.Media.ALBUM_ID
        };
        ContentResolver resolver = getContentResolver();
        Cursor musicCursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " = 1"
                        + " AND " + MediaStore.Audio.Media.TITLE + " NOT LIKE 'affirmation%'", null,
                MediaStore.Audio.Media.TITLE + " ASC");

        // moveToFirst returns false for an empty result, which leaves the freshly created list
        // empty.
        if (musicCursor.moveToFirst()) {
            do {
                MusicAffirmation affirmation = new MusicAffirmation();
                affirmation.setSongTitle(musicCursor.getString(0));
                affirmation.setSongPath(musicCursor.getString(1));
                affirmation.setAlbumName(musicCursor.getString(2));
                affirmation.setAlbumArtist(musicCursor.getString(3));

                long album_id = musicCursor.getLong(4);
                // The album id is appended to the album-art content URI, so each song's cover is
                // looked up by its album rather than by the song itself.
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_id);
                byte[] cover = null;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                    // Covers are normalised to 100x100 PNG; PNG is lossless, so the quality value
                    // 100 has no effect.
                    Bitmap.createScaledBitmap(bitmap, 100, 100, true)
                            .compress(Bitmap.CompressFormat.PNG, 100, os);
                    cover = os.toByteArray();
                } catch (Exception e) {
                    // Songs without readable album art are still added, with a null cover.
                    e.printStackTrace();
                }
                affirmation.setCoverArt(cover);
                musicAffirmations.add(affirmation);
            } while (musicCursor.moveToNext());
        }
        musicCursor.close();
        proDialog.dismiss();
        return musicAffirmations;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checkbox lives in the clicked row view, and its new state decides whether the item
        // is added to or removed from songsList; remove relies on MusicAffirmation equality.
        CheckBox checkBox = view.findViewById(R.id.chk_select_songs);
        MusicAffirmation aff = (MusicAffirmation) parent.getAdapter().getItem(position);
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            if (aff != null) songsList.remove(aff);
        } else {
            checkBox.setChecked(true);
            if (aff != null) songsList.add(aff);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_music_done:
                // Stores the selection count as text, e.g. three ticked songs give "3", before
                // saveSongsList writes the details and closes the screen.
                mEditor.putString("background_music_file", ""+songsList.size());
                mEditor.putBoolean("new_songs_loaded", true);
                mEditor.commit();
                saveSongsList();
                break;
            case R.id.moretab:
                tabColorProperties("more");
                break;
            case R.id.playlist:
                tabColorProperties("Playlists");
                new LoadMusicFiles(mContext, FormUrl("Playlists"), "").execute();

                break;
            case R.id.artisttab:
                tabColorProperties("ArtistList");
                new LoadMusicFiles(mContext, FormUrl("Artists"), "").execute();
                break;
            case R.id.albumtab:
                tabColorProperties("AlbumList");
                new LoadMusicFiles(mContext, FormUrl("Albums"), "").execute();

                break;
            case R.id.genretab:
                tabColorProperties("GenresList");
                new LoadMusicFiles(mContext, FormUrl("Genres"), "").execute();
                break;
            case R.id.songtab:
                tabColorProperties("SongList");
                new LoadMusicFiles(mContext, FormUrl("AllSongs"), "").execute();

                break;
            default:
                break;
        }
    }

    /**
     * Writes library_songs_size and then, for each index i from 0, the title, path, artist and
     * Base64 cover under keys suffixed with i. For example, two songs fill library_song_0 and
     * library_song_1 and the matching path, artist and cover keys. A song without a cover gets an
     * empty string, so every index has all four keys.
     */
    public void saveSongsList() {
        mEditor.putInt("library_songs_size", songsList.size());
        int i = 0;
        for (MusicAffirmation affirmation : songsList) {
            mEditor.putString("library_song_" + i, affirmation.getSongTitle());
            mEditor.putString("library_path_" + i, affirmation.getSongPath());
            mEditor.putString("album_artist_" + i, affirmation.getAlbumArtist());
            if (affirmation.getCoverArt() != null) {
                String cover = Base64.encodeToString(affirmation.getCoverArt(), Base64.DEFAULT);
                mEditor.putString("cover_album_path_" + i, cover);
            } else {
                mEditor.putString("cover_album_path_" + i, "");
            }
            i++;
        }
        mEditor.commit();
        // RESULT_OK is set only when at least one song was saved; with none the caller receives
        // the default RESULT_CANCELED.
        if (i != 0) {
            setResult(Activity.RESULT_OK);
        }
        finish();
        this.onBackPressed();
    }

    /**
     * Highlights the active tab in red (#FF0000) and greys the others (#A9A9A9), and sets the
     * heading text. GenreTabView is never recolored here, so "GenresList" leaves all five colored
     * tabs grey. "Composer", "Compilations" and "more" all highlight MoreTabView, and unknown keys
     * change nothing.
     */
    public void tabColorProperties(String tabKey) {

        switch (tabKey) {
            case "Playlists":
                MusicTitleTextView.setText("Playlists");
                playlistTabView.setTextColor(Color.parseColor("#FF0000"));
                artistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                songTabView.setTextColor(Color.parseColor("#A9A9A9"));
                albumTabView.setTextColor(Color.parseColor("#A9A9A9"));
                MoreTabView.setTextColor(Color.parseColor("#A9A9A9"));
                break;


            case "SongList":
                MusicTitleTextView.setText("Songs");
                playlistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                artistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                songTabView.setTextColor(Color.parseColor("#FF0000"));
                albumTabView.setTextColor(Color.parseColor("#A9A9A9"));
                MoreTabView.setTextColor(Color.parseColor("#A9A9A9"));
                break;

            case "ArtistList":

                MusicTitleTextView.setText("Artists");
                playlistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                artistTabView.setTextColor(Color.parseColor("#FF0000"));
                songTabView.setTextColor(Color.parseColor("#A9A9A9"));
                albumTabView.setTextColor(Color.parseColor("#A9A9A9"));
                MoreTabView.setTextColor(Color.parseColor("#A9A9A9"));
                break;


            case "AlbumList":
                MusicTitleTextView.setText("Albums");

                playlistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                artistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                songTabView.setTextColor(Color.parseColor("#A9A9A9"));
                albumTabView.setTextColor(Color.parseColor("#FF0000"));
                MoreTabView.setTextColor(Color.parseColor("#A9A9A9"));
                break;

            case "GenresList":

                MusicTitleTextView.setText("Genres");
                playlistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                artistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                songTabView.setTextColor(Color.parseColor("#A9A9A9"));
                albumTabView.setTextColor(Color.parseColor("#A9A9A9"));
                MoreTabView.setTextColor(Color.parseColor("#A9A9A9"));
                break;
            case "Composer":
                MusicTitleTextView.setText("Composer");
                playlistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                artistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                songTabView.setTextColor(Color.parseColor("#A9A9A9"));
                albumTabView.setTextColor(Color.parseColor("#A9A9A9"));
                MoreTabView.setTextColor(Color.parseColor("#FF0000"));
                break;

            case "Compilations":
                MusicTitleTextView.setText("Compilations");
                playlistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                artistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                songTabView.setTextColor(Color.parseColor("#A9A9A9"));
                albumTabView.setTextColor(Color.parseColor("#A9A9A9"));
                MoreTabView.setTextColor(Color.parseColor("#FF0000"));
                break;

            case "more":
                MusicTitleTextView.setText("More");
                playlistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                artistTabView.setTextColor(Color.parseColor("#A9A9A9"));
                songTabView.setTextColor(Color.parseColor("#A9A9A9"));
                albumTabView.setTextColor(Color.parseColor("#A9A9A9"));
                MoreTabView.setTextColor(Color.parseColor("#FF0000"));
                break;

        }
    }

    @Override
    public void onMusicFilesLoaded(boolean isLoaded, ArrayList<MusicAffirmation> list, int page) {
        if (isLoaded) {
            musicAffirmations = list;
        }
        loadSongs();
    }
}
