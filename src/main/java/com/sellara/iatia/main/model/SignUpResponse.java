/*
 * Gson fills the private fields from the reply by their serialized names, so no constructor or
 * setters are needed for them. registeredMode is the only value a caller can change after parsing.
 */
package com.sellara.iatia.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user as the server returns it in "user_data"; the app stores it as JSON after a login.
 */
public class SignUpResponse {

    /**
     * id is a primitive int, so a reply without "id" leaves it 0 rather than null.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("providerId")
    @Expose
    private String providerID;

    @SerializedName("registeredMode")
    @Expose
    private String registeredMode;

    @SerializedName("upgradeDate")
    @Expose
    private String upgradeDate;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getProviderID() {
        return providerID;
    }

    public void setRegisteredMode(String registeredMode) {
        this.registeredMode = registeredMode;
    }

    public String getUpgradeDate() {
        return upgradeDate;
    }
}
