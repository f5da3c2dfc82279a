/*
 * Reads and writes single string values in a named, app-private preferences file.
 */
package com.velvatro.myapplication.utils;

import android.content.Context;

public class SharePreferenceUtil {
    public static String getPrefString(Context context, String prefsName, String key, String defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setPrefString(Context context, String prefsName, String key, String value) {
        // apply updates memory at once and writes the file in the background.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
