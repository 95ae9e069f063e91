/*
 * Has the system media scanner recheck one path in the background, with no callback, so gallery
 * apps see a file added, changed or removed there.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Keeps the device's media store in step with the app folder.
 */
public class GalleryHelper {
    /** Asks the media scanner to rescan the path, so a changed or deleted file is seen. */
    public static void refreshGallery(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
