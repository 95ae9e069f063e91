/*
 * Wraps one private preferences file holding the flag that says whether the rate prompt may still
 * appear. Callers get a fresh wrapper each time and set the flag through it.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, across restarts, whether the rate prompt may still be shown.
 */
public class AppRatingPrefs {
    public static final String PREFS = "app_rating";
    public static final String SHOW_RATE_DIALOG = "show_rate_dialog";
    private final SharedPreferences prefs;

    private AppRatingPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppRatingPrefs getInstance(Context context) {
        return new AppRatingPrefs(context);
    }

    public void setShowRateDialog(boolean show) {
        // apply() writes to disk in the background, so the call returns at once.
        prefs.edit().putBoolean(SHOW_RATE_DIALOG, show).apply();
    }
}
