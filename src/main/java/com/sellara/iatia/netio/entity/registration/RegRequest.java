/*
 * Holds the twelve string fields of a signup request. An instance is sent as the JSON body of
 * registerUser, where Gson with default naming writes each field under its Java name. Setters let
 * any field change after construction.
 */
package com.sellara.iatia.netio.entity.registration;

public class RegRequest {

    /**
     * All twelve parameters are Strings, so two swapped arguments compile without error. Note that
     * email comes last, after paidAmount, not beside the name fields.
     */
    public RegRequest(String firstName, String lastName, String password, String providerId, String facebookid, String confirmPassword, String promoCode, String upgradeDate, String device, String registeredMode, String paidAmount, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.providerId = providerId;
        this.facebookid = facebookid;
        this.confirmPassword = confirmPassword;
        this.promoCode = promoCode;
        this.upgradeDate = upgradeDate;
        this.device = device;
        this.registeredMode = registeredMode;
        this.paidAmount = paidAmount;
        this.email = email;
    }

    /**
     * Field names double as JSON keys, so renaming one changes the request the server receives.
     * Fields left null are omitted, since the client's Gson does not enable null serialization.
     */
    private String firstName;
    private String lastName;
    /**
     * password and confirmPassword are stored and serialized as two separate plain fields.
     */
    private String password;
    private String providerId;
    /**
     * The key goes out spelled exactly as facebookid, lowercase, unlike providerId.
     */
    private String facebookid;
    private String confirmPassword;
    private String promoCode;
    private String upgradeDate;
    private String device;
    private String registeredMode;
    /**
     * Kept as text rather than a number, so the JSON carries it as a quoted string.
     */
    private String paidAmount;
    private String email;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getFacebookid() {
        return facebookid;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getUpgradeDate() {
        return upgradeDate;
    }

    public void setUpgradeDate(String upgradeDate) {
        this.upgradeDate = upgradeDate;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getRegisteredMode() {
        return registeredMode;
    }

    public void setRegisteredMode(String registeredMode) {
        this.registeredMode = registeredMode;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
