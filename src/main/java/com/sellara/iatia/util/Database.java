/*
 * Stores a passcode and a list of named affirmations in a local SQLite file. Each affirmation
 * holds a date text and six numbered audio slots kept as blobs. Each data method opens the
 * database through the helper, takes an extra reference, runs one statement or query, closes the
 * cursor and then closes the database, so no cursor is kept between calls. An affirmation row must
 * first be made by addAffirmationTitle, because addAffirmationRecordings and updateAffirmationName
 * only update rows matched by name. When the name is absent they change nothing and return 0.
 * Lookups return null, false or 0 when nothing matches.
 */
package com.sellara.iatia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sellara.iatia.model.Affirmation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "iatia.db";
    /**
     * onUpgrade runs no statements, so raising this number leaves existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Passcode rows have no key column, so repeated inserts add more rows; the reads below use the
     * first row the query returns.
     */
    private static final String PASSCODE_TABLE = "tbl_passcode";
    /**
     * One row per affirmation, keyed by its name, with blob columns file_1 to file_6 that
     * addAffirmationRecordings fills one slot at a time.
     */
    private static final String AFFIRMATION_TABLE = "tbl_affirmation";
    private static final String PASSCODE_PASSCODE = "passcode";

    private static final String AFFIRMATION_DATE = "affirmation_date";
    private static final String AFFIRMATION_FILE_1 = "file_1";
    private static final String AFFIRMATION_FILE_2 = "file_2";
    private static final String AFFIRMATION_FILE_3 = "file_3";
    private static final String AFFIRMATION_FILE_4 = "file_4";
    private static final String AFFIRMATION_FILE_5 = "file_5";
    private static final String AFFIRMATION_FILE_6 = "file_6";
    private static final String AFFIRMATION_NAME = "affirmation_name";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first means a call on a database that already holds these tables starts them
        // empty; IF EXISTS keeps the drops harmless on a new file.
        dropAllTables(db);
        createTables(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Create all tables
     */
    public void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets createTables run again without an error when the table is already
        // there.
        String CREATE_PASSCODE_TABLE = "CREATE TABLE IF NOT EXISTS " + PASSCODE_TABLE
                + "(" + PASSCODE_PASSCODE + " TEXT" +
                " )";
        db.execSQL(CREATE_PASSCODE_TABLE);

        // The name is the primary key, so a second row with the same name cannot be inserted; the
        // date is plain text, so getAllAffirmation sorts it in text order.
        String CREATE_AFFIRMATION_TABLE = "CREATE TABLE IF NOT EXISTS " + AFFIRMATION_TABLE
                + "(" + AFFIRMATION_NAME + " VARCHAR(50) PRIMARY KEY, "
                + AFFIRMATION_DATE + " TEXT, "
                + AFFIRMATION_FILE_1 + " BLOB, "
                + AFFIRMATION_FILE_2 + " BLOB, "
                + AFFIRMATION_FILE_3 + " BLOB, "
                + AFFIRMATION_FILE_4 + " BLOB, "
                + AFFIRMATION_FILE_5 + " BLOB, "
                + AFFIRMATION_FILE_6 + " BLOB" +
                ")";
        db.execSQL(CREATE_AFFIRMATION_TABLE);

    }

    /**
     * Drop all tables
     */
    public void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + PASSCODE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + AFFIRMATION_TABLE);

    }


    /**
     * Inserts a new row on every call, so calling it twice leaves two passcodes; updatePasscode is
     * the call that changes an existing one. Returns the new row id, or -1 if the insert fails.
     */
    public long addPasscode(String passcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The extra reference is released by db.close() below, so the helper's own reference keeps
        // the database open for later calls.
        db.acquireReference();

        // Building content values
        ContentValues values = new ContentValues();
        values.put(PASSCODE_PASSCODE, passcode);

        // Inserting passcode row
        long id = db.insert(PASSCODE_TABLE, null, values);

        // Close connection
        db.close();

        return id;
    }

    /**
     * Has no where clause, so it rewrites every passcode row; with no row yet it changes nothing,
     * returns 0, and getPasscode stays null.
     */
    public int updatePasscode(String passcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.acquireReference();

        // Building content values
        ContentValues values = new ContentValues();
        values.put(PASSCODE_PASSCODE, passcode);

        // Updating passcode rows
        int upInt = db.update(PASSCODE_TABLE, values, null, null);

        // Close connection
        db.close();

        return upInt;
    }

    /**
     * Takes whichever row comes first, since the query has no ORDER BY; returns null when the
     * table is empty.
     */
    public String getPasscode() {
        String passcode = null;
        SQLiteDatabase db = this.getReadableDatabase();
        db.acquireReference();
        String selectQuery = "SELECT " + PASSCODE_PASSCODE
                + " FROM " + PASSCODE_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            passcode = cursor.getString(cursor.getColumnIndex(PASSCODE_PASSCODE));
        }

        // Close errors are swallowed so that the value already read is still returned.
        try {
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return passcode;

    }

    /**
     * @return whether a password is set
     */
    public boolean isPasswordSet() {
        // True when the passcode table has at least one row, whatever it holds, so a row whose
        // passcode is null still counts as set.
        SQLiteDatabase db = this.getReadableDatabase();
        db.acquireReference();
        String selectQuery = "SELECT " + PASSCODE_PASSCODE
                + " FROM " + PASSCODE_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        db.close();
        return false;
    }


    /**
     * Creates the row that later recordings attach to, with all six slots null. A name already
     * present breaks the primary key, and insert returns -1 without adding a row.
     */
    public long addAffirmationTitle(String affirmationName, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.acquireReference();

        // Building content values
        ContentValues values = new ContentValues();
        values.put(AFFIRMATION_NAME, affirmationName);
        values.put(AFFIRMATION_DATE, date);

        // Inserting affirmation row
        long id = db.insert(AFFIRMATION_TABLE, null, values);

        // Close connection
        db.close();

        return id;
    }

    /**
     * Check a particular affirmation name exist in the database or not
     *
     * @param getAffirmationTitle get the affirmation name as parameter
     * @return return true if exist else return false
     */
    public boolean isAffirmationExists(String getAffirmationTitle) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.acquireReference();
        String selectQuery = "SELECT " + AFFIRMATION_NAME
                + " FROM " + AFFIRMATION_TABLE +
                " WHERE " + AFFIRMATION_NAME + " = ?";
        // String.valueOf turns a null title into the text "null", so that text is what gets
        // matched.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(getAffirmationTitle)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        db.close();
        return false;
    }

    /**
     * Update the affirmation name in the table according to a old affirmation name
     */
    public int updateAffirmationName(String oldAffirmationName, String newAffirmationName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.acquireReference();

        // Building content values
        ContentValues values = new ContentValues();
        values.put(AFFIRMATION_NAME, newAffirmationName);

        // update affirmation row
        String where = AFFIRMATION_NAME + " = ? ";

        // should always use "selectionArgs" to guard against SQL injection
        String[] selectionArgs = {oldAffirmationName};

        // Returns the number of renamed rows: 1 when the old name exists, 0 otherwise, since names
        // are unique.
        int upInt = db.update(AFFIRMATION_TABLE, values, where, selectionArgs);

        // Close connection
        db.close();

        return upInt;
    }


    /**
     * Add the record to the database
     *
     * @param affirmationName   affirmationName
     * @param audioFilesContent recorded audio content
     * @param audioPos          slot number of the recording, 1 to 6
     */
    public int addAffirmationRecordings(String affirmationName, byte[] audioFilesContent, int audioPos) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.acquireReference();

        ContentValues values = new ContentValues();
        // A slot outside 1 to 6 leaves values empty, and SQLiteDatabase.update rejects empty
        // values with an IllegalArgumentException.
        if (audioPos == 1)
            values.put(AFFIRMATION_FILE_1, audioFilesContent);
        else if (audioPos == 2)
            values.put(AFFIRMATION_FILE_2, audioFilesContent);
        else if (audioPos == 3)
            values.put(AFFIRMATION_FILE_3, audioFilesContent);
        else if (audioPos == 4)
            values.put(AFFIRMATION_FILE_4, audioFilesContent);
        else if (audioPos == 5)
            values.put(AFFIRMATION_FILE_5, audioFilesContent);
        else if (audioPos == 6)
            values.put(AFFIRMATION_FILE_6, audioFilesContent);


        // Writes only the chosen column on the row with this name, so the other slots keep their
        // blobs; an unknown name returns 0 and stores nothing.
        int upInt = db.update(AFFIRMATION_TABLE, values, AFFIRMATION_NAME + "=?", new String[]{affirmationName});

        // Close connection
        db.close();

        return upInt;
    }

    /**
     * get the first audio file of an affirmation from the database
     */
    public byte[] getAffirmation(String affirmationName) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.acquireReference();
        String selectQuery = "SELECT " + AFFIRMATION_FILE_1
                + " FROM " + AFFIRMATION_TABLE + " WHERE " + AFFIRMATION_NAME + " =?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(affirmationName)});

        byte[] blob = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Only slot 1 is read; the result is null when no row matches or slot 1 was never
            // filled.
            blob = cursor.getBlob(cursor.getColumnIndex(AFFIRMATION_FILE_1));
        }
        try {
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return blob;
    }

    /**
     * get the six audio files of an affirmation from the database
     */
    public Affirmation getSixAffirmation(String affirmationName) {
        Affirmation affirmation = null;
        SQLiteDatabase db = this.getReadableDatabase();
        db.acquireReference();
        String selectQuery = "SELECT " + AFFIRMATION_FILE_1
                + ", " + AFFIRMATION_FILE_2
                + ", " + AFFIRMATION_FILE_3
                + ", " + AFFIRMATION_FILE_4
                + ", " + AFFIRMATION_FILE_5
                + ", " + AFFIRMATION_FILE_6
                + " FROM " + AFFIRMATION_TABLE + " WHERE " + AFFIRMATION_NAME + " =?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(affirmationName)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // An object is built only when the row exists, so an unknown name gives null rather
            // than an object with empty slots; slots never recorded come back as null arrays.
            affirmation = new Affirmation();
            affirmation.setAffirmation1(cursor.getBlob(cursor.getColumnIndex(AFFIRMATION_FILE_1)));
            affirmation.setAffirmation2(cursor.getBlob(cursor.getColumnIndex(AFFIRMATION_FILE_2)));
            affirmation.setAffirmation3(cursor.getBlob(cursor.getColumnIndex(AFFIRMATION_FILE_3)));
            affirmation.setAffirmation4(cursor.getBlob(cursor.getColumnIndex(AFFIRMATION_FILE_4)));
            affirmation.setAffirmation5(cursor.getBlob(cursor.getColumnIndex(AFFIRMATION_FILE_5)));
            affirmation.setAffirmation6(cursor.getBlob(cursor.getColumnIndex(AFFIRMATION_FILE_6)));

        }
        try {
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return affirmation;
    }


    /**
     * Get all the affirmations from the database
     */
    public List<Affirmation> getAllAffirmation() {
        // Stays null when the table is empty, so callers get null, not an empty list.
        List<Affirmation> affirmations = null;
        SQLiteDatabase db = this.getReadableDatabase();
        db.acquireReference();
        // Only name and date are read; the audio blobs are not loaded. ASC on a text column
        // compares characters, so "10" sorts before "9".
        String selectQuery = "SELECT " + AFFIRMATION_NAME + "," + AFFIRMATION_DATE
                + " FROM " + AFFIRMATION_TABLE + " ORDER BY " + AFFIRMATION_DATE + " ASC";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            affirmations = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Affirmation allAffirmation = new Affirmation();
                allAffirmation.setAffirmationName(cursor.getString(cursor.getColumnIndex(AFFIRMATION_NAME)));
                allAffirmation.setAffirmationDate(cursor.getString(cursor.getColumnIndex(AFFIRMATION_DATE)));
                affirmations.add(allAffirmation);
                cursor.moveToNext();
            }

        }

        try {
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }

        return affirmations;
    }


    /**
     * Get the count of particular affirmation name from the database
     */
    public int getAffirmationCounts(String afirmationName) {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        db.acquireReference();
        // Wrapping the name in % counts every name that contains it: for "Calm" the pattern
        // "%Calm%" matches "Calm" and "Stay Calm", and "calm" too, because SQLite LIKE ignores
        // ASCII case. A % or _ inside the name also acts as a wildcard.
        String fetchCountQuery = "SELECT COUNT(*) AS total FROM " + AFFIRMATION_TABLE + " WHERE " + AFFIRMATION_NAME + " LIKE ?";
        Cursor cursor = db.rawQuery(fetchCountQuery, new String[]{"%" + afirmationName + "%"});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // COUNT(*) yields one row even with no match, so a name found nowhere gives 0 here.
            count = cursor.getInt(cursor.getColumnIndex("total"));
        }

        try {
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return count;
    }


    /**
     * Delete db selected rows
     */
    public int deleteAffirmation(String affirmationName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.acquireReference();
        // Returns the number of deleted rows, 1 or 0, as names are unique.
        int deleteStatus = db.delete(AFFIRMATION_TABLE, AFFIRMATION_NAME + "=?", new String[]{String.valueOf(affirmationName)});

        db.close(); // Closing database connection

        return deleteStatus;

    }

    /**
     * Delete multiple selected Affirmation
     *
     * @param affirmationNames names of the affirmations to delete
     * @return number of deleted rows
     */
    public int deleteMultipleAffirmations(List<String> affirmationNames) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.acquireReference();
        // Builds one ? per name, joined by commas: three names give "?,?,?", so the clause becomes
        // affirmation_name IN (?,?,?) and the names bind in list order. Names not in the table
        // simply add nothing to the returned count.
        String placeholders = TextUtils.join(",", Collections.nCopies(affirmationNames.size(), "?"));
        int deleteStatus = db.delete(AFFIRMATION_TABLE, AFFIRMATION_NAME + " IN (" + placeholders + ")", affirmationNames.toArray(new String[0]));

        db.close(); // Closing database connection

        return deleteStatus;

    }
}
