/*
 * Shows family-tree collage frames grouped into sections by photo count, and starts the photo
 * gallery once a frame is chosen. onCreate builds one item list per section, with each item
 * pairing a drawable with an id whose hundreds digit is the section's photo count. It hands these
 * lists to TreeFrameSectionLoader, passing the activity itself along. onFrameSelected decodes the
 * chosen id into AppConfig.frameNumber and AppConfig.photoCount and sets AppConfig.collageName. It
 * then shows a preloaded interstitial ad, whose closing opens the gallery, or opens the gallery at
 * once if no ad is ready. A banner ad is loaded after its container is laid out and follows the
 * activity's pause, resume and destroy.
 */
package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.ActivityHelper;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;
import com.velvebex.familyphotocollagemaker.activity.BaseActivity;
import com.velvebex.familyphotocollagemaker.activity.StartActivity;
import com.velvebex.familyphotocollagemaker.activity.gallery.GalleryActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FamilyTreeSelectionActivity extends BaseActivity implements TreeFrameSelectionListener {
    Button backButton;
    Button rateUsButton;
    RecyclerView recyclerView;
    /**
     * Stays null until the posted runnable from onCreate runs loadBannerAd, which is why onPause,
     * onResume and onDestroy check it first.
     */
    private AdView bannerAd;
    /**
     * Looked up in onCreate only after the frame lists are built; getAdSize reads its laid-out
     * width and loadBannerAd replaces its children.
     */
    private FrameLayout adContainer;
    /**
     * Created and given its listener in onCreate; showInterstitialOrGallery only shows it once
     * isLoaded reports true.
     */
    private InterstitialAd interstitialAd;

    /*
     * Loads an interstitial ad if it isn't already loaded.
     */
    private void loadInterstitialAd() {
        // Do not load ad if it is already loading or already loaded
        if (this.interstitialAd.isLoading() || this.interstitialAd.isLoaded()) {
            return;
        }

        // Called only from onCreate here, so each activity instance requests one interstitial; the
        // listener set beforehand is what opens the gallery when it closes.
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
    }

    /*
     * Opens the gallery to pick photos for the selected frame.
     */
    private void openGallery() {
        // Reached two ways: directly from showInterstitialOrGallery when no ad is ready, or from
        // the interstitial's onAdClosed, so the gallery follows a selection whether or not the ad
        // is shown.
        Intent i = new Intent(this, GalleryActivity.class);
        startActivity(i);
    }

    /**
     * Computes the banner width in density-independent pixels from the container width, falling
     * back to the display width, and lets the SDK pick a matching height for the current
     * orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        // If the ad hasn't been laid out, default to the full screen width.
        if (this.adContainer.getWidth() != 0) {
            widthPixels = this.adContainer.getWidth();
        }
        // Converts pixels to dp: a 1080 px wide container at density 3.0 gives 360, and the cast
        // drops any fraction, so 1080 at 2.75 gives 392.
        int adWidth = (int) (widthPixels / outMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /*
     * Load Banner ad
     */
    private void loadBannerAd() {
        // Creates a fresh AdView on each call; the ad unit id comes from the BannerAd string
        // resource.
        this.bannerAd = new AdView(this);
        this.bannerAd.setAdUnitId(getString(R.string.BannerAd));
        // Clearing the container first keeps only the new AdView in it if this method runs again.
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.bannerAd);

        // Size the banner to the container width.
        AdSize adSize = this.getAdSize();
        // The size is set before loadAd below, since an AdView needs its size in place before it
        // loads.
        bannerAd.setAdSize(adSize);

        // Start loading the ad for the given ad size.
        // Create an ad request.
        AdRequest.Builder builder = new AdRequest.Builder();
        String deviceId = "YOUR_TEST_DEVICE_ID";
        builder.addTestDevice(deviceId);
        AdRequest adRequest = builder.build();

        this.bannerAd.loadAd(adRequest);
    }

    /*
    show interstitial ad
     */
    private void showInterstitialOrGallery() {
        // The null check covers any call before onCreate reaches the interstitial setup; isLoaded
        // is false while the ad is still loading or after a failed load, and then the gallery
        // opens at once so the user never waits on the ad.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            // The gallery is not opened here; the onAdClosed listener set in onCreate opens it
            // when the user dismisses the ad.
            this.interstitialAd.show();
        } else {
            openGallery();
        }
    }

    /**
     * Maps a chosen item's id to a frame number and photo count; each branch lists the ids added
     * for one section in onCreate, so a new frame needs its id added both there and here.
     */
    @Override
    public void onFrameSelected(TreeFrameItem collageViewItem) {

        if (collageViewItem.getId() == 200 || collageViewItem.getId() == 201 || collageViewItem.getId() == 202 || collageViewItem.getId() == 203 ||
                collageViewItem.getId() == 204 || collageViewItem.getId() == 205 || collageViewItem.getId() == 206) {
            // Keeps only the last character of the id, e.g. 205 gives "205", length 3,
            // substring(2) = "5". Sections 3 to 5 reach frame 10 or 11, so they keep id % 100.
            AppConfig.frameNumber = Integer.toString(collageViewItem.getId()).substring(((Integer.toString(collageViewItem.getId()).length()) - 1));
            // The photo count is the hundreds digit of the id and matches the section title the
            // frame was added under.
            AppConfig.photoCount = 2;
        } else if (collageViewItem.getId() == 300 || collageViewItem.getId() == 301 || collageViewItem.getId() == 302 || collageViewItem.getId() == 303 ||
                collageViewItem.getId() == 304 || collageViewItem.getId() == 305 || collageViewItem.getId() == 306 || collageViewItem.getId() == 307 ||
                collageViewItem.getId() == 308 || collageViewItem.getId() == 309 || collageViewItem.getId() == 310) {
            // For 310, 310 % 100 is 10 and gives "10", where keeping the last character would give
            // "0".
            AppConfig.frameNumber = Integer.toString(collageViewItem.getId() % 100);
            AppConfig.photoCount = 3;
        } else if (collageViewItem.getId() == 400 || collageViewItem.getId() == 402 || collageViewItem.getId() == 401 || collageViewItem.getId() == 403 ||
                collageViewItem.getId() == 404 || collageViewItem.getId() == 405 || collageViewItem.getId() == 406 || collageViewItem.getId() == 407 ||
                collageViewItem.getId() == 408 || collageViewItem.getId() == 409 || collageViewItem.getId() == 410) {
            AppConfig.frameNumber = Integer.toString(collageViewItem.getId() % 100);
            AppConfig.photoCount = 4;
        } else if (collageViewItem.getId() == 500 || collageViewItem.getId() == 501 || collageViewItem.getId() == 502 || collageViewItem.getId() == 503 ||
                collageViewItem.getId() == 504 || collageViewItem.getId() == 505 || collageViewItem.getId() == 506 || collageViewItem.getId() == 507 ||
                collageViewItem.getId() == 508 || collageViewItem.getId() == 509 || collageViewItem.getId() == 510 || collageViewItem.getId() == 511) {
            // For 511 this gives "11"; 505 gives "5", the same as the last-character rule would.
            AppConfig.frameNumber = Integer.toString(collageViewItem.getId() % 100);
            AppConfig.photoCount = 5;
        } else if (collageViewItem.getId() == 600 || collageViewItem.getId() == 601 || collageViewItem.getId() == 602 || collageViewItem.getId() == 603 ||
                collageViewItem.getId() == 604 || collageViewItem.getId() == 605 || collageViewItem.getId() == 606 || collageViewItem.getId() == 607) {
            // Section 6 stops at 607, so the last character is enough: 607 gives "7" and 600 gives
            // "0".
            AppConfig.frameNumber = Integer.toString(collageViewItem.getId()).substring(((Integer.toString(collageViewItem.getId()).length()) - 1));
            AppConfig.photoCount = 6;
        } else if (collageViewItem.getId() == 700 || collageViewItem.getId() == 701 || collageViewItem.getId() == 702 || collageViewItem.getId() == 703 ||
                collageViewItem.getId() == 704 || collageViewItem.getId() == 705) {
            AppConfig.frameNumber = Integer.toString(collageViewItem.getId()).substring(((Integer.toString(collageViewItem.getId()).length()) - 1));
            AppConfig.photoCount = 7;
        } else if (collageViewItem.getId() == 800) {
            // The only id in this section, 800, gives frame number "0".
            AppConfig.frameNumber = Integer.toString(collageViewItem.getId()).substring(((Integer.toString(collageViewItem.getId()).length()) - 1));
            AppConfig.photoCount = 8;
        } else if (collageViewItem.getId() == 900){
            AppConfig.frameNumber = Integer.toString(collageViewItem.getId()).substring(((Integer.toString(collageViewItem.getId()).length()) - 1));
            AppConfig.photoCount = 9;
        } else {
            // Any id outside the lists leaves AppConfig untouched and opens neither the ad nor the
            // gallery.
            return;
        }
        // Set the same for every accepted frame, after frameNumber and photoCount.
        AppConfig.collageName = "FamilyTreeCollage";

        // Runs last so the AppConfig fields already hold this selection, whether the gallery opens
        // now or only after the ad closes.
        this.showInterstitialOrGallery();

    }


    /**
     * Tree events need no handling in this activity, so the body is empty.
     */
    @Override
    public void onTreeEvent(TreeFrameEvent event) {

    }

    /**
     * super.onBackPressed is not called, so back starts StartActivity instead of the default
     * finish of this activity; the on-screen back button reaches the same path.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(FamilyTreeSelectionActivity.this, StartActivity.class);
        startActivity(i);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_tree_selection);

        // The typeface is loaded from the assets at AppConfig.fontPath on every create and stored
        // in the shared AppConfig field that both buttons below read.
        AppConfig.typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), AppConfig.fontPath);

        // Only CAMERA is checked. When it is denied, all three permissions are requested together
        // with request code 101.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED) {
            // requestPermissions exists only from API 23, which the SDK check ensures; the call
            // returns at once and the dialog does not block the rest of onCreate.
            requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
        }

        new ActivityHelper(this).init();

        this.backButton = findViewById(R.id.button_back);
        this.backButton.setTypeface(AppConfig.typeface);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.rateUsButton = findViewById(R.id.button_rateus);
        this.rateUsButton.setTypeface(AppConfig.typeface);
        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store link comes from AppConfig.appStoreUrl and is opened by whatever app
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(AppConfig.appStoreUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // ACTION_VIEW on appStoreUrl throws when no installed app can handle it. The
                    // toast replaces the crash.
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Initialize RecyclerView
        this.recyclerView = findViewById(R.id.recycler_view);
        // The activity is passed as both the first and third argument; as it implements
        // TreeFrameSelectionListener, that is how the loader can call onFrameSelected.
        TreeFrameSectionLoader sectionLoader = new TreeFrameSectionLoader(this, this.recyclerView, this, 3);
        // One variable is reused for every section, but it is reassigned to a new list after each
        // addSection, so adds for a later section never change a list already handed over.
        ArrayList<TreeFrameItem> listSectionA = new ArrayList<>();


        // Each id's hundreds digit matches the section title and its remainder the frame index in
        // the drawable name, which is what onFrameSelected decodes.
        listSectionA.add(new TreeFrameItem(R.drawable.tree_2_0_theme, 200));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_2_1_theme, 201));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_2_2_theme, 202));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_2_3_theme, 203));

        listSectionA.add(new TreeFrameItem(R.drawable.tree_2_4_theme, 204));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_2_5_theme, 205));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_2_6_theme, 206));


        // The title is the photo count that onFrameSelected assigns to every frame in this
        // section.
        sectionLoader.addSection("2", listSectionA);

        listSectionA = new ArrayList<>();

        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_0_theme, 300));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_1_theme, 301));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_2_theme, 302));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_3_theme, 303));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_4_theme, 304));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_5_theme, 305));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_6_theme, 306));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_7_theme, 307));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_8_theme, 308));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_9_theme, 309));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_3_10_theme, 310));

        sectionLoader.addSection("3", listSectionA);

        listSectionA = new ArrayList<>();

        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_0_theme, 400));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_1_theme, 401));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_2_theme, 402));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_3_theme, 403));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_4_theme, 404));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_5_theme, 405));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_6_theme, 406));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_7_theme, 407));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_8_theme, 408));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_9_theme, 409));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_4_10_theme, 410));

        sectionLoader.addSection("4", listSectionA);

        listSectionA = new ArrayList<>();

        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_0_theme, 500));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_1_theme, 501));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_2_theme, 502));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_3_theme, 503));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_4_theme, 504));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_5_theme, 505));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_6_theme, 506));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_7_theme, 507));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_8_theme, 508));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_9_theme, 509));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_10_theme, 510));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_5_11_theme, 511));

        sectionLoader.addSection("5", listSectionA);

        listSectionA = new ArrayList<>();

        listSectionA.add(new TreeFrameItem(R.drawable.tree_6_0_theme, 600));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_6_1_theme, 601));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_6_2_theme, 602));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_6_3_theme, 603));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_6_4_theme, 604));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_6_5_theme, 605));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_6_6_theme, 606));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_6_7_theme, 607));

        sectionLoader.addSection("6", listSectionA);

        listSectionA = new ArrayList<>();

        listSectionA.add(new TreeFrameItem(R.drawable.tree_7_0_theme, 700));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_7_1_theme, 701));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_7_2_theme, 702));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_7_3_theme, 703));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_7_4_theme, 704));
        listSectionA.add(new TreeFrameItem(R.drawable.tree_7_5_theme, 705));

        sectionLoader.addSection("7", listSectionA);

        listSectionA = new ArrayList<>();

        // Sections 8 and 9 hold one frame each.
        listSectionA.add(new TreeFrameItem(R.drawable.tree_8_0_theme, 800));

        sectionLoader.addSection("8", listSectionA);

        listSectionA = new ArrayList<>();

        listSectionA.add(new TreeFrameItem(R.drawable.tree_9_0_theme, 900));

        sectionLoader.addSection("9", listSectionA);

        // Called after all eight addSection calls so the loader has every section when it loads.
        sectionLoader.load();

        // Initialize banner ad
        this.adContainer = findViewById(R.id.ad_view_container);

        // Posting defers loadBannerAd until after the container has been through layout, so
        // getAdSize can usually read its real width instead of the display width.
        this.adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });


        // Initialize interstitial ad
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getString(R.string.InterstitialAd));

        // The listener is attached before the first load below; closing the ad is the only path
        // from a shown interstitial to the gallery.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openGallery();
            }
        });

        // Starting the load during onCreate gives the ad time to be ready before the user picks a
        // frame.
        this.loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        // destroy runs before super.onDestroy and only if the posted banner load ever ran.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity's own pause, and resumed below only after
        // super.onResume.
        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.bannerAd != null) {
            this.bannerAd.resume();
        }
    }
}
