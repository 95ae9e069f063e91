/*
 * Returns a new light gray ColorDrawable on every call to getPlaceholder.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class PlaceholderDrawableProvider {
    public ColorDrawable getPlaceholder() {
        return new ColorDrawable(Color.LTGRAY);
    }
}
