/*
 * Gives screens a shared way to put the photo picker into a container that each subclass names.
 */
package com.velvebex.familyphotocollagemaker.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.velvebex.familyphotocollagemaker.activity.gallery.GalleryFragment;

/**
 * Base of the screens that can host the photo picker.
 */
public class BaseActivity extends AppCompatActivity {

    /** The view that holds the picker; screens that show it return their container. */
    protected int getContainerId() {
        // Subclasses that show the picker override this with the id of a view in their own layout;
        // 0 names no view.
        return 0;
    }

    /**
     * Shows the photo picker in getContainerId(). scrapBook tells the next screen to lay the
     * photos out as scrapbook pieces.
     */
    public void showGalleryFragment(boolean singleSelection, boolean scrapBook, boolean shape) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.scrapBook = scrapBook;
        // replace drops whatever fragment sat in the container, and the tag lets the screen find
        // the picker again.
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment, "myGalleryFragmentTag").commit();
    }
}
