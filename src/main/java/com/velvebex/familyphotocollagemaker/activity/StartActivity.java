/*
 * Home screen: sets the shared typeface and storage paths, asks for camera and storage
 * permissions, and shows a native ad when a network is up or a square background image otherwise.
 * Each tile sets the collage settings in AppConfig before starting its screen. Back shows a rate
 * dialog whose buttons open the store, start a feedback email, or broadcast ACTION_CLOSE and
 * finish. openPlayStore and sendFeedback are static and work with any Context.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.gallery.GalleryActivity;
import com.velvebex.familyphotocollagemaker.activity.treephotoframe.FamilyTreeSelectionActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

public class StartActivity extends BaseActivity {

    RelativeLayout photoCollageLayout;
    RelativeLayout scrapBookLayout;
    RelativeLayout treeCollageLayout;
    RelativeLayout myAlbumLayout;
    RelativeLayout shareAppLayout;
    RelativeLayout rateUsLayout;
    TemplateView nativeAdView;
    ImageView backgroundView;
    /**
     * Both paths are static and set in onCreate, so they stay null until this activity has been
     * created; a storage root of /storage/emulated/0 gives /storage/emulated/0/Family Photo Frame.
     */
    public static  String sdCardPath;
    public static String appFolderPath;

    /**
     * Rate and feedback both turn off later rate prompts through AppRatingPrefs. Ask later leaves
     * that setting alone, sends an ACTION_CLOSE broadcast and finishes this activity.
     */
    private AlertDialog buildRateDialog(String title, String message) {
        return new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.dialog_app_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPlayStore(StartActivity.this);
                        AppRatingPrefs.getInstance(getApplicationContext()).setShowRateDialog(false);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_your_feedback), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendFeedback(StartActivity.this);
                        AppRatingPrefs.getInstance(getApplicationContext()).setShowRateDialog(false);
                    }
                })
                .setNeutralButton(getString(R.string.dialog_ask_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendBroadcast(new Intent("ACTION_CLOSE"));
                        finish();
                    }
                })
                .setMessage(message)
                .setTitle(title)
                .create();
    }

    /**
     * When no app handles the store URL, a toast says so, as the RateUs tile does.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.appStoreUrl)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds an email with a fixed recipient and subject and a body listing the OS release, app
     * version, and device brand, model and manufacturer, then opens a chooser. The message/rfc822
     * type targets apps that accept that mail type. A failure, including the package lookup, only
     * goes to the debug log.
     */
    public static void sendFeedback(Context context) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@studio.example"});
        intent.putExtra("android.intent.extra.CC", "");
        try {
            String str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            intent.putExtra("android.intent.extra.SUBJECT", "Feedback for Family Photo Frame: ");
            intent.putExtra("android.intent.extra.TEXT", "\n\n----------------------------------\n Device OS: Android \n Device OS version: " + Build.VERSION.RELEASE + "\n App Version: " + str + "\n Device Brand: " + Build.BRAND + "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER);
            intent.setType("message/rfc822");
            context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        } catch (Exception e) {
            Log.d("OpenFeedback", e.getMessage());
        }
    }

    private void showRateDialog() {
        buildRateDialog(getString(R.string.app_name), getString(R.string.rate_app_message)).show();
    }

    /**
     * Back never leaves directly: it shows the rate dialog, and leaving goes through that dialog's
     * ask-later button.
     */
    public void onBackPressed() {

        showRateDialog();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Other screens read AppConfig.typeface, so it must be set here before they start.
        AppConfig.typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), AppConfig.fontPath);

        // Runtime permissions exist from API 23. The request, with code 101, is made only when the
        // CAMERA permission is denied.
        if (Build.VERSION.SDK_INT >= 23) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
            }
        }

        // The trailing separator lets appFolderPath be built by simply appending the folder name.
        sdCardPath = Environment.getExternalStorageDirectory() + File.separator;
        appFolderPath = sdCardPath + "Family Photo Frame";

        // With a network, a native ad is requested; without one, no ad is requested and the
        // bundled background is shown instead.
        if (isNetworkAvailable()) {
            this.nativeAdView = (TemplateView) findViewById(R.id.my_template);
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.NativeAd));
            builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
                    // The template is shown only once an ad has arrived, and a load failure hides
                    // it.
                    StartActivity.this.nativeAdView.setVisibility(View.VISIBLE);
                    StartActivity.this.nativeAdView.setNativeAd(nativeAd);

                }
            });
            builder.withAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int paramAnonymousInt) {
                    StartActivity.this.nativeAdView.setVisibility(View.GONE);
                }
            });
            builder.build().loadAd(new AdRequest.Builder().build());
        } else {
            // Width and height both take the display width, which makes the main frame a square.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((FrameLayout) findViewById(R.id.mainframelayout)).getLayoutParams();
            layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
            layoutParams.height = getWindowManager().getDefaultDisplay().getWidth();
            ((FrameLayout) findViewById(R.id.mainframelayout)).setLayoutParams(layoutParams);
            backgroundView = (ImageView) findViewById(R.id.bg);
            backgroundView.setImageResource(R.mipmap.bg);
        }
        photoCollageLayout = (RelativeLayout) findViewById(R.id.PhotoCollage);
        photoCollageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The mode and image limit are static settings written just before the next screen
                // starts. ScrapBook leaves maxImageCount unchanged, so it is 15 after a Collage
                // visit or 2 after a family tree visit.
                AppConfig.collageMode = "Collage";
                AppConfig.maxImageCount = 15;
                Intent intent = new Intent(StartActivity.this, GalleryActivity.class);
                startActivity(intent);
            }
        });
        scrapBookLayout = (RelativeLayout) findViewById(R.id.ScrapBook);
        scrapBookLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppConfig.collageMode = "ScrapBook";
                Intent intent = new Intent(StartActivity.this, GalleryActivity.class);
                startActivity(intent);
            }
        });
        treeCollageLayout = (RelativeLayout) findViewById(R.id.TreeCollage);
        treeCollageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppConfig.collageMode = "FamilyTreeCollage";
                AppConfig.maxImageCount = 2;
                Intent intent = new Intent(StartActivity.this,FamilyTreeSelectionActivity.class);
                startActivity(intent);
            }
        });
        myAlbumLayout = (RelativeLayout) findViewById(R.id.MyAlbum);
        myAlbumLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, MyAlbumActivity.class);
                startActivity(intent);
            }
        });
        rateUsLayout = (RelativeLayout) findViewById(R.id.RateUs);
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same behaviour as openPlayStore, but the toast uses the application context.
                Uri uri = Uri.parse(AppConfig.appStoreUrl);
                Intent goMarket = new Intent("android.intent.action.VIEW", uri);
                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {

                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });
        shareAppLayout = (RelativeLayout) findViewById(R.id.ShareApp);
        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Text-only share of the message and store URL, joined as they stand. The intent
                // is started without a chooser, so the system picks the handler or asks the user.
                String shareText = AppConfig.shareMessage + AppConfig.appStoreUrl;
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                startActivity(shareIntent);
            }
        });
    }

    /**
     * Reports offline both when there is no active network and when the active one is neither
     * connected nor connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }
}
