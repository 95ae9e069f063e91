/*
 * Holds one sticker's drawable resource id, optional file path, and the gallery's pick state for
 * it.
 */
package com.velvebex.familyphotocollagemaker.activity.sticker;

public class Sticker {
    public int resourceId;
    boolean selected = false;
    int selectionCount = 0;

    public String filePath;

    public Sticker(int resId){
        this.resourceId = resId;
        this.selected = false;
        this.selectionCount = 0;
    }
}
