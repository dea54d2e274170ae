package com.sellara.iatia.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One category of the affirmation library and its affirmation texts.
 */
public class AffirmationData {

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("data")
    @Expose
    private List<String> data;

    public String getCategory() {
        return category;
    }

    public List<String> getData() {
        return data;
    }
}
