/*
 * Holds the fields of a login request for Gson to write as JSON. Callers fill it only through
 * setters, since the class has no getters. Each @SerializedName fixes the wire key, so the JSON
 * keys, not the Java names, must match what the server expects.
 */
package com.sellara.iatia.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A login request: "email" mode with a password, or "facebook" mode with the provider id.
 */
public class LoginRequestModel {

    @SerializedName("userName")
    @Expose
    private String userName;

    @SerializedName("login_mode")
    @Expose
    private String login_mode;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * The Java field is providerID but the key is "providerId", so renaming the field leaves the
     * JSON unchanged.
     */
    @SerializedName("providerId")
    @Expose
    private String providerID;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLogin_mode(String login_mode) {
        this.login_mode = login_mode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }
}
