package com.velvebex.familyphotocollagemaker.activity.pattern;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for adapters that support clearSelection. Every override here is a no-op, returning null or
 * 0.
 */
public class PlaceholderAdapter<VH extends RecyclerView.d0> extends RecyclerView.g<VH> {
    @Override
    public VH b(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void b(VH holder, int position) {

    }

    @Override
    public int a()
    {
        return 0;
    }
    public void clearSelection(){}
}
