/*
 * Shows a saved collage image as this screen's background and lets the user send it to a chosen
 * app or through a system chooser, with an adaptive banner ad below. onCreate binds the views,
 * decodes the image named by the "imagePath" extra into shareDrawingLayout, wires the share
 * buttons to onClick, and waits for the ad container's layout before loading the ad. Every share
 * path wraps imageFile in a FileProvider content URI. On destroy, unless keepImage is true, the
 * image file is deleted and its media store entry is removed or rescanned, and
 * CollageState.current is cleared.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.velvebex.familyphotocollagemaker.activity.collageandscrapbook.CollageState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PhotoShareCollageAndScrapbookActivity extends Activity implements View.OnClickListener {

    Button backButton;
    Button homeButton;
    private FrameLayout adContainer;
    private AdView adView;
    private LinearLayout shareDrawingLayout;
    /**
     * Set from the "imagePath" extra in loadBackground and used by both share intents and by
     * onDestroy's delete. It stays null if the extras bundle or the path is missing, because the
     * NullPointerException is caught there.
     */
    private File imageFile;
    private String imagePath;
    /**
     * Drawn size of the background, computed in loadBackground from the decoded bounds and the
     * screen size so that the image's aspect ratio is kept.
     */
    private int imageHeight, imageWidth;
    /**
     * Only read in this class, in onDestroy; while it is false, the image file and its media entry
     * are removed when the activity is destroyed.
     */
    public Boolean keepImage = false;
    /**
     * This is set by loadBackground once the image path is known. Without a path it stays 0, and
     * onDestroy then takes the lower-API branches.
     */
    private int sdkVersion;
    /**
     * Holds the dialog most recently built by onBackPressed; each back press builds and shows a
     * new one.
     */
    AlertDialog exitDialog;

    /**
     * All five buttons route to this activity's onClick, which picks the share target by view id.
     */
    private void bindShareButtons() {

        ((ImageButton) findViewById(R.id.btn_fb)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_insta)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_whatsapp)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_twitter)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_share)).setOnClickListener(this);
    }

    /**
     * Sends the image, subject, message and store link to the app whose package is name; an empty
     * name leaves the intent open to any app. Any failure, such as a file outside the provider's
     * configured paths, is shown as a toast with the exception text.
     */
    @SuppressLint("WrongConstant")
    private void shareToApp(String name) {

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.shareSubject);
            intent.setType("image/*");
            // FileProvider turns the file into a content URI that the receiving app can read; the
            // authority string must match a provider declared for this app.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    "com.velvebex.familyphotocollagemaker.provider", imageFile));
            intent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareMessage + " " + AppConfig.appStoreUrl);
            // Setting the package restricts the send to that one app, though it is still wrapped
            // in a chooser.
            if (!"".equals(name)) {
                intent.setPackage(name);
            }
            startActivity(
                    Intent.createChooser(intent, getResources().getText(R.string.shareImag).toString()));
        } catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks the media scanner to index imagePath; the scan runs asynchronously and reports back
     * later. With flag true, a non-null URI from the scan is deleted through the content resolver;
     * a null URI is skipped.
     */
    private void scanMediaFile(String imagePath, final boolean flag) {


        try {
            // The application context is used because the callback can run after this activity is
            // gone, as happens when this is called from onDestroy.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imagePath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                            if (flag && uri != null) {
                                getApplicationContext().getContentResolver().delete(uri, null,
                                        null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void findShareLayout() {
        this.shareDrawingLayout = (LinearLayout) findViewById(R.id.ll_shareDrawing);
    }

    /**
     * The package manager throws NameNotFoundException for a package it does not know, which is
     * read as not installed.
     */
    private boolean isAppInstalled(String str) {
        try {
            getPackageManager().getApplicationInfo(str, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds an anchored adaptive banner size from the container width in dp. Before layout the
     * container width is 0, so the screen width is used instead; for example, 1080 px at density
     * 2.75 gives 392 dp.
     */
    private AdSize createAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float width = this.adContainer.getWidth();
        if (width == 0.0f) {
            width = displayMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (width / density));
    }


    /**
     * Reads the "imagePath" extra, records the API level, and sets the image, scaled to fit the
     * screen, as shareDrawingLayout's background, so findShareLayout must run first. A missing
     * extras bundle ends in the caught NullPointerException before sdkVersion is set.
     */
    private void loadBackground() {

        try {

            this.imagePath = getIntent().getExtras().getString("imagePath");
            this.imageFile = new File(this.imagePath);
            this.sdkVersion = Build.VERSION.SDK_INT;
            String path = this.imageFile.getPath();
            // Keeps only the text after the first colon, so a "file:" prefix is stripped; with no
            // colon, indexOf gives -1 and the whole path is kept.
            path = path.substring(path.indexOf(":") + 1, path.length());

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
            opts.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, opts);
            } catch (IOException e) {
                e.printStackTrace();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int wantedWidth = displayMetrics.widthPixels;
            int wantedHeight = displayMetrics.heightPixels;
            // Height and width are capped to the screen, then the side capped less is shrunk to
            // keep the aspect ratio. A 2000x3000 image on a 1080x2340 screen becomes 1080x1620.
            this.imageHeight = opts.outHeight < wantedHeight ? opts.outHeight : wantedHeight;
            if (opts.outWidth >= wantedWidth) {
                this.imageWidth = wantedWidth;
            } else {
                this.imageWidth = opts.outWidth;
            }
            // Comparing cross products checks the aspect ratios without float division, and the
            // side that would distort is shrunk, never below 1 pixel. An image of 500x400 on a
            // larger screen has equal products and passes through unchanged.
            if (this.imageWidth * opts.outHeight < this.imageHeight * opts.outWidth) {
                this.imageHeight = Math.max(1, this.imageWidth * opts.outHeight / opts.outWidth);
            } else if (this.imageWidth * opts.outHeight > this.imageHeight * opts.outWidth) {
                this.imageWidth = Math.max(1, this.imageHeight * opts.outWidth / opts.outHeight);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes a large image at a power-of-two fraction, no smaller than the drawn size.
            options.inSampleSize = opts.outWidth / Math.max(1, this.imageWidth);
            // Scratch buffer for the decoder, sized to the drawn pixel count.
            options.inTempStorage = new byte[(this.imageWidth * this.imageHeight)];
            // createScaledBitmap with filtering brings the sampled bitmap to exactly imageWidth by
            // imageHeight.
            this.shareDrawingLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(
                    BitmapFactory.decodeFile(path, options), this.imageWidth, this.imageHeight, true)));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from the post made in onCreate, so adContainer already has its laid-out width when
     * createAdSize reads it. removeAllViews clears any earlier views so that only this banner is
     * shown.
     */
    private void loadAd() {
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.BannerAd));
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        AdSize adSize = createAdSize();
        this.adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        this.adView.loadAd(adRequest);
    }

    /**
     * Same payload as shareToApp, but with no package set and a fixed chooser title; a failure
     * shows a toast without printing a stack trace.
     */
    @SuppressLint("WrongConstant")
    private void shareGeneric() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.shareSubject);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    "com.velvebex.familyphotocollagemaker.provider", imageFile));
            intent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareMessage + " " + AppConfig.appStoreUrl);
            startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the media store row whose _data column equals the file's canonical path. If no row
     * matched and the absolute path differs, for example through a symlink, it retries with the
     * absolute path. An IOException while resolving the canonical path skips both deletes.
     */
    @SuppressLint("NewApi")
    public void deleteMediaEntry(ContentResolver contentResolver, File file) {

        try {
            String canonicalPath = file.getCanonicalPath();
            Uri externalContentUri = MediaStore.Files.getContentUri("external");
            if (contentResolver.delete(externalContentUri, "_data=?", new String[]{canonicalPath})
                    == 0 && !file.getAbsolutePath().equals(canonicalPath)) {
                contentResolver.delete(externalContentUri, "_data=?", new String[]{file.getAbsolutePath()});
            }
        } catch (IOException e) {
        }

    }

    /**
     * The back key and both toolbar buttons open this three-way dialog. Yes finishes this screen
     * and sets AppConfig.editRequested, cancel only closes the dialog, and the neutral no starts
     * StartActivity without finishing this screen.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like to edit image ?").setCancelable(true)
                .setPositiveButton(getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // finish returns at once and the screen closes later, so the flag
                                // set on the next line still takes effect before the activity
                                // goes.
                                finish();
                                AppConfig.editRequested = true;
                            }
                        })
                .setNegativeButton(getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                            }
                        })
                .setNeutralButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @SuppressLint("WrongConstant")
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        StartActivity.class);
                                startActivity(intent);
                            }
                        });

        exitDialog = builder.create();
        exitDialog.show();

    }

    /**
     * Each app button shares only if its package is installed; otherwise the switch breaks out to
     * the not-found toast. The generic share and unknown ids return before that toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_whatsapp:
                if (isAppInstalled("com.whatsapp")) {
                    shareToApp("com.whatsapp");
                    return;
                }
                break;
            case R.id.btn_twitter:
                if (isAppInstalled("com.twitter.android")) {
                    shareToApp("com.twitter.android");
                    return;
                }
                break;
            case R.id.btn_insta:
                if (isAppInstalled("com.instagram.android")) {
                    shareToApp("com.instagram.android");
                    return;
                }
                break;
            case R.id.btn_fb:
                if (isAppInstalled("com.facebook.katana")) {
                    shareToApp("com.facebook.katana");
                    return;
                }
                break;
            case R.id.btn_share:
                shareGeneric();
                return;
            default:
                return;
        }
        Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Order matters here: findShareLayout must come before loadBackground, which draws into that
     * layout, and adContainer must be found before its posted callback runs loadAd.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_collage_scrapbook_share);
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setTypeface(AppConfig.typeface);
        // The back and home buttons both lead to the same exit dialog.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onBackPressed();
            }
        });
        homeButton = (Button) findViewById(R.id.button_home);
        homeButton.setTypeface(AppConfig.typeface);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onBackPressed();
            }
        });
        findShareLayout();
        loadBackground();
        bindShareButtons();
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        this.adContainer.post(new Runnable() {

            public void run() {

                loadAd();
            }
        });
    }

    /**
     * Releases the ad first, then, unless keepImage is set, removes the image file from disk and
     * from the media store.
     */
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }

        if (!this.keepImage) {
            try {
                if (this.imageFile != null) {
                    File file = new File(this.imageFile.getPath());
                    if (file.exists()) {
                        file.delete();
                        // 11 and 18 are API levels. A sdkVersion of 0 here means loadBackground
                        // had no image path.
                        if (this.sdkVersion >= 11) {
                            deleteMediaEntry(getApplicationContext().getContentResolver(), file);
                        }
                    }
                }
                // From API 18 the file is rescanned with flag true, so any entry the scan still
                // finds is deleted. Older levels instead get a media-mounted broadcast for the
                // whole external storage root.
                if (this.sdkVersion >= 18) {
                    scanMediaFile(this.imageFile.getPath(), true);
                } else {
                    sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                Intent scanFileIntent = new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanFileIntent.setData(Uri.fromFile(new File(this.imageFile.getPath())));
                sendBroadcast(scanFileIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The shared collage state is cleared whether or not the image was kept.
        CollageState.current = null;
        super.onDestroy();
    }

    /**
     * The banner pauses and resumes with the activity; adView is null until the posted loadAd has
     * run, hence the checks.
     */
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
