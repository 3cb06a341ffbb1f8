/*
 * Persists the signed-in user's data with Android SharedPreferences across two files: the
 * "userProfile" file holds the Gson-serialized profile, token, login state, trip markers and a
 * saved position, while the "App Settings" file holds the first-time-login flag and the chosen
 * language. Each setter uses apply, which updates the in-memory values at once and writes to disk
 * in the background, and each getter returns a fixed default when its key is absent.
 */
package com.torsavel.BlueRide_DriverApp.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torsavel.BlueRide_DriverApp.Authentication.Model.UserModel;

public class UserPreference {

    /**
     * Values match the same-named keys in Constant; the profile file name and its JSON key are the
     * same string.
     */
    private static final String SHARED_USER_PROFILE = "userProfile";
    private static final String SHARED_USER_FIRST_TIME_LOGIN = "user_first_time";
    private static final String SHARED_USER_LANGUAGE = "SHARED_USER_LANGUAGE";
    private static final String SHARED_USER_LOGIN_STATE = "SHARED_USER_LOGIN_STATE";

    public static SharedPreferences getUserSharedPreferences(Context mContext) {
        return mContext.getSharedPreferences(SHARED_USER_PROFILE,Context.MODE_PRIVATE);
    }

    public static void saveUserProfile(Context context, UserModel mUser) {
        // Any exception, including a Gson serialization failure, is swallowed, so a failed save
        // leaves the previously stored profile in place.
        try {
            SharedPreferences.Editor mEditor = getUserSharedPreferences(context).edit();
            Gson gson = new Gson();
            String json = gson.toJson(mUser);
            mEditor.putString(SHARED_USER_PROFILE, json);
            mEditor.apply();
        } catch (Exception e) {
            //Empty Catch
        }
    }

    public static UserModel getSavedUserProfile(Context context) {
        try {
            Gson gson = new Gson();
            String json = getUserSharedPreferences(context).getString(SHARED_USER_PROFILE, null);
            // Gson returns null for a null string, so this gives null both when no profile was
            // saved and, through the catch, when the stored JSON cannot be parsed.
            return gson.fromJson(json, UserModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setUserFirstTimeLoginFLag(Context context, boolean status) {
        // Stored in the "App Settings" file rather than the profile file; reads default to false.
        SharedPreferences mPrefs = context.getSharedPreferences("App Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(SHARED_USER_FIRST_TIME_LOGIN, status).apply();
    }

    public static boolean getUserFirstTimeLoginFlag(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("App Settings", Context.MODE_PRIVATE);
        return mPrefs.getBoolean(SHARED_USER_FIRST_TIME_LOGIN, false);
    }

    public static void storeToken(Context context, String token) {
        SharedPreferences.Editor editor = getUserSharedPreferences(context).edit();
        editor.putString("Token", token);
        editor.apply();
    }

    public static String getToken(Context context) {
        SharedPreferences pref = getUserSharedPreferences(context);
        // Null when no token has been stored.
        return pref.getString("Token", null);
    }

    public static void setUserLanguage(Context context, String language) {
        SharedPreferences mPrefs = context.getSharedPreferences("App Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(SHARED_USER_LANGUAGE, language).apply();
    }

    public static String getUserLanguage(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("App Settings", Context.MODE_PRIVATE);
        // Falls back to Constant.ENGLISH when no language was saved.
        return mPrefs.getString(SHARED_USER_LANGUAGE, Constant.ENGLISH);
    }

    public static void setLoginState(Context context, boolean status) {
        SharedPreferences.Editor editor = getUserSharedPreferences(context).edit();
        editor.putBoolean(SHARED_USER_LOGIN_STATE, status);
        editor.apply();
    }

    public static boolean getLoginState(Context context) {
        SharedPreferences pref = getUserSharedPreferences(context);
        // Defaults to false, so a fresh install reads as logged out.
        return pref.getBoolean(SHARED_USER_LOGIN_STATE, false);
    }

    public static void setDateEndTrip(Context context, String date) {
        SharedPreferences.Editor editor = getUserSharedPreferences(context).edit();
        editor.putString("end_trip_date", date);
        editor.apply();
    }

    public static String getDateEndTrip(Context context) {
        SharedPreferences pref = getUserSharedPreferences(context);
        // The default is a single space, not null or empty, so a caller comparing with a real date
        // sees no match when nothing is stored; getTripStarted uses the same default.
        return pref.getString("end_trip_date"," ");
    }


    public static void setTripStarted(Context context, String date) {
        SharedPreferences.Editor editor = getUserSharedPreferences(context).edit();
        editor.putString("trip_started", date);
        editor.apply();
    }

    public static String getTripStarted(Context context) {
        SharedPreferences pref = getUserSharedPreferences(context);
        return pref.getString("trip_started"," ");
    }


    public static void setParentPosition(Context mContext, int position) {
        SharedPreferences.Editor mEditor = getUserSharedPreferences(mContext).edit();
        mEditor.putInt("parent_position",position);
        mEditor.apply();
    }

    public static int getParentPosition(Context mContext) {
        SharedPreferences mPreferences = getUserSharedPreferences(mContext);
        // -1 marks that no position has been saved.
        return mPreferences.getInt("parent_position", -1);
    }


}
