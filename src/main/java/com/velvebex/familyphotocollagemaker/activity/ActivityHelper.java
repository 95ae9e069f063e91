/*
 * Gives screens that skip the home screen a way to load the shared asset font into AppConfig
 * before they use it.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.app.Activity;
import android.graphics.Typeface;

/**
 * Set-up shared by the screens that can be opened without passing through home.
 */
public class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /** Loads the asset font when no screen has loaded it yet. */
    public void init() {
        // Checks the static first, so repeated calls reuse one Typeface instead of reading the
        // asset again.
        if (AppConfig.typeface == null) {
            AppConfig.typeface = Typeface.createFromAsset(activity.getAssets(), AppConfig.fontPath);
        }
    }
}
