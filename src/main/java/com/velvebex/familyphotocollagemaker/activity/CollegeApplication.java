package com.velvebex.familyphotocollagemaker.activity;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

public class CollegeApplication extends Application {
    public static void initImageLoader(Context context) {
        b.d.a.b.b_2.b_3 cacheOptions = new b.d.a.b.b_2.b_3();
        cacheOptions.a(new b.d.a.b.h.b_2(600));
        b.d.a.b.b_2 configuration = cacheOptions.a();
        b.d.a.b.d.b_2 configuration2 = new b.d.a.b.d.b_2(context);
        configuration2.b();
        configuration2.a(configuration);
        b.d.a.b.c.a().a(configuration2.a());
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
