/*
 * A process-wide holder of the app's private SharedPreferences file. init must run before
 * getInstance, which returns null until then, and each init replaces the holder.
 */
package com.example.wdapp.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in its SharedPreferences; MainActivity initialises it at the start. */
public class SystemParams {
    public static final String PREFERENCES = "system_params";

    private static SystemParams instance;
    private final SharedPreferences preferences;

    private SystemParams(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Taking the application context keeps the holder from pinning the activity past its life.
        instance = new SystemParams(context.getApplicationContext());
    }

    public static SystemParams getInstance() {
        return instance;
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
