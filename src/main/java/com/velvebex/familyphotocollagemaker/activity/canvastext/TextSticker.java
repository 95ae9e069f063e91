/*
 * Plain custom view for overlay items; it adds no drawing or touch handling of its own to View.
 */
package com.velvebex.familyphotocollagemaker.activity.canvastext;

import android.content.Context;
import android.view.View;

/**
 * A view drawn over a collage that can be brought in front of the others.
 */
public class TextSticker extends View {
    public TextSticker(Context context) {
        super(context);
    }
}
