package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.R;

/**
 * Routes item clicks of one RecyclerView to a listener that receives the adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * Wiring happens per child as it attaches, so new and recycled item views both receive the
     * handlers.
     */
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {

        }

        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // The check runs at attach time. A listener registered later reaches only views that
            // attach afterwards.
            if (clickListener != null) {
                view.setOnClickListener(internalClickListener);
            }
            if (longClickListener != null) {
                view.setOnLongClickListener(internalLongClickListener);
            }
        }
    };

    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is read at click time, so replacing it affects views already wired, and
            // null makes clicks do nothing.
            if (clickListener != null) {
                clickListener.onItemClick(recyclerView, recyclerView.getChildViewHolder(view).getAdapterPosition(), view);
            }
        }
    };

    private View.OnLongClickListener internalLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returns false when no long-click listener is set, so the event is not consumed.
            return longClickListener != null && longClickListener.onItemLongClick(recyclerView, recyclerView.getChildViewHolder(view).getAdapterPosition(), view);
        }
    };

    /**
     * Private because instances are created only through attachTo.
     */
    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setTag(R.id.parallax, this);
        // Registers the attach listener that installs the click handlers on each child.
        this.recyclerView.addOnChildAttachStateChangeListener(this.attachListener);
    }

    public static ItemClickSupport attachTo(RecyclerView recyclerView) {
        ItemClickSupport delegate = (ItemClickSupport) recyclerView.getTag(R.id.parallax);
        if (delegate == null) {
            delegate = new ItemClickSupport(recyclerView);
        }
        return delegate;
    }

    /**
     * Interface definition for a callback to be invoked when an item in the
     * {@link RecyclerView} has been clicked.
     */
    public interface OnItemClickListener {

        /**
         * Callback method to be invoked when an item in the {@link RecyclerView}
         * has been clicked.
         *
         * @param parent   The RecyclerView where the click happened.
         * @param position The position of the view in the adapter.
         * @param v        The view that was clicked.
         */
        public void onItemClick(RecyclerView parent, int position, View v);
    }

    /**
     * Interface definition for a callback to be invoked when an item in the
     * {@link RecyclerView} has been clicked and held.
     */
    public interface OnItemLongClickListener {

        /**
         * Callback method to be invoked when an item in the {@link RecyclerView}
         * has been clicked and held.
         *
         * @param parent   The RecyclerView where the click happened
         * @param position The position of the view in the list
         * @param v        The view that was clicked
         * @return true if the long click is handled
         */
        public boolean onItemLongClick(RecyclerView parent, int position, View v);
    }

    /**
     * Register a callback to be invoked when an item in the
     * {@link RecyclerView} has been clicked.
     *
     * @param listener The callback that will be invoked.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        // Returns this so calls can be chained after attachTo.
        clickListener = listener;
        return this;
    }
}
