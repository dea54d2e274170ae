/*
 * Reads songs from the device's media store for one category named in the first parameter, builds
 * a MusicAffirmation per row with a scaled cover image, and hands the list to the Context. The
 * query runs in doInBackground while a spinner shows. onPostExecute dismisses the spinner and
 * calls the listener. Playlists and genres are expanded into their member songs by members, which
 * merges one cursor per group.
 */
package com.sellara.iatia.asyncprocesses;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.sellara.iatia.listener.MusicFilesListener;
import com.sellara.iatia.model.MusicAffirmation;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class LoadMusicFiles extends AsyncTask<Void, Void, Integer> {
    /*Module Name*/
    public static final String MODULE = "LoadMusicFiles";
    public static String TAG = "";

    ProgressDialog mProgressDialog;
    /*Interfaces*/
    MusicFilesListener mCallBack;
    Fragment mFragment;
    ProgressDialog dialog = null;

    String Str_Status = "";
    String Str_Code = "";
    String Str_ErrorMsg = "";
    String Str_Msg = "";
    String Str_Response = "";
    String Str_Url = "";

    Context mContext;

    List<NameValuePair> params = new ArrayList<NameValuePair>(2);
    /**
     * Filled on the background thread and read in onPostExecute; it is replaced at the start of
     * each run.
     */
    ArrayList<MusicAffirmation> musicAffirmations = new ArrayList<MusicAffirmation>();

    public LoadMusicFiles(Context context, List<NameValuePair> params, String url) {
        this.mContext = context;
        this.params = params;
        this.Str_Url = url;
        // The Context must implement MusicFilesListener, or this cast throws ClassCastException.
        mCallBack = (MusicFilesListener) context;
    }

    @Override
    protected void onPreExecute() {
        /*start spin progress dialog*/
        dialog = ProgressDialog.show(mContext, "", "Loading... Please Wait", true);
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        TAG = "doInBackground";

        musicAffirmations = new ArrayList<MusicAffirmation>();
        
        // The category name is the value of the first pair, so params must hold at least one
        // entry.
        String categories = params.get(0).getValue();
        int result = 0;

        Uri uri;
        Cursor cursor = null;
        // Keeps only music rows and leaves out titles starting with affirmation or record and the
        // three named albums; the same filter is applied to playlist and genre members.
        String MEDIA_PATHS = "is_music = 1 AND title NOT LIKE 'affirmation%' AND title NOT LIKE 'record%' AND album != 'Sounds' AND album != 'background_music' AND album != 'brainware_frequency_music'";
        String SORT_BY = "title ASC";

        String[] projection = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
        };

        // The row loop reads columns by position, so index 0 becomes the song title. In this
        // projection it is the artist name, so for Artists each entry's title field holds the
        // artist. Positions 1 to 4 must stay path, album, artist and album id in every projection.
        String[] projectionArtists = new String[]{
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
        };

        String[] projectionAlbums = new String[]{
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
        };

        // Playlists and genres are listed as their songs, read through each one's members.
        String[] projectionPlaylists = new String[]{
                MediaStore.Audio.Playlists._ID
        };

        String[] projectionGenres = new String[]{
                MediaStore.Audio.Genres._ID
        };

        String[] projectionComposers = new String[]{
                MediaStore.Audio.Media.COMPOSER,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
        };

        ContentResolver contentResolver = mContext.getContentResolver();

        // A category matching no branch, like Compilations, leaves cursor null. The loop is then
        // skipped and result stays 0 with an empty list.
        if (categories.equals("AllSongs")){
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(uri, projection, MEDIA_PATHS, null, SORT_BY);
        } else if (categories.equals("Artists")) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(uri, projectionArtists, MEDIA_PATHS, null, SORT_BY);
        } else if (categories.equals("Albums")){
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(uri, projectionAlbums, MEDIA_PATHS, null, SORT_BY);
        } else if (categories.equals("Playlists")){
            uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            cursor = members(contentResolver, contentResolver.query(uri, projectionPlaylists, MediaStore.Audio.Playlists.NAME + " != ?", new String[]{""}, MediaStore.Audio.Playlists.NAME + " ASC"), true, projection, MEDIA_PATHS);
        } else if (categories.equals("Genres")){
            uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
            cursor = members(contentResolver, contentResolver.query(uri, projectionGenres, MediaStore.Audio.Genres.NAME + " != ?", new String[]{""}, MediaStore.Audio.Genres.NAME + " ASC"), false, projection, MEDIA_PATHS);
        } else if (categories.equals("Compilations")){
            // compilations are not queried
        } else if (categories.equals("Composers")) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(uri, projectionComposers, MEDIA_PATHS, null, SORT_BY);
        }

        // result becomes 1 only when at least one row exists. An empty or null cursor returns 0.
        if (cursor != null && cursor.moveToFirst()) {
            result = 1;
            do {
                MusicAffirmation musicAffirmation = new MusicAffirmation();
                musicAffirmation.setSongTitle(cursor.getString(0));
                musicAffirmation.setSongPath(cursor.getString(1));
                musicAffirmation.setAlbumName(cursor.getString(2));
                musicAffirmation.setAlbumArtist(cursor.getString(3));
                long albumId = cursor.getLong(4);

                Uri albumUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] bytes = null;
                try {
                    /*Compress the image*/
                    Bitmap coverImage = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), albumUri);
                    // Each cover is scaled to 100 by 100 and encoded as PNG, so the stored bytes
                    // stay small. The quality value 100 has no effect for PNG.
                    Bitmap background = Bitmap.createScaledBitmap(coverImage, 100, 100, true);
                    background.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    bytes = stream.toByteArray();
                } catch (Exception e) {
                    // A missing cover or any decode error is caught here, so bytes stays null and
                    // the song is still added.
                    e.printStackTrace();
                }

                musicAffirmation.setCoverArt(bytes);
                musicAffirmations.add(musicAffirmation);
            } while (cursor.moveToNext());
        }
        // Closed after the loop, and on the empty case too. For Playlists and Genres this closes
        // the merged cursor.
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * The songs of each playlist (or genre) the given cursor lists by id, one group after another;
     * null when it lists none.
     */
    private static Cursor members(ContentResolver contentResolver, Cursor groups, boolean playlists, String[] projection, String selection) {
        // One cursor per group, kept open until the MergeCursor that wraps them is closed by the
        // caller.
        List<Cursor> members = new ArrayList<Cursor>();
        // The null check lets a failed group query yield no members instead of throwing.
        while (groups != null && groups.moveToNext()) {
            // The same loop serves both kinds; the flag only chooses which members URI is built
            // from the group id in column 0.
            Uri uri = playlists ? MediaStore.Audio.Playlists.Members.getContentUri("external", groups.getLong(0))
                    : MediaStore.Audio.Genres.Members.getContentUri("external", groups.getLong(0));
            // Member rows use the caller's song projection and filter with no sort order, so songs
            // come group by group in the groups' name order.
            Cursor songs = contentResolver.query(uri, projection, selection, null, null);
            if (songs != null) {
                members.add(songs);
            }
        }
        if (groups != null) {
            groups.close();
        }
        // Returning null when no group gave a cursor lets doInBackground treat it like an
        // unmatched category, with result 0.
        if (members.isEmpty()) {
            return null;
        }
        // MergeCursor lists all rows of the first cursor, then the second, and so on. A song in
        // two playlists appears twice.
        return new MergeCursor(members.toArray(new Cursor[0]));
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        System.out.println("result" + " : " + result);
        /*Stoping dialog*/
        if (dialog.isShowing())
            dialog.dismiss();

        // Both branches pass true as the first argument. The listener tells success apart by the
        // third argument, 1 or 0, and an empty list on 0.
        if (result == 1) {
            mCallBack.onMusicFilesLoaded(true, musicAffirmations, result);
        } else {
            mCallBack.onMusicFilesLoaded(true, musicAffirmations, result);
        }
    }

}
