/*
 * Fetches a MediaStore mini thumbnail for a photo id and rotates it to the stored orientation,
 * recycling the unrotated copy when a new bitmap replaces it. A null context or a failed or
 * missing lookup gives null.
 */
package com.velvebex.familyphotocollagemaker.activity.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Debug;
import android.provider.MediaStore;

import java.text.DecimalFormat;

public class ThumbnailUtil {
    public static Bitmap loadThumbnail(Context context, long photoId, int rotation) {
        Bitmap bm = null;
        if (context == null) {
            return null;
        }
        try {
            // Any exception from the content resolver is swallowed and treated like a missing
            // thumbnail.
            bm = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(), photoId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (Exception ex) {
        }
        if (bm == null) {
            return null;
        }

        Bitmap result = ThumbnailUtil.rotateBitmap(bm, rotation);
        if (result == null) {
            return bm;
        }

        // createBitmap may return the source itself, for example with an identity matrix, so
        // recycling it here would recycle the result.
        if (result == bm) {
            return result;
        }
        // The unrotated bitmap is no longer needed once a separate rotated copy exists.
        bm.recycle();
        return result;
    }

    // Returns null when no rotation is needed
    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        // Only 90, 180 and 270 rotate; any other nonzero angle still goes through createBitmap
        // with the identity matrix.
        if (angle == 90) {
            matrix.postRotate(90f);
        } else if (angle == 180) {
            matrix.postRotate(180f);
        } else if (angle == 270) {
            matrix.postRotate(270f);
        }
        if (angle == 0) {
            return null;
        }
        // For 90 or 270 the copy swaps dimensions, so 512 by 384 becomes 384 by 512; filtering
        // smooths the rotated pixels.
        return Bitmap
                .createBitmap(source, 0, 0, source.getWidth(),
                        source.getHeight(), matrix, true);
    }

    public static void logMemoryUsage() {
        Double dAlloc = Double.valueOf(Debug.getNativeHeapAllocatedSize());
        Double dMax = Double.valueOf(1048576.0);
        Double dSize = Double.valueOf(Debug.getNativeHeapSize());
        Double dFree = Double.valueOf(Debug.getNativeHeapFreeSize());
        DecimalFormat f = new DecimalFormat();
        f.setMaximumFractionDigits(2);
        f.setMinimumFractionDigits(2);
    }
}
