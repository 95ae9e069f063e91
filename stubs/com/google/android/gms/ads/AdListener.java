/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: only the members the app
 * calls, under their real names. It contacts nothing: banners stay plain empty views,
 * interstitials never become loaded and native ad requests report failure, so the app's own
 * no-ad paths run.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
