/*
 * One grid entry, either an album with a name and photo count or a photo with an empty name and a
 * selection count; its thumbnail comes from ThumbnailUtil using the item's activity, photoId and
 * rotation.
 */
package com.velvebex.familyphotocollagemaker.activity.gallery;

import android.app.Activity;
import android.graphics.Bitmap;

public class GalleryItem {
    Activity activity;
    long photoId;
    int rotation;
    int selectedCount;
    int count;
    private String name;
    public GalleryItem(Activity activity, String name, int count, boolean countVisibility, long photoId, int rotation) {
        selectedCount =0;
        this.name = name;
        this.count = count;
        this.activity = activity;
        this.photoId = photoId;
        this.rotation = rotation;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The MediaStore thumbnail of photoId: the photo itself, or an album's cover photo.
     */
    public Bitmap loadThumbnail() {
        return ThumbnailUtil.loadThumbnail(activity, photoId, rotation);
    }
}
