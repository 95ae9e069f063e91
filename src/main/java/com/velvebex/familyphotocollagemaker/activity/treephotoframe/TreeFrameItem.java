/*
 * Immutable pair of a frame's preview drawable id, read directly by the section grid, and its id,
 * which callers read through getId.
 */
package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

/**
 * A tree frame offered on the frame screen: its preview image and its id (photo count times 100
 * plus the frame number).
 */
public class TreeFrameItem {
    final int imageResId;
    private final int id;

    public TreeFrameItem(int imageResId, int id) {
        this.imageResId = imageResId;
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
