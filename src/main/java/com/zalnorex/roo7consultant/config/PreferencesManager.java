/*
 * Persists the consultant's session data in the SharedPreferences file "UserInfo" with mode 0,
 * which is private to the app. The device id, language and tokens are stored as plain strings, and
 * the user and consultant details objects are stored as Gson JSON. Every setter writes with
 * commit(), which saves synchronously before returning, and each getter has a fallback so callers
 * get a non-null value when nothing was saved. changeAvailablity relies on getConsultantDetails:
 * it reads the stored details and writes an altered copy back under the same key.
 */
package com.zalnorex.roo7consultant.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalnorex.roo7consultant.structures.ConsultantDetails;
import com.zalnorex.roo7consultant.structures.ConsultantUser;

public class PreferencesManager {

    public static void setUDID(Activity activity, String udid) {
        SharedPreferences mPrefs = activity.getSharedPreferences("UserInfo", 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("udid", udid);
        prefsEditor.commit();
    }

    public static String getUDID(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("UserInfo", 0);
        // Returns an empty string until setUDID has run.
        String udid = mPrefs.getString("udid", "");
        return udid;
    }

    public static void setLanguage(Activity activity, String language) {
        SharedPreferences mPrefs = activity.getSharedPreferences("UserInfo", 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("language", language);
        prefsEditor.commit();
    }

    public static String getLanguage(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("UserInfo", 0);
        // Falls back to "ar" when no language was saved.
        String language = mPrefs.getString("language", "ar");
        return language;
    }

    public static void setToken(Activity activity, String token) {
        SharedPreferences mPrefs = activity.getSharedPreferences("UserInfo", 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("token", token);
        prefsEditor.commit();
    }

    public static String getToken(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("UserInfo", 0);
        String token = mPrefs.getString("token", "");
        return token;
    }

    public static void setNotificationToken(Context context, String notificationToken) {
        SharedPreferences mPrefs = context.getSharedPreferences("UserInfo", 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        // This key differs from the "token" key used for the auth token, so the two values never
        // overwrite each other.
        prefsEditor.putString("tnotifoken", notificationToken);
        prefsEditor.commit();
    }

    public static String getNotificationToken(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("UserInfo", 0);
        // Without a saved value this returns a fixed non-empty default rather than an empty
        // string.
        String notificationToken = mPrefs.getString("tnotifoken", "1222");
        return notificationToken;
    }

    public static void saveUser(Activity activity, ConsultantUser user) {
        SharedPreferences mPrefs = activity.getSharedPreferences("UserInfo", 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        prefsEditor.putString("user", json);
        prefsEditor.commit();
    }

    public static ConsultantUser getUser(Activity activity) {
        SharedPreferences mPrefs = activity.getSharedPreferences("UserInfo", 0);
        Gson gson = new Gson();
        String json = mPrefs.getString("user", "");
        // With nothing saved the json is empty, and Gson returns null for empty input, which the
        // check below catches.
        ConsultantUser user = gson.fromJson(json, ConsultantUser.class);
        if (user == null) {
            // Eleven-field placeholder, so callers always receive an object instead of null.
            user = new ConsultantUser("", "", "", "", "", "", "", "", "", "", "");
        }
        return user;
    }


    public static void saveConsultantDetails(Activity activity, ConsultantDetails consultantDetails) {
        SharedPreferences mPrefs = activity.getSharedPreferences("UserInfo", 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(consultantDetails);
        prefsEditor.putString("consultant_details", json);
        prefsEditor.commit();
    }

    public static void changeAvailablity(Activity activity, String availability) {
        SharedPreferences mPrefs = activity.getSharedPreferences("UserInfo", 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        // Reads the currently stored details, or the empty placeholder when none exist, and passes
        // them with the new availability value to a ConsultantDetails constructor. The result
        // replaces the whole stored record.
        ConsultantDetails changedAvailabilityConsultantDetails = new ConsultantDetails(getConsultantDetails(activity),availability);
        String json = gson.toJson(changedAvailabilityConsultantDetails);
        prefsEditor.putString("consultant_details", json);
        prefsEditor.commit();
    }

    public static ConsultantDetails getConsultantDetails(Activity activity) {
        SharedPreferences mPrefs = activity.getSharedPreferences("UserInfo", 0);
        Gson gson = new Gson();
        String json = mPrefs.getString("consultant_details", "");
        ConsultantDetails consultantDetails = gson.fromJson(json, ConsultantDetails.class);
        if (consultantDetails == null) {
            // Nine-field placeholder returned when no details were saved; it also feeds
            // changeAvailablity if that runs before saveConsultantDetails.
            consultantDetails = new ConsultantDetails("", "", "", "", "", "", "", "", "");
        }
        return consultantDetails;
    }


}
