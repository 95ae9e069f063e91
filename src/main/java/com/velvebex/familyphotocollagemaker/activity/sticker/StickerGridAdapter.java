/*
 * Feeds one sticker group to a grid, decoding each cell's image at half size with a BitmapLoadTask
 * while a LoadingDrawable placeholder shows. The placeholder holds a weak reference to its task,
 * which ties each ImageView to its newest load: a recycled cell cancels the old task, and a
 * finished task sets its bitmap only if the view still shows its placeholder. The selection mark
 * in each cell follows the sticker's selectionCount.
 */
package com.velvebex.familyphotocollagemaker.activity.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.task.AsyncImageTask;

import java.lang.ref.WeakReference;

public class StickerGridAdapter extends BaseAdapter {

    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    Bitmap placeholderBitmap;
    LayoutInflater inflater;
    GridView gridView;
    ViewHolder currentHolder;
    Context context;

    static class LoadingDrawable extends BitmapDrawable {
        private final WeakReference<BitmapLoadTask> taskRef;

        public LoadingDrawable(Resources resources, Bitmap placeholderBmp, BitmapLoadTask bitmapLoadTask){
            super(resources, placeholderBmp);
            taskRef = new WeakReference<BitmapLoadTask>(bitmapLoadTask);
        }

        public BitmapLoadTask getLoadTask(){
            return taskRef.get();
        }
    }

    /**
     * Returns false only when the view's current task already loads the same id, so no new load is
     * started; otherwise any older task is cancelled. loadedId stays 0 until the task begins, and
     * for position 0 it is 0 even after, so that cell always restarts its load.
     */
    public static boolean cancelPreviousLoad(long loadId, ImageView imageView) {
        BitmapLoadTask loadTask = getLoadTask(imageView);
        if (loadTask != null) {
            long loadingId = loadTask.loadedId;
            if (loadingId == 0 || loadingId != loadId) {
                loadTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Null when the view is null, its drawable is no longer a LoadingDrawable because the final
     * bitmap is set, or the task has been collected.
     */
    private static BitmapLoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof LoadingDrawable) {
                LoadingDrawable loadingDrawable = (LoadingDrawable) drawable;
                return loadingDrawable.getLoadTask();
            }
        }
        return null;
    }
    class BitmapLoadTask extends AsyncImageTask<Long, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewRef;
        private int resourceId;
        private Resources resources;
        private long loadedId = 0;

        public BitmapLoadTask(ImageView imageView, Resources res, Integer resId){
            imageViewRef = new WeakReference<ImageView>(imageView);
            resourceId = resId;
            resources = res;
        }

        @Override
        protected Bitmap loadInBackground(Long... params){
            // Recorded so cancelPreviousLoad can tell a reused cell showing the same position.
            loadedId = params[0];
            // decodeOptions is shared by every task; inSampleSize 2 halves each side, so a 512 x
            // 512 sticker decodes at 256 x 256.
            return BitmapFactory.decodeResource(resources, resourceId, decodeOptions);
        }

        @Override
        protected void deliverResult(Bitmap result){
            if (isCancelled()) {
                result = null;
            }
            if (imageViewRef != null && result != null) {
                final ImageView imageView = imageViewRef.get();
                BitmapLoadTask bitmapLoadTask = getLoadTask(imageView);
                // A recycled view now tied to a newer task is left alone.
                if (this == bitmapLoadTask && imageView != null) {
                    imageView.setImageBitmap(result);
                }
            }
        }
    }
    @SuppressLint("WrongConstant")
	public StickerGridAdapter(Context context, Sticker[] data, GridView gridView){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        // Decoded once and shared by every placeholder.
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        this.context = context;
        decodeOptions.inSampleSize = 2;
        stickers = data;
    }
    /**
     * The same array the fragment holds in stickerGroups, so taps there change what getView reads.
     */
    Sticker[] stickers;

    /**
     * The placeholder goes in before execute so getLoadTask can find the task for this view from
     * the start.
     */
    public void loadSticker(long loadId, ImageView iView, int resourceId){
        if(cancelPreviousLoad(loadId, iView)){
            final BitmapLoadTask task = new BitmapLoadTask(iView, context.getResources(), resourceId);
            final LoadingDrawable loadingDrawable =
                    new LoadingDrawable(context.getResources(), placeholderBitmap, task);
            iView.setImageDrawable(loadingDrawable);
            task.execute(loadId);
        }
    }

    /**
     * Callers must call notifyDataSetChanged afterwards, as the fragment does.
     */
    public void setStickers(Sticker[] objects) {
        stickers = objects;
    }

    @Override
    public int getCount(){
        return stickers.length;
    }

    @Override
    public Sticker getItem(int position){
        return stickers[position];
    }

    @Override
    public long getItemId(int position){ return position; }

    @SuppressLint({"NewApi", "WrongConstant"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_sticker_grid, null);
            currentHolder = new ViewHolder();
            currentHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            currentHolder.selectedIndicator = (ImageView) convertView.findViewById(R.id.image_view_item_selected);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (ViewHolder) convertView.getTag();
        }
        loadSticker(position, currentHolder.imageView, stickers[position].resourceId);

        // The mark is changed only when it disagrees with the count: a recycled cell showing the
        // mark for a sticker with count 0 falls through and is hidden. A GONE mark with a count
        // above 0 returns early and stays GONE.
        if(stickers[position].selectionCount > 0){
            if(currentHolder.selectedIndicator.getVisibility() != View.INVISIBLE){
                return convertView;
            }
        } else if(currentHolder.selectedIndicator.getVisibility() != View.VISIBLE){
            return convertView;
        }
        currentHolder.selectedIndicator.setVisibility(stickers[position].selectionCount > 0 ?
                View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView selectedIndicator;
    }
}
