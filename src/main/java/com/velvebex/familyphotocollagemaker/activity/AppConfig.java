/*
 * Holds process-wide statics that screens read and write in turn: the shared font, store and share
 * texts, the mode and picks the home and picker screens set, the edit flag the collage editor
 * checks, and the drawable id tables for tree frames and stickers. Nothing here is saved across
 * restarts, and each static keeps the value the last writer gave it.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.graphics.Typeface;

import com.velvebex.familyphotocollagemaker.R;

/**
 * App-wide settings and the choices one screen hands to the next.
 */
public class AppConfig {
    /** The one asset font. */
    public static final String fontPath = "fonts/MetaFont.ttf";
    /**
     * Null until some screen, such as ActivityHelper.init, loads it. The picker header applies it
     * as it is, and a null typeface there keeps the default.
     */
    public static Typeface typeface;

    public static final String appStoreUrl = "market://details?id=com.velvebex.familyphotocollagemaker";
    public static final String shareMessage = "Make family photo collages with Family Photo Frame: ";
    public static final String shareSubject = "Family Photo Frame";

    /** "Collage", "ScrapBook" or "FamilyTreeCollage", set by the home tiles. */
    public static String collageMode;
    /**
     * Pick limit outside tree mode; GalleryFragment.limit uses it for Collage and ScrapBook.
     */
    public static int maxImageCount = 15;
    public static String collageName;
    /** Photo count of the chosen tree frame (2 to 9). */
    public static int photoCount;
    /** Number of the chosen tree frame within its photo count. */
    public static String frameNumber = "0";
    /**
     * When true at CollageActivity.onCreate and CollageState.current exists, the editor resumes
     * that state instead of starting a new one. The editor resets it to false in onCreate and
     * onResume.
     */
    public static boolean editRequested;

    /**
     * One table of tree frame drawables per photo count. The lengths differ (7, 11, 11, 12, 8, 6,
     * 1, 1), so any index into a table must be checked against that table's own length.
     */
    public static int[] twoPhotoFrames = {R.drawable.tree_2_0_theme, R.drawable.tree_2_1_theme, R.drawable.tree_2_2_theme, R.drawable.tree_2_3_theme, R.drawable.tree_2_4_theme, R.drawable.tree_2_5_theme, R.drawable.tree_2_6_theme};
    public static int[] threePhotoFrames = {R.drawable.tree_3_0_theme, R.drawable.tree_3_1_theme, R.drawable.tree_3_2_theme, R.drawable.tree_3_3_theme, R.drawable.tree_3_4_theme, R.drawable.tree_3_5_theme, R.drawable.tree_3_6_theme, R.drawable.tree_3_7_theme, R.drawable.tree_3_8_theme, R.drawable.tree_3_9_theme, R.drawable.tree_3_10_theme};
    public static int[] fourPhotoFrames = {R.drawable.tree_4_0_theme, R.drawable.tree_4_1_theme, R.drawable.tree_4_2_theme, R.drawable.tree_4_3_theme, R.drawable.tree_4_4_theme, R.drawable.tree_4_5_theme, R.drawable.tree_4_6_theme, R.drawable.tree_4_7_theme, R.drawable.tree_4_8_theme, R.drawable.tree_4_9_theme, R.drawable.tree_4_10_theme};
    public static int[] fivePhotoFrames = {R.drawable.tree_5_0_theme, R.drawable.tree_5_1_theme, R.drawable.tree_5_2_theme, R.drawable.tree_5_3_theme, R.drawable.tree_5_4_theme, R.drawable.tree_5_5_theme, R.drawable.tree_5_6_theme, R.drawable.tree_5_7_theme, R.drawable.tree_5_8_theme, R.drawable.tree_5_9_theme, R.drawable.tree_5_10_theme, R.drawable.tree_5_11_theme};
    public static int[] sixPhotoFrames = {R.drawable.tree_6_0_theme, R.drawable.tree_6_1_theme, R.drawable.tree_6_2_theme, R.drawable.tree_6_3_theme, R.drawable.tree_6_4_theme, R.drawable.tree_6_5_theme, R.drawable.tree_6_6_theme, R.drawable.tree_6_7_theme};
    public static int[] sevenPhotoFrames = {R.drawable.tree_7_0_theme, R.drawable.tree_7_1_theme, R.drawable.tree_7_2_theme, R.drawable.tree_7_3_theme, R.drawable.tree_7_4_theme, R.drawable.tree_7_5_theme};
    public static int[] eightPhotoFrames = {R.drawable.tree_8_0_theme};
    public static int[] ninePhotoFrames = {R.drawable.tree_9_0_theme};

    /**
     * Twelve sticker ids. Apart from family_2 and beach1, each is the first entry of a
     * StickerCatalog group.
     */
    public static int[] stickerIds = {R.drawable.emoji12, R.drawable.emoji1, R.drawable.emoji2, R.drawable.cake2,
            R.drawable.cake1, R.drawable.couple4, R.drawable.goggles6, R.drawable.wishes2, R.drawable.beach6,
            R.drawable.family_1, R.drawable.family_2, R.drawable.beach1};
}
