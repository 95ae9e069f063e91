/*
 * Base adapter with empty defaults: it creates no holders, binds nothing, reports zero items, and
 * adds a clearSelection hook that CollagePartAdapter overrides.
 */
package com.velvebex.familyphotocollagemaker.activity.pattern;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    @Override
    public int getItemCount()
    {
        return 0;
    }
    public void clearSelection(){}
}
