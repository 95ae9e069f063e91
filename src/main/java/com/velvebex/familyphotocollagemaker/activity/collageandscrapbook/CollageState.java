/*
 * Holds one collage's picked media ids, scrapbook flag and background index, with a static slot
 * through which screens pass the current one.
 */
package com.velvebex.familyphotocollagemaker.activity.collageandscrapbook;

/**
 * The collage being edited: the picked photos, the layout and the chosen background. The editor
 * keeps it here while it edits; the share screen clears it when it closes.
 */
public class CollageState {
    public static CollageState current;

    final long[] photoIds;
    final boolean scrapBook;
    /**
     * -1 means no background chosen yet.
     */
    int backgroundPosition = -1;

    CollageState(long[] photoIds, boolean scrapBook) {
        this.photoIds = photoIds;
        this.scrapBook = scrapBook;
    }
}
