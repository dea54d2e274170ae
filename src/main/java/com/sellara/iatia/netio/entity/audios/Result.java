/*
 * Gson fills the six annotated fields from the reply. header carries no serialization annotation
 * and is set only through setHeader. A header row is built by calling setHeader(true) and
 * setTitle, and its other fields stay null.
 */
package com.sellara.iatia.netio.entity.audios;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sound bite; the list also holds a header row (isHeader, title) before each category.
 * paymentStatus "1" marks a premium sound bite.
 */
public class Result {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("audioFileName")
    @Expose
    private String audioFileName;

    @SerializedName("photoFileName")
    @Expose
    private String photoFileName;

    /**
     * Kept as the text the server sends; nothing here parses it into a number.
     */
    @SerializedName("audioDuration")
    @Expose
    private String audioDuration;

    @SerializedName("paymentStatus")
    @Expose
    private String paymentStatus;

    /**
     * Defaults to false, so every parsed sound bite counts as a normal row until setHeader(true)
     * is called.
     */
    private boolean header;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
