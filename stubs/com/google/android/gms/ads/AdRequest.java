/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: only the members the app
 * calls, under their real names. It contacts nothing: banners stay plain empty views,
 * interstitials never become loaded and native ad requests report failure, so the app's own
 * no-ad paths run.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /** The no-fill error code that every request of this stand-in reports. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * The device id is ignored; the SDK registers it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
