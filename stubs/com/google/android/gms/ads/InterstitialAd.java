/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: only the members the app
 * calls, under their real names. It contacts nothing: banners stay plain empty views,
 * interstitials never become loaded and native ad requests report failure, so the app's own
 * no-ad paths run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false, where the SDK reports true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
