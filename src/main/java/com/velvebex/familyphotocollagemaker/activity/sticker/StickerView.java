/*
 * Adapts the tree-frame StickerView for the sticker gallery: the constructor sets the bitmap and
 * the delete and resize icons. Touches go to the parent class first. The overlay listener is told
 * only when that handling accepts a first-finger down and the view is still attached, so at most
 * once per gesture.
 */
package com.velvebex.familyphotocollagemaker.activity.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.velvebex.familyphotocollagemaker.activity.canvastext.StickerOverlay;
import com.velvebex.familyphotocollagemaker.activity.canvastext.TextItem;

/**
 * A gallery sticker on the collage, with the remove and scale icons it is given. A touch on it
 * tells the overlay listener, which brings it to the front.
 */
public class StickerView extends com.velvebex.familyphotocollagemaker.activity.treephotoframe.sticker.StickerView {
    private StickerOverlay.Listener listener;

    public StickerView(Context context, Bitmap bitmap, TextItem textItem, Bitmap removeIcon, Bitmap scaleIcon,
                       int resourceId, String filePath) {
        super(context);
        setBitmap(bitmap);
        deleteIcon = removeIcon;
        resizeIcon = scaleIcon;
    }

    public void setTextAndStickerSelectedListener(StickerOverlay.Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Without a listener or a parent, the touch is still handled but nothing is raised.
        if (handled && event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null && getParent() != null) {
            listener.onStickerFront(this);
        }
        return handled;
    }
}
