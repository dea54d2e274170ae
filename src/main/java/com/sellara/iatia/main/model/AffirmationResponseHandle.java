/*
 * Gson model for the affirmation library response, holding a success flag, a message, an error
 * text and a list of affirmations. When Gson is configured to need @Expose, only these annotated
 * fields are read or written. The boxed Boolean lets a missing "result" key stay null.
 */
package com.sellara.iatia.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AffirmationResponseHandle {
    @SerializedName("result")
    @Expose
    private Boolean result;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Bound to the capitalised JSON key "Affirmations". It stays null when that key is absent, so
     * callers must check for null before iterating.
     */
    @SerializedName("Affirmations")
    @Expose
    private List<AffirmationData> affirmations = null;
    @SerializedName("error")
    @Expose
    private String error;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<AffirmationData> getAffirmations() {
        return affirmations;
    }

    public void setAffirmations(List<AffirmationData> affirmations) {
        this.affirmations = affirmations;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
