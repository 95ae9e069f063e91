/*
 * Hosts the gallery screen: onCreate inflates activity_gallery, runs the ActivityHelper setup,
 * picks the gallery fragment flags from AppConfig.collageMode, and schedules an adaptive banner
 * once the ad container has been laid out. The AdView is created late, so adView stays null until
 * loadAdBanner runs, and the pause, resume and destroy callbacks check for that before forwarding
 * the lifecycle to it. Back presses are swallowed, since onBackPressed does not call super.
 */
package com.velvebex.familyphotocollagemaker.activity.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.InflateException;
import android.view.View;
import android.widget.FrameLayout;

import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.ActivityHelper;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;
import com.velvebex.familyphotocollagemaker.activity.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GalleryActivity extends BaseActivity {

    /**
     * Created in loadAdBanner and null until the posted runnable has run, which is why every
     * lifecycle hook checks it first.
     */
    private AdView adView;

    /**
     * Holds the banner; its width at the time the banner is built decides the ad size.
     */
    private FrameLayout adContainer;
    private Display display;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        new ActivityHelper(this).init();

        // Any error while reading the display size is printed and swallowed, so the screen still
        // opens.
        display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int apiLevel = Build.VERSION.SDK_INT;

        try {
            if (apiLevel >= 13) {
                display.getRealSize(size);
            } else {
                int width = display.getWidth();
                int height = display.getHeight();
            }
        } catch (java.lang.NumberFormatException e1) {
            e1.printStackTrace();
        } catch (java.lang.NoSuchMethodError e2) {
            e2.printStackTrace();
        } catch (java.lang.IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (Resources.NotFoundException e4) {
            e4.printStackTrace();
        } catch (InflateException e5) {
            e5.printStackTrace();
        } catch (java.lang.NoClassDefFoundError e0) {
            e0.printStackTrace();
        } catch (java.lang.NullPointerException e6) {
            e6.printStackTrace();
        } catch (OutOfMemoryError e7) {
            e7.printStackTrace();
        } catch (java.lang.ClassCastException e8) {
            e8.printStackTrace();
        } catch (Exception e9) {
            e9.printStackTrace();
        }

        new MessageHandler();
        // Both the Collage and FamilyTreeCollage modes open the gallery with all three flags
        // false; every other mode sets the second flag to true.
        if (AppConfig.collageMode == "Collage" || AppConfig.collageMode == "FamilyTreeCollage") {
            showGalleryFragment(false, false, false);
        } else {
            showGalleryFragment(false, true, false);
        }

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // The banner size depends on the container width, so wait for layout
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadAdBanner();
            }
        });
    }

    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner in the
     * current orientation. If the container is still 0 wide, the full screen width is used
     * instead; for example 1080 px at density 2.625 gives 411.43, truncated to a 411 dp wide
     * banner.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(GalleryActivity.this, adWidth);
    }

    /**
     * Builds a fresh AdView on each call and clears the container first, so a repeated call never
     * stacks two banners; the ad size is set before loadAd is called.
     */
    private void loadAdBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.BannerAd));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        AdRequest.Builder builder = new AdRequest.Builder();
        // Marks one device as a test device, so ad requests from it are served test ads.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    /**
     * Does not call super, so the back button has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContainerId() {
        // Names the fragment container view from activity_gallery in answer to BaseActivity's
        // getContainerId.
        return R.id.nocrop_gallery_fragment_container;
    }

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onDestroy() {
        // Destroys the banner before the activity itself so it stops loading and releases its
        // resources.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the banner before the activity pauses, while onResume resumes it only after super
        // has run, mirroring the lifecycle order.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
