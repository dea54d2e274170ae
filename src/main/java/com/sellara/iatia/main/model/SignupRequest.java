/*
 * Collects the sign-up form for Gson to write as JSON, keyed by the @SerializedName of each field.
 * Callers set only the fields their flow needs, and any field never set stays null. Every value,
 * paidAmount and upgradeDate included, is a String, so callers must format numbers and dates
 * themselves before setting them. The class has setters only and no getters.
 */
package com.sellara.iatia.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sign-up request, also used by the forgot-password screen for its e-mail.
 */
public class SignupRequest {

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * Sent exactly as given; nothing in this class checks that it equals password.
     */
    @SerializedName("confirmPassword")
    @Expose
    private String confirmPassword;

    @SerializedName("device")
    @Expose
    private String device;

    @SerializedName("registeredMode")
    @Expose
    private String registeredMode;

    /**
     * Uses the key "facebookid", while LoginRequestModel sends the provider id under "providerId".
     */
    @SerializedName("facebookid")
    @Expose
    private String facebookid;

    @SerializedName("paidAmount")
    @Expose
    private String paidAmount;

    @SerializedName("promoCode")
    @Expose
    private String promoCode;

    @SerializedName("upgradeDate")
    @Expose
    private String upgradeDate;

    @SerializedName("brand_id")
    @Expose
    private String brand_id;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setRegisteredMode(String registeredMode) {
        this.registeredMode = registeredMode;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setUpgradeDate(String upgradeDate) {
        this.upgradeDate = upgradeDate;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }
}
