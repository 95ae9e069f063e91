/*
 * Lists the device images whose paths start with the app's folder in a two-column grid, or shows
 * an empty-state layout when there are none. It also has back and rate buttons and an adaptive
 * banner ad. In onCreate, a background task queries MediaStore and stores the images in the albums
 * field. Back on the UI thread, the task chooses which view to show and builds the adapter. The
 * banner is created only after the ad container has been laid out, and the activity lifecycle
 * pauses, resumes and destroys it.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MyAlbumActivity extends AppCompatActivity {
    /**
     * Static, so each onCreate overwrites it with the newest instance's empty-state layout.
     */
    public static RelativeLayout noDataLayout;
    Button backButton;
    MyAlbumAdapter adapter;
    /**
     * Written on the background thread by LoadAlbumsTask and read on the UI thread in showResult;
     * it is null until the task has run.
     */
    ArrayList<PhotoItem> albums;
    RecyclerView recyclerView;
    Button rateUsButton;
    private FrameLayout adContainer;
    private AdView adView;

    /**
     * Adds a non-empty display-name and title filter in front of any caller clause, so "_data LIKE
     * ?" becomes "_display_name != '' AND title != '' AND _data LIKE ?". Rows are sorted by title
     * whatever sortOrder is passed.
     */
    private static Cursor queryImages(Context context, String whereClause, String[] whereArgs, String sortOrder) {
        if (!TextUtils.isEmpty(whereClause)) {
            whereClause = "_display_name != '' AND title != '' AND " + whereClause;
        } else {
            whereClause = "_display_name != '' AND title != ''";
        }
        System.gc();
        // Columns come back in the order _id, _data, title, and readAlbums reads them by the
        // indices 0, 1 and 2.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "title"}, whereClause, whereArgs, "title");
    }

    public static ArrayList<PhotoItem> loadAlbums(Context context, String folder) {
        // This is a path-prefix match: the folder "/x/App" gives the pattern "/x/App%", so it also
        // matches files in subfolders and in sibling folders whose names begin the same way.
        return readAlbums(queryImages(context, "_data LIKE ?", new String[]{folder + "%"}, null));
    }

    /**
     * Builds one PhotoItem per row from id, path and title, then closes the cursor. A null or
     * empty cursor yields an empty list, never null.
     */
    private static ArrayList<PhotoItem> readAlbums(Cursor cursor) {
        ArrayList<PhotoItem> albums = new ArrayList<>();
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return albums;
        }
        do {
            albums.add(new PhotoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        } while (cursor.moveToNext());

        if (cursor != null)
            cursor.close();
        return albums;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_album);

        this.backButton = (Button) findViewById(R.id.button_back);
        this.backButton.setTypeface(AppConfig.typeface);

        this.rateUsButton = (Button) findViewById(R.id.button_rateus);
        this.rateUsButton.setTypeface(AppConfig.typeface);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app can open the store URL, the ActivityNotFoundException is caught and a
                // toast is shown.
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(AppConfig.appStoreUrl));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_relative);
        this.recyclerView = (RecyclerView) findViewById(R.id.family_recycler);
        // The grid has two columns, and the spacing dimension in pixels is handed to
        // SpacingItemDecoration.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));

        // The task reads the folder from StartActivity.appFolderPath inside loadImages.
        new LoadAlbumsTask().execute("");

        this.adContainer = findViewById(R.id.ad_view_container);
        // Posting delays loadBanner until after layout, so createAdSize can read the container's
        // measured width.
        this.adContainer.post(new Runnable() {
            public void run() {
                MyAlbumActivity.this.loadBanner();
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

    /**
     * Converts the container width to dp, or the full screen width if the container is not
     * measured yet. For example, 1080 px at density 2.75 gives 392 dp.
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

    /**
     * Replaces any existing child of the container with a new AdView. The ad size is set before
     * loadAd.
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

    /**
     * Runs the MediaStore query off the UI thread behind a progress dialog that cannot be
     * cancelled; the returned String only marks that the work is done.
     */
    private class LoadAlbumsTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... args) {
            return loadImages(args);
        }

        /**
         * There are three cases. A null list hides the grid and leaves the empty-state layout as
         * it is. An empty list shows the empty-state layout. Otherwise the grid gets a new adapter
         * over the list.
         */
        protected void showResult(String json) {
            if (MyAlbumActivity.this.albums == null) {
                MyAlbumActivity.this.recyclerView.setVisibility(View.GONE);
            } else if (MyAlbumActivity.this.albums.size() == 0) {
                MyAlbumActivity.this.recyclerView.setVisibility(View.GONE);
                MyAlbumActivity.noDataLayout.setVisibility(View.VISIBLE);
            } else {
                MyAlbumActivity.this.recyclerView.setVisibility(View.VISIBLE);
                MyAlbumActivity.noDataLayout.setVisibility(View.GONE);
                MyAlbumActivity.this.adapter = new MyAlbumAdapter(MyAlbumActivity.this, MyAlbumActivity.this.albums);
                MyAlbumActivity.this.recyclerView.setAdapter(MyAlbumActivity.this.adapter);
            }
        }

        protected String loadImages(String... uri) {
            MyAlbumActivity.this.albums = MyAlbumActivity.loadAlbums(MyAlbumActivity.this, StartActivity.appFolderPath);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog was created in onPreExecute, which runs before this, so it is always set
            // here.
            this.progressDialog.dismiss();
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(MyAlbumActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Please wait...");
            this.progressDialog.show();
        }
    }
}
