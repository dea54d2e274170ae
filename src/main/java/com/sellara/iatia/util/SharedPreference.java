/*
 * Wraps Android SharedPreferences for app settings behind one lazily created shared instance. Two
 * stores are used. The generic saveX/getX pairs and clearSharedPreference work on a private file
 * named by PREFS_NAME, while the object, video, visualization, subscription, premium and
 * first-time methods use the default preferences. The generic savers write with commit, which
 * blocks until the write is done. The named setters use apply, which updates memory at once and
 * writes to disk in the background. Every getter falls back to a fixed default when its key is
 * missing.
 */
package com.sellara.iatia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aml.veronica.activity.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellara.iatia.model.AddPhotoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharedPreference {

    /**
     * File behind the generic methods; the public keys below are names callers can pass to them,
     * and this class reads none of them itself.
     */
    public static final String PREFS_NAME = "FAST_SKOOL_PREFS";
    public static final String USER_ID = "USER_ID";
    public static final String AUTHCODE = "auth_code";
    public static final String PHONE_AUTH = "phone_verify";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String PHONE_NUMBER_WithPlus = "PHONE_NUMBER_WithPlus";
    public static final String FIRST_TIME_LAUNCH = "FIRST_TIME_LAUNCH";
    public static final String LOGED_IN_STATUS = "LOGED_IN_STATUS";
    public static final String GALLERY_ACTION = "gallery_action";
    public static final String CHAT_TO_USERID = "CHAT_TO_USERID";
    public static final String CHAT_CONITNUE = "CHAT_CONITNUE";
    public static final String USER_Name = "USER_Name";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String USER_LOGEDIN = "user_logedin";
    public static final String USER_PASSWORD = "user_password";
    /**
     * Keys in the default preferences, used only by the named setters and getters further down.
     */
    private static final String SUBSCRIPTION_ID = "SUBSCRIPTION_ID";
    /**
     * The stored key text is SUBSCRIPTION_EXPIRY_TIME, not the constant's name; changing the text
     * would leave already saved values under the old key.
     */
    private static final String SUBSCRIPTION_UPGRADE_DATE = "SUBSCRIPTION_EXPIRY_TIME";
    private static final String SUBSCRIPTION_SERVER_UPDATE_FAILED = "SUBSCRIPTION_SERVER_UPDATE_FAILED";
    private static final String SUBSCRIPTION_TYPE = "SUBSCRIPTION_TYPE";
    private static final String SELECTED_VIDEO ="SELECTED_VIDEO";
    private static final String VISUALIZATION_LIST ="VISUALIZATION_LIST";
    private static final String VISUALIZATION_FULL_IMAGE ="VISUALIZATION_FULL_IMAGE";
    private static final String IS_PREMIUM ="IS_PREMIUM";
    private static SharedPreference sharedPreference;

    /**
     * Creates the instance on the first call and returns that same one afterwards; it holds no
     * settings itself, so every call reads the stores afresh.
     */
    public static SharedPreference getInstance() {
        if (sharedPreference == null) {
            sharedPreference = new SharedPreference();
        }
        return sharedPreference;
    }

    public void saveString(Context context, String strKey, String strValue) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(strKey, strValue);
        // commit writes synchronously before returning; its boolean result is not passed back to
        // the caller.
        editor.commit();
    }

    public String getString(Context context, String strKey) {
        SharedPreferences settings;
        String strValue = "";
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives an empty string, not null.
        strValue = settings.getString(strKey, "");
        return strValue;
    }

    public String getString(Context context, String strKey, String strDefaultValue) {
        SharedPreferences settings;
        String strValue = "";
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        strValue = settings.getString(strKey, strDefaultValue);
        return strValue;
    }

    public void saveInt(Context context, String strKey, int value) {
        SharedPreferences.Editor editor;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt(strKey, value);
        editor.commit();
    }

    public int getInt(Context context, String strKey) {
        int iValue = 0;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 for a missing key; a key stored with a non-int value makes SharedPreferences
        // throw ClassCastException.
        iValue = settings.getInt(strKey, 0);
        return iValue;
    }

    public int getInt(Context context, String strKey, int defaultValue) {
        int iValue = defaultValue;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        iValue = settings.getInt(strKey, defaultValue);
        return iValue;
    }

    public void saveBoolean(Context context, String strKey, boolean isTrue) {
        SharedPreferences.Editor editor;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(strKey, isTrue);
        editor.commit();
    }

    public boolean getBoolean(Context context, String strKey) {
        boolean isTrue;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Missing keys read as false.
        isTrue = settings.getBoolean(strKey, false);
        return isTrue;
    }

    public boolean getBoolean(Context context, String strKey, boolean defaultValue) {
        boolean isTrue;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        isTrue = settings.getBoolean(strKey, defaultValue);
        return isTrue;
    }

    public void clearSharedPreference(Context context) {
        SharedPreferences.Editor editor;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        // clear empties only the PREFS_NAME file; default-preference keys such as IS_PREMIUM and
        // the subscription values remain.
        editor.clear();
        editor.commit();
    }


    public void storeObjectData(Context context, String object) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Stores the given text unchanged under the fixed key "MyObject"; a second call replaces
        // the first.
        editor.putString("MyObject",object);
        editor.commit();
    }

    public String getStoreObjectData(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // Returns the stored text unparsed, or an empty string when nothing was stored.
        String screenData = settings.getString("MyObject", "");
        return screenData;
    }

    public void storeObjectUserData(Context context, String object) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Same pattern as storeObjectData, under the separate key "MyUserObject".
        editor.putString("MyUserObject",object);
        editor.commit();
    }

    public String getStoreObjectUserData(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String screenData = settings.getString("MyUserObject", "");
        return screenData;
    }


    public void setBackgroundVideo(Context context, int videoId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(SELECTED_VIDEO, videoId);
        // apply updates the in-memory value at once, so an immediate getBackgroundVideo sees it
        // even before the disk write ends.
        editor.apply();
    }

    public int getBackgroundVideo(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored, the raw resource holding_hands is returned.
        int id = preferences.getInt(SELECTED_VIDEO, R.raw.holding_hands);
        return id;
    }


    public void setVisualizationList(Context context,ArrayList<AddPhotoModel> addPhotoModelList){
        Gson gson = new Gson();
        // The whole list becomes one JSON array string, so each save replaces the earlier list
        // rather than adding to it.
        String json = gson.toJson(addPhotoModelList);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(VISUALIZATION_LIST, json);
        editor.apply();
    }
    public ArrayList<AddPhotoModel> getVisualizationList(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = preferences.getString(VISUALIZATION_LIST, "");
        // The TypeToken keeps the element type, so Gson rebuilds AddPhotoModel objects instead of
        // generic maps.
        Type type = new TypeToken<ArrayList<AddPhotoModel>>() {}.getType();
        // With nothing stored the JSON text is empty and Gson returns null, so callers get null
        // rather than an empty list.
        ArrayList<AddPhotoModel> addPhotoModelArrayList = gson.fromJson(json, type);
        return addPhotoModelArrayList;
    }



    public void setVisualizationFullImage(Context context, String valueURL) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(VISUALIZATION_FULL_IMAGE, valueURL);
        editor.apply();
    }

    public String getVisualizationFullImage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String valueURL = preferences.getString(VISUALIZATION_FULL_IMAGE, "");
        return valueURL;
    }

    public void setChoosenSubscription(Context context, String valueStr) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SUBSCRIPTION_ID, valueStr);
        editor.apply();
    }

    public String getChoosenSubscription(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing value reads as the text "-1".
        String valueStr = preferences.getString(SUBSCRIPTION_ID, "-1");
        return valueStr;
    }

    public long getSubscriptionUpgradeDate(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns -1 when no value was ever set.
        long valueLong = preferences.getLong(SUBSCRIPTION_UPGRADE_DATE, -1);
        return valueLong;
    }

    public void setSubscriptionUpgradeDate(Context context, long valueLong) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(SUBSCRIPTION_UPGRADE_DATE, valueLong);
        editor.apply();
    }

    public void setFirstTimeComplete(Context context, boolean first) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("FirstTime", first);  // value to store
        editor.apply();
    }

    /**
     * Reads false until setFirstTimeComplete stores true under the key "FirstTime".
     */
    public boolean getFirstTimeComplete(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean valueBoolean = preferences.getBoolean("FirstTime", false);
        return valueBoolean;
    }


    public void setFirstTimeCompleteRecord(Context context, boolean first) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("FirstTimeRecord", first);  // value to store
        editor.apply();
    }

    public boolean isPremium(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // False until setPremium(true) runs; as a default-preferences key it survives
        // clearSharedPreference.
        boolean valueBoolean = preferences.getBoolean(IS_PREMIUM, false);
        return valueBoolean;
    }

    public void setPremium(Context context, boolean isPremium) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(IS_PREMIUM, isPremium);
        editor.apply();
    }

    public boolean getFirstTimeCompleteRecord(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the "FirstTimeRecord" flag written by setFirstTimeCompleteRecord, false when never
        // set.
        boolean valueBoolean = preferences.getBoolean("FirstTimeRecord", false);
        return valueBoolean;
    }

    public void setSubscriptionServerUpdateFailed(Context context, boolean x) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(SUBSCRIPTION_SERVER_UPDATE_FAILED, x);  // value to store
        editor.apply();
    }

    public boolean isSubscriptionServerUpdateFailed(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // False when the flag was never stored.
        boolean valueBoolean = preferences.getBoolean(SUBSCRIPTION_SERVER_UPDATE_FAILED, false);
        return valueBoolean;
    }


    public void setSubscriptionType(Context context, String unSubscribedSubscription) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SUBSCRIPTION_TYPE, unSubscribedSubscription);
        editor.apply();
    }
    public String getSubscriptionType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string when no type was stored.
        String valueStr = preferences.getString(SUBSCRIPTION_TYPE, "");
        return valueStr;
    }
}
