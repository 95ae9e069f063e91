package com.velvebex.familyphotocollagemaker.activity.gallery;

import android.app.Activity;
import android.graphics.Bitmap;

public class GalleryItem {
    Activity activity;
    long bucketId;
    int rotation;
    int selectedCount;
    int count;
    private String name;
    /**
     * selectedCount always starts at 0.
     */
    public GalleryItem(Activity activity, String name, int count, boolean countVisibility, long bucketId, int rotation) {
        selectedCount =0;
        this.name = name;
        this.count = count;
        this.activity = activity;
        this.bucketId = bucketId;
        this.rotation = rotation;
    }

    public String getName() {
        return this.name;
    }

    /**
     * bucketId is passed as the MediaStore image id, so it must hold a photo id for the thumbnail
     * to load.
     */
    public Bitmap loadThumbnail() {
        return ThumbnailUtil.loadThumbnail(activity, bucketId, rotation);
    }
}
