/*
 * Gson model for the responses to signup, login, forgot-password and upgrade, all returned by
 * MainServices. It holds a success flag, a message, an error text and the user data object.
 */
package com.sellara.iatia.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseHandle {

    /**
     * This is a primitive boolean, so a response without "result" reads as false rather than null.
     */
    @SerializedName("result")
    @Expose
    private boolean result;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * The field name matches the JSON key, and the accessors keep its underscore.
     */
    @SerializedName("user_data")
    @Expose
    private SignUpResponse user_data;
    @SerializedName("error")
    @Expose
    private String error;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SignUpResponse getUser_data() {
        return user_data;
    }

    public void setUser_data(SignUpResponse user_data) {
        this.user_data = user_data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
