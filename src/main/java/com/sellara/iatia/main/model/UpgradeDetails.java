package com.sellara.iatia.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's upgrade as "get-upgrade" returns it; the date reads "yyyy-MM-dd HH:mm:ss".
 */
public class UpgradeDetails {

    @SerializedName("upgradeDate")
    @Expose
    private String upgradeDate;

    public String getUpgradeDate() {
        return upgradeDate;
    }
}
