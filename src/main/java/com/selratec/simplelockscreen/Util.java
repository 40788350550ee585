/*
 * Small static helpers around a Context: short toasts, string and string-array resource lookup,
 * and int values kept in the app's default shared preferences.
 */
package com.selratec.simplelockscreen;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Util {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static int getValue(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putValue(Context context, String key, int value) {
        // apply() saves to disk in the background, but a getValue call right after it already sees
        // the new value in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
