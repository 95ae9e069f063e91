/*
 * Collects rows through addSection, then load installs a GridLayoutManager and an adapter that
 * both read the same rows list: a String row spans the full width and becomes a centred title, and
 * a TreeFrameItem row takes one column and becomes a preview image. Tapping a preview passes its
 * item to the TreeFrameSelectionListener. All sections must be added before load, since the
 * adapter is never notified of later changes to rows.
 */
package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a RecyclerView with a sectioned grid: a title row for each section, then its frames, the
 * given number to a row. A tap on a frame goes to the listener.
 */
public class TreeFrameSectionLoader {
    private final Context context;
    private final RecyclerView recyclerView;
    private final TreeFrameSelectionListener listener;
    private final int columns;
    /** Section titles (String) and frames (TreeFrameItem), in display order. */
    private final List<Object> rows = new ArrayList<>();

    public TreeFrameSectionLoader(Context context, RecyclerView recyclerView, TreeFrameSelectionListener listener, int columns) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.columns = columns;
    }

    /**
     * Appends the title, then the items in their order; an empty item list still yields a title
     * row, and later changes to the passed list do not reach rows.
     */
    public void addSection(String title, List<TreeFrameItem> items) {
        rows.add(title);
        rows.addAll(items);
    }

    public void load() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Titles span every column, so each section starts on its own line; with 3
                // columns, a title and 4 frames lay out as the title, a row of 3 frames and a row
                // of 1.
                return rows.get(position) instanceof String ? columns : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new SectionAdapter());
    }

    class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Type 0 is a title and 1 a frame; onCreateViewHolder builds the matching view for
            // each, so a title holder is never bound to a frame.
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // 6 dp of padding on every side, in pixels, for both kinds of cell.
            int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
            if (viewType == 0) {
                TextView title = new TextView(context);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(20);
                view = title;
            } else {
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view = image;
            }
            view.setPadding(padding, padding, padding, padding);
            // Each cell fills its column's width and takes its height from content; with
            // adjustViewBounds the preview's height follows the image's aspect ratio at that
            // width.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                ((TextView) holder.itemView).setText((String) row);
                // Returns before any click listener is set, so title rows do nothing when tapped.
                return;
            }
            final TreeFrameItem item = (TreeFrameItem) row;
            ((ImageView) holder.itemView).setImageResource(item.imageResId);
            // A new listener on every bind replaces the one from the holder's previous item, so a
            // recycled cell reports the frame it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFrameSelected(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
