/*
 * Holds the database file name, its schema version and the MusicFiles table's column names, which
 * AppMusicFilesHelper uses in its ContentValues and cursor lookups.
 */
package com.sellara.iatia.database;

public class ConsDB {
    public static String DATABASE_PATH = "";
    //Database version Nummber
    public static final int DATABASE_VERSION = 1;
    //Database Name
    public static final String DATABASE_NAME = "IamApp.sqlite";

    /************************* Table Name*****/
    //MusicFiles
    public static final String TABLE_MUSICFILES = "MusicFiles";
    /**
     * music_id is the column that update, lookup and existence checks match on.
     */
    public static final String FLD_MUSICFILES_MUSIC_ID = "music_id";
    public static final String FLD_MUSICFILES_TITLE = "title";
    public static final String FLD_MUSICFILES_PATH = "path";
    public static final String FLD_MUSICFILES_GENRESNAME = "genres_name";
    public static final String FLD_MUSICFILES_ALBUM = "album";
    public static final String FLD_MUSICFILES_ARTIST = "artist";
    public static final String FLD_MUSICFILES_COVERART = "cover_art";
    /**
     * The helper reads and writes this column only through the constant, so changing its value
     * changes the column used everywhere.
     */
    public static final String FLD_MUSICFILES_COMPILATIONS = "compliations";
    public static final String FLD_MUSICFILES_COMPOSERNAME = "composer_name";
}
