/*
 * Shows collage items as image rows in a RecyclerView and reports taps to a PartClickListener.
 * Each row is bound from the items list, and the row at selectedPosition gets a red background
 * while every other row gets white. A tap first repaints the previously selected row white. It
 * then calls the listener with either the item or its position, depending on passItemOnClick. When
 * highlightSelection is set, it stores the new position and paints the tapped row red. The
 * RecyclerView captured on attach is what maps a tapped view back to its adapter position.
 */
package com.velvebex.familyphotocollagemaker.activity.pattern;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.R;

import java.util.ArrayList;

/**
 * The lint warning is silenced because onCreateViewHolder inflates rows with a null parent.
 */
@SuppressLint("InflateParams")
public class CollagePartAdapter extends PlaceholderAdapter<CollagePartAdapter.CollagePartHolder> implements View.OnClickListener {

    public ArrayList<CollageItem> items;
    PartClickListener listener;
    RecyclerView recyclerView;
    View selectedView;
    /**
     * Starts at 0 as an int default, so the first row is drawn highlighted until clearSelection
     * sets this to -1.
     */
    int selectedPosition;
    boolean passItemOnClick = false;
    boolean highlightSelection = true;

    /**
     * passItemOnClick decides which listener method a tap calls. It also goes to every holder as
     * its resize flag, which switches images to centre crop.
     */
    public CollagePartAdapter(
            ArrayList<CollageItem> items,
            PartClickListener listener,
            int defaultWidth,
            int defaultHeight,
            boolean passItemOnClick,
            boolean highlightSelection){
        this.items = items;
        this.listener = listener;
        this.passItemOnClick = passItemOnClick;
        this.highlightSelection = highlightSelection;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        // Kept so onClick can turn a tapped row view into its adapter position and find the
        // previously selected holder.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(CollagePartHolder holder, int position)
    {
        CollageItem item = items.get(position);
        holder.bindItem(item);
        String color = "#ffffff";
        // For example, with selectedPosition 2, row 2 binds red (#F44336) and rows 0, 1 and 3 bind
        // white.
        if(selectedPosition==position)
            color = "#F44336";
        holder.itemView.setBackgroundColor(Color.parseColor(color));
    }

    public void setItems(ArrayList<CollageItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public CollagePartHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collage_parttan, null);
        CollagePartHolder holder = new CollagePartHolder(view,passItemOnClick);
        // The adapter itself handles clicks for every row, so onClick must work out which row was
        // tapped from the view.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void clearSelection(){
        // Only the stored selection is reset; rows already on screen keep their colour until they
        // are rebound, for example by setItems.
        selectedView = null;
        selectedPosition = -1;
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped row view back to its index in items.
        int position = recyclerView.getChildAdapterPosition(view);
        // Reset the background of the previously highlighted row
        RecyclerView.ViewHolder oldHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        // Null when nothing is selected (-1) or the old row is not currently laid out; that row
        // then gets white from onBindViewHolder when it is next bound.
        if(oldHolder!=null){
            View oldView = oldHolder.itemView;
            if(oldView != null)
                oldView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // listener must be non-null here; exactly one of its two methods is called per tap.
        if(passItemOnClick)
            listener.onItemClicked(items.get(position));
        else
            listener.onPositionClicked(position);

        // Without highlighting, selectedPosition is left unchanged.
        if(highlightSelection){
            selectedPosition = position;
            view.setBackgroundColor(Color.parseColor("#F44336"));
            selectedView = view;
        }


    }

    public static class CollagePartHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public CollagePartHolder(View view, boolean resize)
        {
            super(view);
            image = (ImageView) view.findViewById(R.id.image_view_collage_icon);
            if(resize)
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        /**
         * File items are decoded from their path on every bind; resource items are set by id.
         */
        public void bindItem(CollageItem item){
            if(item.fromFile)
                image.setImageBitmap(BitmapFactory.decodeFile(item.path));
            else
                image.setImageResource(item.resId);
        }
    }

    /**
     * Which method an adapter calls is fixed by its passItemOnClick flag, so a listener only
     * receives one kind of callback.
     */
    public interface PartClickListener {
        void onPositionClicked(int position);
        void onItemClicked(CollageItem item);
    }
}
