package com.velvebex.familyphotocollagemaker.activity;

import android.graphics.drawable.ColorDrawable;

public class PlaceholderDrawableProvider {
    public ColorDrawable getPlaceholder() {
        throw null;
    }
}
