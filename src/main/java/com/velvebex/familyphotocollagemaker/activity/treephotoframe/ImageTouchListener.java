/*
 * On a finger lift over one of FamilyTreeCollageActivity's frame image views, stores that view's
 * index in the shared static selectedImageIndex and makes the shared edit menu visible.
 */
package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on a photo slot of the tree collage selects that slot and shows the edit menu.
 */
public class ImageTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Views are matched by identity, so a view missing from frameImages leaves both the
            // selection and the menu as they were.
            for (int i = 0; i < FamilyTreeCollageActivity.frameImages.length; i++) {
                if (FamilyTreeCollageActivity.frameImages[i] == view) {
                    FamilyTreeCollageActivity.selectedImageIndex = i;
                    FamilyTreeCollageActivity.imageEditMenu.setVisibility(View.VISIBLE);
                }
            }
        }
        // Returning true for every action, down included, keeps the gesture's later events coming
        // to this view up to the ACTION_UP that is acted on.
        return true;
    }
}
