/*
 * Text view that, when inflated with XML attributes, swaps its typeface for the font asset at
 * AppConfig.fontPath.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MetaFont extends AppCompatTextView {
    private static final int[] styleAttrs = {android.R.attr.textSize, android.R.attr.text, android.R.attr.textColor};

    public MetaFont(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyCustomFont(attributeSet);
    }

    private void applyCustomFont(AttributeSet attributeSet) {
        // A null attribute set skips the custom font and keeps the default typeface.
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, styleAttrs);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), AppConfig.fontPath));
            // Recycling returns the TypedArray for reuse, so it must not be read after this call.
            obtainStyledAttributes.recycle();
        }
    }
}
