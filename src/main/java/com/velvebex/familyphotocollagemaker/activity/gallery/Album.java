/*
 * Package-visible data holder for an album; both id lists start empty, while photos stays null
 * until assigned.
 */
package com.velvebex.familyphotocollagemaker.activity.gallery;

import java.util.ArrayList;
import java.util.List;

public class Album {
    int albumId;
    long dateAdded;
    List<GalleryItem> photos;
    List<Long> photoIds = new ArrayList<>();
    String title;
    List<Integer> selectedIndices = new ArrayList<>();
}
