/*
 * Grid adapter that shows one image per URL string, loading each into its cell's ImageView with
 * Picasso as the cell is bound. setUrls replaces the array and redraws the grid.
 */
package com.velvebex.familyphotocollagemaker.activity.pattern;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velvebex.familyphotocollagemaker.R;

public class PatternDetailAdapter extends RecyclerView.Adapter<PatternDetailAdapter.PatternDetailHolder> {
    String[] urls;
    private LayoutInflater inflater;
    public PatternDetailAdapter(Context context, String[] urls)
    {
        inflater = LayoutInflater.from(context);
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        // The array's length is read directly, so urls must be set before the grid is laid out.
        return urls.length;
    }

    @Override
    public void onBindViewHolder(PatternDetailHolder holder, int position)
    {
        // Picasso loads asynchronously; calling into on a recycled ImageView cancels that view's
        // earlier request, so a reused cell ends up with the image for its current position.
        Picasso.with(holder.image.getContext())
                .load(Uri.parse(urls[position]))
                .into(holder.image);
    }

    public void setUrls(String[] urls){
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public PatternDetailHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.pattern_detail_grid_cell, parent, false);
        PatternDetailHolder holder = new PatternDetailHolder(view);
        return holder;
    }

    class PatternDetailHolder extends RecyclerView.ViewHolder {

        ImageView image;
        public PatternDetailHolder(View view)
        {
            super(view);
            image = (ImageView) view.findViewById(R.id.pattern_detail_grid_image_view);
        }
    }
}
