/*
 * Gson fills categoryName and the list of Result items from one element of the reply. getResult
 * returns null, not an empty list, when the element has no "result" key.
 */
package com.sellara.iatia.netio.entity.audios;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One sound-bite category of "ws/audio.php" and its audios.
 */
public class GetAudioEntity {

    @SerializedName("categoryName")
    @Expose
    private String categoryName;

    @SerializedName("result")
    @Expose
    private List<Result> result;

    public String getCategoryName() {
        return categoryName;
    }

    public List<Result> getResult() {
        return result;
    }
}
