/*
 * Wraps one SecurePreferences store behind typed save and get helpers keyed by string. The store
 * is held in static fields and created lazily. The first call builds it and fixes its file name
 * from that context's package; later calls reuse it whatever context they pass. Saves go through
 * apply(), so the write to disk happens asynchronously after the call returns.
 */
package com.alneren.txhAdmin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

public class Pref {

    /**
     * Both fields are filled on first use and never reset for the life of the process.
     */
    static String prefFileName = null;
    static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            String prefPass = "YOUR_PREF_PASSWORD";
            // The store is opened with a fixed password and the cached file name; both must stay
            // the same across launches for earlier values to be read back.
            prefs = new SecurePreferences(context, prefPass, getPrefFileName(context));
        }
        return prefs;
    }

    /**
     * The file name is the package name plus ".myPref", e.g. "com.alneren.txhAdmin.myPref". It is
     * computed once and then cached.
     */
    private static String getPrefFileName(Context context) {
        String prefKey = "myPref";

        if (prefFileName != null) {
            return prefFileName;
        } else {
            prefFileName = context.getPackageName();
            prefFileName = String.format("%s.%s", prefFileName, prefKey);
            return prefFileName;
        }
    }

    public static void saveString(String key, String value, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(int resId, Context context) {
        // The resource string is used as the key; a missing key gives null here, unlike the String
        // overload, which gives "".
        String key = context.getResources().getString(resId, context);
        return getPrefs(context).getString(key, null);
    }

    public static String getString(String key, Context context) {
        // A missing key returns the empty string, not null.
        return getPrefs(context).getString(key, "");
    }

    public static void saveInt(String key, int value, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key, Context context) {
        // -1 marks a missing key, so a stored -1 cannot be told apart from an absent value.
        return getPrefs(context).getInt(key, -1);
    }

    public static long getLong(String key, Context context, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static void saveLong(String key, Context context, long time) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, time);
        editor.apply();
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }
}
