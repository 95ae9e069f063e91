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
        DisplayImageOptions.Builder cacheOptions = new DisplayImageOptions.Builder();
        cacheOptions.displayer(new FadeInBitmapDisplayer(600));
        DisplayImageOptions configuration = cacheOptions.build();
        ImageLoaderConfiguration.Builder configuration2 = new ImageLoaderConfiguration.Builder(context);
        configuration2.denyCacheImageMultipleSizesInMemory();
        configuration2.defaultDisplayImageOptions(configuration);
        ImageLoader.getInstance().init(configuration2.build());
    }

    @Override
    @TargetApi(9)
    public void onCreate() {
        super.onCreate();
        // Runs once per process before any activity is created, so the image loader is configured
        // before any screen loads images.
        initImageLoader(getApplicationContext());
        getApplicationContext();
    }
}
