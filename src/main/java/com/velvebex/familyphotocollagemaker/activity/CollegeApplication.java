/*
 * Configures the Universal Image Loader singleton when the application starts, before any activity
 * runs, so later ImageLoader.getInstance() users get a 600 ms fade-in and only one cached size per
 * image in memory.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class CollegeApplication extends Application {
    public static void initImageLoader(Context context) {
        DisplayImageOptions.Builder displayOptions = new DisplayImageOptions.Builder();
        displayOptions.displayer(new FadeInBitmapDisplayer(600));
        ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(context);
        // Keeps one decoded size per image URI in the memory cache instead of one per requested
        // size.
        configuration.denyCacheImageMultipleSizesInMemory();
        configuration.defaultDisplayImageOptions(displayOptions.build());
        ImageLoader.getInstance().init(configuration.build());
    }

    @Override
    @TargetApi(9)
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
    }
}
