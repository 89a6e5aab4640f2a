/*
 * Reads from the app's default SharedPreferences and returns the caller's default when a key is
 * absent; the test writes to the same store before starting the activity.
 */
package com.daldaro.benito;

import android.content.Context;
import android.preference.PreferenceManager;

public class Prefs {
    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
