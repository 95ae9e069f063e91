/*
 * Gives every RecyclerView cell the same inset on all four sides.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given spacing around every cell of a grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells each add their own inset, so spacing 4 leaves 8 between two cells but
        // 4 at the grid's edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
