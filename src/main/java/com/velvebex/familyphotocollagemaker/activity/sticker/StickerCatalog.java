/*
 * Lists the sticker drawables per gallery category, as seven groups of three in drawer order.
 */
package com.velvebex.familyphotocollagemaker.activity.sticker;

import com.velvebex.familyphotocollagemaker.R;

/**
 * The sticker drawables of each gallery category, in the drawer's order; each group holds the
 * icon its category shows.
 */
public class StickerCatalog {
    /**
     * Every group has exactly three ids, so an index pair must stay below 7 and below 3.
     */
    public static final int[][] GROUPS = {
            {R.drawable.emoji12, R.drawable.emoji1, R.drawable.emoji2},
            {R.drawable.cake2, R.drawable.cake1, R.drawable.cake3},
            {R.drawable.couple4, R.drawable.couple1, R.drawable.couple2},
            {R.drawable.goggles6, R.drawable.goggles1, R.drawable.goggles2},
            {R.drawable.wishes2, R.drawable.wishes1, R.drawable.wishes3},
            {R.drawable.beach6, R.drawable.beach1, R.drawable.beach2},
            {R.drawable.family_1, R.drawable.family_2, R.drawable.family_3},
    };
}
