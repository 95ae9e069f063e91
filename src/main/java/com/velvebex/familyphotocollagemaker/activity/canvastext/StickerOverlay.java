/*
 * Callback contract through which overlay items report a text change or ask that a touched sticker
 * be raised above the others.
 */
package com.velvebex.familyphotocollagemaker.activity.canvastext;

/**
 * What lies over a collage: text items and stickers.
 */
public interface StickerOverlay {
    /** Told when an overlay item changes or is touched. */
    interface Listener {
        void onTextItemChanged(TextItem item);

        void onStickerFront(TextSticker item);
    }
}
