/*
 * Opens the SQLite database named and versioned by the ConsDB constants. When the database is
 * first created, it makes one MusicFiles table in which every column is TEXT except the cover art,
 * which is a BLOB. The table has no primary key.
 */
package com.sellara.iatia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the ConsDB database and creates its MusicFiles table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, ConsDB.DATABASE_NAME, null, ConsDB.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the database file does not exist yet.
        db.execSQL("CREATE TABLE " + ConsDB.TABLE_MUSICFILES + " ("
                + ConsDB.FLD_MUSICFILES_MUSIC_ID + " TEXT, "
                + ConsDB.FLD_MUSICFILES_TITLE + " TEXT, "
                + ConsDB.FLD_MUSICFILES_PATH + " TEXT, "
                + ConsDB.FLD_MUSICFILES_GENRESNAME + " TEXT, "
                + ConsDB.FLD_MUSICFILES_ALBUM + " TEXT, "
                + ConsDB.FLD_MUSICFILES_ARTIST + " TEXT, "
                + ConsDB.FLD_MUSICFILES_COVERART + " BLOB, "
                + ConsDB.FLD_MUSICFILES_COMPILATIONS + " TEXT, "
                + ConsDB.FLD_MUSICFILES_COMPOSERNAME + " TEXT)");
    }

    /**
     * The body is empty, so raising DATABASE_VERSION changes nothing, and existing databases keep
     * the table they were first created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
