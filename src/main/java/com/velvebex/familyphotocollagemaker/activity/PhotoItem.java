/*
 * Immutable record of one saved album picture, keeping its media store id, file path and title
 * together.
 */
package com.velvebex.familyphotocollagemaker.activity;

/**
 * One saved picture of the album: its media id, file path and title.
 */
public class PhotoItem {
    public final long id;
    public final String path;
    public final String name;

    public PhotoItem(long id, String path, String name) {
        this.id = id;
        this.path = path;
        this.name = name;
    }
}
