/*
 * Frame layout that, given a loaded native ad, replaces its contents with a single text view of
 * the ad's headline.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The home screen's native ad: shows the ad's headline once one has loaded.
 */
public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        // Clears the previous headline, so setting another ad shows one line rather than two.
        removeAllViews();
        TextView headline = new TextView(getContext());
        headline.setText(nativeAd.getHeadline());
        addView(headline);
    }
}
