/*
 * Backs a GridView that shows either albums or single photos, loading each thumbnail off the main
 * thread. getView binds the text and selection badge, then loadThumbnail cancels any older load on
 * the recycled ImageView, installs an AsyncDrawable that shows the placeholder and points weakly
 * to the new ThumbnailTask, and starts it. When the task finishes, it writes its bitmap only if
 * the view's drawable still points to that task, so a recycled cell never shows another position's
 * thumbnail.
 */
package com.velvebex.familyphotocollagemaker.activity.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;
import com.velvebex.familyphotocollagemaker.activity.task.BackgroundTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Format for the album photo count, read from R.string.photos; getView falls back to a bare
     * "%d" if it is null.
     */
    String countFormat = null;
    Context context;
    GridView gridView;
    List<GalleryItem> items;
    LayoutInflater inflater;
    /**
     * Shown in every cell while its thumbnail loads; decoded once and shared by all
     * AsyncDrawables.
     */
    Bitmap placeholder;

    @SuppressLint("WrongConstant")
    public GalleryAdapter(Context context, List<GalleryItem> items, GridView layoutGridView) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = layoutGridView;
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        this.context = context;
        this.countFormat = this.context.getString(R.string.photos);
        Typeface.createFromAsset(this.context.getAssets(), AppConfig.fontPath);
    }

    // Cancels the view's current load unless it already loads the given id
    public static boolean cancelPotentialLoad(long id, ImageView imageview) {
        ThumbnailTask bitmapLoaderTask = getLoadingTask(imageview);
        if (bitmapLoaderTask == null) {
            return true;
        }
        // boundId is only set once doInBackground starts, so a task still queued for the same id
        // is cancelled and restarted. Ids passed here are grid positions, so a load for position 0
        // never matches and is always replaced.
        if (bitmapLoaderTask.boundId != 0 && bitmapLoaderTask.boundId == id) {
            return false;
        }
        bitmapLoaderTask.cancel(true);
        return true;
    }

    /**
     * Finds the task behind a view's current load through the AsyncDrawable it shows; a view
     * already showing a real bitmap, or a task already garbage-collected, gives null.
     */
    private static ThumbnailTask getLoadingTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }

    /**
     * When cancelPotentialLoad returns false, the matching load is already running and nothing new
     * starts. Once a thumbnail is set, the drawable is no longer an AsyncDrawable, so each later
     * getView for that cell starts a new load.
     */
    public void loadThumbnail(long id, ImageView imageview, GalleryItem item) {
        if (cancelPotentialLoad(id, imageview)) {
            ThumbnailTask task = new ThumbnailTask(imageview, item);
            AsyncDrawable asyncDrawable = new AsyncDrawable(this.context.getResources(), this.placeholder, task);
            imageview.setImageDrawable(asyncDrawable);
            task.execute(id);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, the same values loadThumbnail uses as task ids.
        return position;
    }

    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Only new cells inflate the layout and cache their child views in a ViewHolder; recycled
        // cells read it back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_gallery_album_photo, null);
            holder = new ViewHolder();
            holder.pathView = (TextView) view.findViewById(R.id.textView_path);
            holder.countView = (TextView) view.findViewById(R.id.textViewCount);
            holder.thumbnail = (ImageView) view.findViewById(R.id.imageView);
            holder.container = view.findViewById(R.id.grid_item_text_container);
            holder.selectedCountView = (TextView) view.findViewById(R.id.textViewSelectedItemCount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String name = items.get(position).getName();

        // A non-empty name marks an album cell: show its name and photo count and hide the
        // selection badge. An empty or null name marks a photo cell: hide the text block and show
        // selectedCount only when above zero, so 2 shows "2" and 0 hides the badge.
        if (!(name == null || name.length() == 0)) {
            if (holder.container.getVisibility() == View.GONE) {
                holder.container.setVisibility(View.VISIBLE);
            }
            holder.pathView.setText(items.get(position).getName());
            if (countFormat == null) {
                countFormat = "%d";
            }
            // With the fallback "%d", a count of 12 shows as "12".
            holder.countView.setText(String.format(countFormat, items.get(position).count));
            if (holder.selectedCountView.getVisibility() == View.VISIBLE) {
                holder.selectedCountView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (holder.container.getVisibility() == View.VISIBLE) {
                holder.container.setVisibility(View.GONE);
            }
            if (items.get(position).selectedCount > 0) {
                holder.selectedCountView.setText(String.valueOf(items.get(position).selectedCount));
                // The badge only switches between VISIBLE and INVISIBLE, so it keeps its space in
                // the cell either way.
                if (holder.selectedCountView.getVisibility() == View.INVISIBLE)
                    holder.selectedCountView.setVisibility(View.VISIBLE);
            } else if (holder.selectedCountView.getVisibility() == View.VISIBLE)
                holder.selectedCountView.setVisibility(View.INVISIBLE);
        }
        loadThumbnail(position, holder.thumbnail, items.get(position));
        return view;
    }

    /**
     * Placeholder drawable that also records which task is loading into its view; the weak
     * reference lets a finished or dropped task be collected while the view still shows the
     * placeholder.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<ThumbnailTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, ThumbnailTask task) {
            super(res, bitmap);
            this.taskReference = new WeakReference<>(task);
        }

        public ThumbnailTask getTask() {
            return this.taskReference.get();
        }
    }

    /**
     * Loads one item's thumbnail in the background for one ImageView, held weakly so a discarded
     * view is not kept alive by the task.
     */
    class ThumbnailTask extends BackgroundTask<Long, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewRef;
        private GalleryItem item;
        /**
         * Set from the first execute argument when the background work starts and 0 until then.
         */
        private long boundId = 0;

        public ThumbnailTask(ImageView imageView, GalleryItem item) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.item = item;
        }

        @Override
        protected Bitmap doInBackground(Long... params) {
            this.boundId = params[0];
            return this.item.loadThumbnail();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task never writes its bitmap.
            if (isCancelled()) {
                bitmap = null;
            }
            if (this.imageViewRef != null && bitmap != null) {
                ImageView imageView = this.imageViewRef.get();
                // Compares against the view's current task, so a view rebound to another position
                // ignores this stale result; it also skips a view that has been collected.
                if (this == GalleryAdapter.getLoadingTask(imageView) && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Child views of one cell, stored as the cell's tag so that recycling skips findViewById.
     */
    static class ViewHolder {
        View container;
        TextView countView;
        TextView pathView;
        TextView selectedCountView;
        ImageView thumbnail;

        ViewHolder() {
        }
    }
}
