package com.velvebex.familyphotocollagemaker.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Runs the delete after OK is pressed in the confirmation dialog.
 */
class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;
    final Dialog dialog;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener, Dialog dialog) {
        this.deleteListener = deleteClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // The entry leaves photoList, and the adapter is notified, only when its file is deleted.
        // The cells after it are then rebound to their new positions.
        if (MyAlbumAdapter.DeleteImage(this.deleteListener.adapter.photoList.get(this.deleteListener.position).path, this.deleteListener.adapter.context)) {
            this.deleteListener.adapter.photoList.remove(this.deleteListener.position);
            this.deleteListener.adapter.notifyItemRemoved(this.deleteListener.position);
            this.deleteListener.adapter.notifyItemRangeChanged(this.deleteListener.position, this.deleteListener.adapter.getItemCount());
            // The activity's empty view appears once the last photo is removed.
            if (this.deleteListener.adapter.photoList.isEmpty()) {
                MyAlbumActivity.noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
