/*
 * Builds square ImageView cells, 48 dp on a side, and binds each position to the drawable id at
 * the same index of the shared AppConfig.stickerIds array; the item count is that array's length,
 * so binding never reads past its end.
 */
package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.activity.AppConfig;

/**
 * The tree collage's sticker grid: one cell for each drawable of AppConfig.stickerIds.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Converts 48 dp to pixels; at density 2.0 a cell is 96 px square, and the int cast drops
        // any fraction.
        int side = (int) (48 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract; the cell needs no
        // fields of its own.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(AppConfig.stickerIds[position]);
    }

    @Override
    public int getItemCount() {
        return AppConfig.stickerIds.length;
    }
}
