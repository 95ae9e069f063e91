/*
 * Describes one collage image source, either a file path or a drawable resource id; fromFile
 * records which constructor was used and so which field holds the source.
 */
package com.velvebex.familyphotocollagemaker.activity.pattern;

public class CollageItem {

    public String path;
    public int resId;
    public boolean fromFile = false;

    public CollageItem(String path){
        this.path = path;
        fromFile = true;
    }
    public CollageItem(int resId){
        this.resId = resId;
        fromFile = false;
    }
}
