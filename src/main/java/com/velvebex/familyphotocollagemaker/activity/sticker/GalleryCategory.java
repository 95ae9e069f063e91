/*
 * Immutable triple of a category's display name, icon drawable and id; the drawer adapter reports
 * the id as the row id.
 */
package com.velvebex.familyphotocollagemaker.activity.sticker;

/**
 * One sticker category of the gallery drawer.
 */
public class GalleryCategory {
    final String name;
    final int iconResId;
    final int id;

    public GalleryCategory(String name, int iconResId, int id) {
        this.name = name;
        this.iconResId = iconResId;
        this.id = id;
    }
}
