/*
 * Stores and reads rows of the MusicFiles table through the SQLite database that DatabaseHelper
 * opens, mapping them to and from MusicFiles objects. Rows are matched by the music_id column:
 * addMusic inserts, updateMusicFile rewrites the other columns of matching rows,
 * checkMusicAvailable tests for a match, and getMusicFile and getAllMusicFile build objects from
 * rows. Each method opens the database, closes it before returning, and logs exceptions rather
 * than throwing them.
 */
package com.sellara.iatia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sellara.iatia.model.MusicFiles;

import java.util.ArrayList;

public class AppMusicFilesHelper extends DatabaseHelper {

    //module name
    public static final String MODULE = "appMusicFilesHelper";
    /**
     * Static and shared by all instances; each method sets it to a label used in its log lines.
     */
    public static String TAG = "";
    //Constructor
    public AppMusicFilesHelper(Context context) {
        super(context);
    }
    //store data into DB
    public void addMusic(MusicFiles songmodel) {
        TAG = "addMusic";
        Log.d(MODULE, TAG);

        // Declared outside the try so finally can close it. If opening failed, db is null and the
        // close throws, which the inner catch logs.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ConsDB.FLD_MUSICFILES_MUSIC_ID, songmodel.getMusicId());
            values.put(ConsDB.FLD_MUSICFILES_TITLE, songmodel.getTitle());
            values.put(ConsDB.FLD_MUSICFILES_PATH, songmodel.getPath());
            values.put(ConsDB.FLD_MUSICFILES_GENRESNAME, songmodel.getGenresName());
            values.put(ConsDB.FLD_MUSICFILES_ALBUM, songmodel.getAlbum());
            values.put(ConsDB.FLD_MUSICFILES_ARTIST, songmodel.getArtist());
            values.put(ConsDB.FLD_MUSICFILES_COVERART, songmodel.getCoverArt());
            values.put(ConsDB.FLD_MUSICFILES_COMPILATIONS, songmodel.getCompliations());
            values.put(ConsDB.FLD_MUSICFILES_COMPOSERNAME, songmodel.getComposerName());

            // The insert's return value is not kept, and errors are caught below, so callers get
            // no sign of whether a row was added. A second call with the same music_id is not
            // checked here; use checkMusicAvailable first to avoid it.
            db.insert("MusicFiles", null, values);
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } finally {
            try {
                db.close();
            } catch (Exception err) {
                Log.e(MODULE, TAG + ", Exception Occurs " + err);
            }
        }
    }

    //update a stored music file
    public long updateMusicFile(MusicFiles songmodel) {
        TAG = "updateUser";
        Log.d(MODULE, TAG);

        // Stays -1 if an exception occurs before the update; otherwise it holds the number of rows
        // whose music_id matched, 0 when none did.
        long result = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ConsDB.FLD_MUSICFILES_TITLE, songmodel.getTitle());
            values.put(ConsDB.FLD_MUSICFILES_PATH, songmodel.getPath());
            values.put(ConsDB.FLD_MUSICFILES_GENRESNAME, songmodel.getGenresName());
            values.put(ConsDB.FLD_MUSICFILES_ALBUM, songmodel.getAlbum());
            values.put(ConsDB.FLD_MUSICFILES_ARTIST, songmodel.getArtist());
            values.put(ConsDB.FLD_MUSICFILES_COVERART, songmodel.getCoverArt());
            values.put(ConsDB.FLD_MUSICFILES_COMPILATIONS, songmodel.getCompliations());
            values.put(ConsDB.FLD_MUSICFILES_COMPOSERNAME, songmodel.getComposerName());

            //update a row
            result = db.update("MusicFiles", values, ConsDB.FLD_MUSICFILES_MUSIC_ID + "=?", new String[]{songmodel.getMusicId()});
            // The close sits inside the outer try, so after an exception the database is not
            // closed here.
            try {
                db.close();
            } catch (Exception err) {
                Log.e(MODULE, TAG + ", Exception Occurs " + err);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return result;
    }

    //Check whether a music file with the given id is stored
    public boolean checkMusicAvailable(String musicId) {
        TAG = "checkMusicAvailable";
        Log.d(MODULE, TAG);

        int musicCount = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // The id is bound as a query argument rather than joined into the SQL text.
            String selectQuery = "SELECT  * FROM MusicFiles where music_id = ?";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{musicId});
            // Counts every row with this id, so duplicates still give a positive result.
            musicCount = cursor.getCount();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception err) {
                Log.e(MODULE, TAG + ", Exception Occurs " + err);
            }
        }
        // Any exception leaves musicCount at 0, so a failed query reads as not available.
        return musicCount > 0;
    }

    //Get MusicFiles by music id.
    public MusicFiles getMusicFile(String musicId) {
        TAG = "getMusicFile";
        Log.d(MODULE, TAG);
        // Stays null when no row matches or when any step throws, so callers must check for null.
        MusicFiles musicFile = null;
        try {

            String selectQuery = "SELECT  * FROM MusicFiles where music_id = ?";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{musicId});
            if (cursor.getCount() > 0) {
                // Only the first matching row is read; further rows with the same id are ignored.
                if (cursor.moveToFirst()) {
                    // Columns are found by name through ConsDB, so they may be in any order in the
                    // table.
                    String strMusicId = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_MUSIC_ID));
                    String strTitle = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_TITLE));
                    String strPath = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_PATH));
                    String strGenresName = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_GENRESNAME));
                    String strAlbum = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_ALBUM));
                    String strArtist = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_ARTIST));
                    byte[] coverArt = cursor.getBlob(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_COVERART));
                    String compliations = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_COMPILATIONS));
                    String composerName = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_COMPOSERNAME));
                    musicFile = new MusicFiles(strMusicId, strTitle, strPath, strGenresName, strAlbum, strArtist, coverArt, compliations, composerName);
                }
            }
            // Cursor and database are closed only when the read succeeds; an exception jumps past
            // these lines to the outer catch.
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception err) {
                Log.e(MODULE, TAG + ", Exception Occurs " + err);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return musicFile;
    }

    //get all data
    public ArrayList<MusicFiles> getAllMusicFile() {
        TAG = "getAllMusicFile";
        Log.d(MODULE, TAG);

        ArrayList<MusicFiles> arrList = new ArrayList<MusicFiles>();
        try {
            // Rows come back sorted by title in SQLite's default text order.
            String selectQuery = "SELECT  * FROM MusicFiles ORDER BY title";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // With no rows the loop is skipped and the empty list is returned.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String strMusicId = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_MUSIC_ID));
                        String strTitle = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_TITLE));
                        String strPath = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_PATH));
                        String strGenresName = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_GENRESNAME));
                        String strAlbum = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_ALBUM));
                        String strArtist = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_ARTIST));
                        byte[] coverArt = cursor.getBlob(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_COVERART));
                        String compliations = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_COMPILATIONS));
                        String composerName = cursor.getString(cursor.getColumnIndex(ConsDB.FLD_MUSICFILES_COMPOSERNAME));
                        MusicFiles musicFile = new MusicFiles(strMusicId, strTitle, strPath, strGenresName, strAlbum, strArtist, coverArt, compliations, composerName);
                        arrList.add(musicFile);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception err) {
                Log.e(MODULE, TAG + ", Exception Occurs " + err);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        // Never null: an empty list means either no rows or a failure that was logged.
        return arrList;
    }
}
