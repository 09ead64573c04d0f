/*
 * Persists one integer colour in a private SharedPreferences file, read and written by separate
 * static calls that each reopen the preferences.
 */
package com.sysabex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

final class Settings {

    private static final String SETTINGS_FILE_NAME = "settings.file";
    private static final String COLOR_PREF = "Lib_Color";

    static int getColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);

        // Yields 0 when no colour has been stored yet.
        return prefs.getInt(COLOR_PREF, 0);
    }

    static void setColor(int color, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(COLOR_PREF, color);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }
}
