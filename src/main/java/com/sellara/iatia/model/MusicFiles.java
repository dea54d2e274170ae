/*
 * Immutable value for one stored music entry: every field is final and set once by the
 * nine-argument constructor. All parameters except coverArt are Strings, so arguments given in the
 * wrong order still compile and silently land in the wrong fields. Callers must keep the
 * constructor's order.
 */
package com.sellara.iatia.model;

/**
 * One row of the MusicFiles table.
 */
public class MusicFiles {

    /**
     * An identifier held as a String, not a number.
     */
    private final String musicId;
    private final String title;
    private final String path;
    private final String genresName;
    private final String album;
    private final String artist;
    /**
     * The array reference is stored and returned without a copy, so a caller that edits its bytes
     * changes this object's cover art too.
     */
    private final byte[] coverArt;
    private final String compliations;
    private final String composerName;

    public MusicFiles(String musicId, String title, String path, String genresName, String album, String artist,
                      byte[] coverArt, String compliations, String composerName) {
        this.musicId = musicId;
        this.title = title;
        this.path = path;
        this.genresName = genresName;
        this.album = album;
        this.artist = artist;
        this.coverArt = coverArt;
        this.compliations = compliations;
        this.composerName = composerName;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getGenresName() {
        return genresName;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public byte[] getCoverArt() {
        return coverArt;
    }

    public String getCompliations() {
        return compliations;
    }

    public String getComposerName() {
        return composerName;
    }
}
