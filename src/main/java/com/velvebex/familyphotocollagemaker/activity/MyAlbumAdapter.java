/*
 * Binds a list of saved photos to a RecyclerView grid, each cell with a thumbnail, a share button
 * and a delete button. Tapping a thumbnail records its position in selectedPosition, then either
 * shows an interstitial ad or opens PhotoShareActivity with that photo's path. When an ad is
 * shown, the ad's close callback opens the activity instead, so selectedPosition is the state
 * shared between the tap and that later callback. Deleting goes through DeleteClickListener, and
 * the static DeleteImage removes both the file and its MediaStore row.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvebex.familyphotocollagemaker.R;

import java.io.File;
import java.util.ArrayList;

public class MyAlbumAdapter extends RecyclerView.Adapter<MyAlbumAdapter.AlbumViewHolder> {
    /**
     * Index into photoList of the last tapped thumbnail, read by openPhotoShare; it stays 0 until
     * a thumbnail is tapped.
     */
    int selectedPosition = 0;
    Context context;
    ArrayList<PhotoItem> photoList;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    public MyAlbumAdapter(Context context, ArrayList<PhotoItem> arrayList) {
        this.photoList = arrayList;
        this.context = context;
    }

    /**
     * Returns whether File.delete succeeded, but the MediaStore lookup in RemoveImage runs in
     * either case, using the absolute form of the path.
     */
    public static Boolean DeleteImage(String path, Context context) {
        File file = new File(path);
        boolean deleted = file.delete();
        RemoveImage(file.getAbsolutePath(), context);
        return deleted;
    }

    private static void RemoveImage(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Finds the media row whose _data column equals the path; only the first match is deleted
        // and the gallery refreshed, and nothing is removed when no row matches.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?", new String[]{path}, null);
        if (cursor.moveToFirst()) {
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), null, null);
            GalleryHelper.refreshGallery(path, context);
        }
        cursor.close();
    }

    private void loadInterstitialAd() {
        // Skips a new request while one is in flight or an ad is already ready, so repeated calls
        // do not start another load.
        if (this.interstitialAd.isLoading() || this.interstitialAd.isLoaded()) {
            return;
        }
        this.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    private void openPhotoShare() {
        Intent intent = new Intent(this.context, PhotoShareActivity.class);
        intent.putExtra("imagePath", this.photoList.get(this.selectedPosition).path);
        this.context.startActivity(intent);
    }

    /**
     * With no ad, or when isLoaded() is false, the photo opens at once. Otherwise show() is called
     * and opening is left to the onAdClosed() callback set in the holder.
     */
    private void showAdOrOpen() {
        com.google.android.gms.ads.InterstitialAd ad = this.interstitialAd;
        if (ad == null || !ad.isLoaded()) {
            openPhotoShare();
        } else {
            this.interstitialAd.show();
        }
    }

    @Override
    public int getItemCount() {
        return this.photoList.size();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder albumViewHolder, final int position) {
        Glide.with(this.context).load(this.photoList.get(position).path).into(albumViewHolder.thumbnail);
        albumViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped position is stored before the ad step, because openPhotoShare may run
                // later from onAdClosed and reads it only then.
                MyAlbumAdapter.this.selectedPosition = position;
                MyAlbumAdapter.this.showAdOrOpen();
            }
        });
        albumViewHolder.btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    // Below API 24 a plain file Uri is attached; from 24 on, the file is exposed
                    // through FileProvider with this authority, which has to match the provider
                    // declared for the app.
                    if (Build.VERSION.SDK_INT < 24) {
                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(MyAlbumAdapter.this.photoList.get(position).path)));
                    } else {
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(MyAlbumAdapter.this.context, "com.velvebex.familyphotocollagemaker.provider", new File(MyAlbumAdapter.this.photoList.get(position).path)));
                    }
                    // The text extra carries the app's share message followed by its store link,
                    // separated by a space.
                    intent.putExtra("android.intent.extra.TEXT", AppConfig.shareMessage + " " + AppConfig.appStoreUrl);
                    MyAlbumAdapter.this.context.startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each bind gives the delete button a new listener holding the position of this bind.
        albumViewHolder.btndelete.setOnClickListener(new DeleteClickListener(this, position));
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AlbumViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_myalbum, viewGroup, false));
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout btnshare;
        private LinearLayout btndelete;
        private ImageView thumbnail;

        /**
         * Looks up the thumbnail and the two button containers from the item layout.
         */
        public AlbumViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.list_item_video_thumb);
            this.btnshare = (LinearLayout) view.findViewById(R.id.btnshare);
            this.btndelete = (LinearLayout) view.findViewById(R.id.btndelete);
            // Every new holder replaces the adapter's interstitial and starts loading it.
            MyAlbumAdapter.this.interstitialAd = new com.google.android.gms.ads.InterstitialAd(MyAlbumAdapter.this.context);
            MyAlbumAdapter.this.interstitialAd.setAdUnitId(MyAlbumAdapter.this.context.getString(R.string.InterstitialAd));
            MyAlbumAdapter.this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    MyAlbumAdapter.this.openPhotoShare();
                }
            });
            MyAlbumAdapter.this.loadInterstitialAd();
        }
    }
}
