/*
 * ImageView that always measures square: it keeps the width the parent allowed and copies it to
 * the height, so a 120 px wide grid column gives a 120 by 120 px thumbnail.
 */
package com.velvebex.familyphotocollagemaker.activity.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class GallerySquareImageView extends ImageView {
    public GallerySquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first so that getMeasuredWidth holds this pass's width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
