/*
 * Shows an image file, named by the "imagePath" intent extra, as a layout background scaled to fit
 * the screen. The user can share it to a specific social app or to any app through a FileProvider
 * content URI. onCreate binds the layout, decodes the image and then wires the share buttons, and
 * the banner ad loads once the container is laid out. Both share methods use the file that
 * loadImage sets, so loadImage must run before any share click.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.velvebex.familyphotocollagemaker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PhotoShareActivity extends Activity implements View.OnClickListener {
    /**
     * Receives the scaled image as its background drawable.
     */
    private LinearLayout shareDrawingLayout;
    Button backButton;
    Button rateUsButton;
    /**
     * Set by loadImage from the intent extra and turned into a content URI whenever the image is
     * shared.
     */
    private File imageFile;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Drawn size in pixels, computed in loadImage from the image bounds and the screen size.
     */
    private int imageHeight;
    private int imageWidth;
    private String imagePath;


    /**
     * Every share button goes to onClick, which picks the target app by view id.
     */
    private void bindShareButtons() {
        ((ImageButton) findViewById(R.id.btn_fb)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_insta)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_whatsapp)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_twitter)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_share)).setOnClickListener(this);
    }

    /**
     * An empty package name leaves the intent open to every app in the chooser; otherwise only
     * that package can receive it. Any failure, such as a file outside the FileProvider paths, is
     * shown to the user as the raw exception text.
     */
    @SuppressLint("WrongConstant")
    private void shareToApp(String str) {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.SUBJECT", AppConfig.shareSubject);
            shareIntent.setType("image/*");
            // The authority string must match the FileProvider declared for the app, and the
            // receiving app gets a content URI instead of a file path.
            shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "com.velvebex.familyphotocollagemaker.provider", this.imageFile));
            shareIntent.putExtra("android.intent.extra.TEXT", AppConfig.shareMessage + " " + AppConfig.appStoreUrl);
            if (!"".equals(str)) {
                shareIntent.setPackage(str);
            }
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.shareImag).toString()));
        } catch (Exception e1) {
            e1.printStackTrace();
            Toast.makeText(this, e1.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private void bindShareLayout() {
        this.shareDrawingLayout = (LinearLayout) findViewById(R.id.ll_shareDrawing);
    }

    /**
     * Asks the package manager about the package; NameNotFoundException means it is not installed
     * and maps to false.
     */
    private boolean isAppInstalled(String appname) {
        try {
            getPackageManager().getApplicationInfo(appname, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e1) {
            return false;
        }
    }

    /**
     * Same width rule as in MyAlbumActivity: the container width, or the screen width if the
     * container is not measured, converted to dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = this.adContainer.getWidth();
        if (adWidthPixels == 0.0f) {
            adWidthPixels = outMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    private void loadImage() {
        try {
            // A missing extras bundle or a null path throws NullPointerException, which is caught
            // at the end and leaves the layout without a background.
            this.imagePath = getIntent().getExtras().getString("imagePath");
            this.imageFile = new File(this.imagePath);
            String tempPath = this.imageFile.getPath();
            // Keep only the part after the first ':' (drops a scheme prefix)
            tempPath = tempPath.substring(tempPath.indexOf(":") + 1, tempPath.length());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass only reads the image dimensions into outWidth and outHeight, without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(tempPath)) {
                BitmapFactory.decodeStream(in, null, opts);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            // Width and height are capped to the screen, then the side capped less is shrunk to the
            // image's aspect ratio, so a 4000x3000 image on a 1080x2340 screen is drawn at 1080x810.
            if (opts.outHeight < screenHeight) {
                this.imageHeight = opts.outHeight;
            } else {
                this.imageHeight = screenHeight;
            }
            if (opts.outWidth < screenWidth) {
                this.imageWidth = opts.outWidth;
            } else {
                this.imageWidth = screenWidth;
            }
            if (this.imageWidth * opts.outHeight < this.imageHeight * opts.outWidth) {
                // Math.max keeps each side at least 1 px for very thin images, because
                // createScaledBitmap rejects sizes of zero or less.
                this.imageHeight = Math.max(1, this.imageWidth * opts.outHeight / opts.outWidth);
            } else if (this.imageWidth * opts.outHeight > this.imageHeight * opts.outWidth) {
                this.imageWidth = Math.max(1, this.imageHeight * opts.outWidth / opts.outHeight);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes a large image at a power-of-two fraction, no smaller than the drawn size.
            options.inSampleSize = opts.outWidth / Math.max(1, this.imageWidth);
            // The temporary decode buffer is sized to the drawn pixel count, for example 1080*810
            // = 874,800 bytes.
            options.inTempStorage = new byte[(this.imageWidth * this.imageHeight)];
            // For the 4000x3000 example the sample size is 4000/1080 = 3, and the decoded bitmap
            // is then resized to exactly 1080x810.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(tempPath, options), this.imageWidth, this.imageHeight, true);
            this.shareDrawingLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), scaledBitmap));
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Uses the same banner setup as MyAlbumActivity and runs only after the container has been
     * laid out.
     */
    private void loadBanner() {
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.BannerAd));
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        this.adView.setAdSize(createAdSize());
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        this.adView.loadAd(builder.build());
    }

    @SuppressLint("WrongConstant")
    private void shareGeneric() {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.SUBJECT", AppConfig.shareSubject);
            shareIntent.setType("image/*");
            shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "com.velvebex.familyphotocollagemaker.provider", this.imageFile));
            shareIntent.putExtra("android.intent.extra.TEXT", AppConfig.shareMessage + " " + AppConfig.appStoreUrl);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // A named-app button shares only when its package is installed; otherwise the case breaks
        // to the app-not-found toast. The generic share button and unknown ids return directly.
        switch (v.getId()) {
            case R.id.btn_fb:
                if (isAppInstalled("com.facebook.katana")) {
                    shareToApp("com.facebook.katana");
                    return;
                }
                break;
            case R.id.btn_insta:
                if (isAppInstalled("com.instagram.android")) {
                    shareToApp("com.instagram.android");
                    return;
                }
                break;
            case R.id.btn_share:
                shareGeneric();
                return;
            case R.id.btn_twitter:
                if (isAppInstalled("com.twitter.android")) {
                    shareToApp("com.twitter.android");
                    return;
                }
                break;
            case R.id.btn_whatsapp:
                if (isAppInstalled("com.whatsapp")) {
                    shareToApp("com.whatsapp");
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only through a break, that is, when the chosen app's package is not installed.
        Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This has to run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_share);

        backButton = (Button) findViewById(R.id.button_back);
        backButton.setTypeface(AppConfig.typeface);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rateUsButton = (Button) findViewById(R.id.button_rateus);
        rateUsButton.setTypeface(AppConfig.typeface);

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(AppConfig.appStoreUrl));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The order matters: loadImage draws into shareDrawingLayout, so the layout is bound
        // first, and the buttons are bound after imageFile is set.
        bindShareLayout();
        loadImage();
        bindShareButtons();

        this.adContainer = findViewById(R.id.ad_view_container);
        // Posting delays loadBanner until the container has a measured width.
        this.adContainer.post(new Runnable() {
            public void run() {
                PhotoShareActivity.this.loadBanner();
            }
        });
    }

    @Override
    public void onDestroy() {
        // adView stays null until the posted loadBanner runs, so each lifecycle callback checks it
        // first.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }
}
