/*
 * Binds a fixed array of drawable resource ids to a RecyclerView, one row per id. Each row is
 * inflated from item_tree_frame, and its preview ImageView shows the drawable at that position.
 * The item count is the array length, and no click handling is set up here.
 */
package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.R;

public class TreeFrameAdapter extends RecyclerView.Adapter<TreeFrameAdapter.TreeFrameViewHolder> {

    LayoutInflater inflater;

    public int[] frameImages;

    public TreeFrameAdapter(Context context, int[] frameImages) {
        this.inflater = LayoutInflater.from(context);
        this.frameImages = frameImages;
    }

    @NonNull
    @Override
    public TreeFrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving the
        // RecyclerView to add it.
        View view = inflater.inflate(R.layout.item_tree_frame, parent, false);
        TreeFrameViewHolder viewHolder = new TreeFrameViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TreeFrameViewHolder holder, int position) {
        holder.bindFrame(position);
    }

    @Override
    public int getItemCount() {
        return frameImages.length;
    }

    class TreeFrameViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TreeFrameViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.frame_image_preview_item);
        }

        private void bindFrame(int position) {
            // Out-of-range positions leave the recycled ImageView showing whatever it held before.
            if (position < frameImages.length) {
                imageView.setImageResource(frameImages[position]);
            }
        }
    }
}
