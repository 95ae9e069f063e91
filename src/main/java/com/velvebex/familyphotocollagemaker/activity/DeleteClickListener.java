/*
 * Shows a confirmation dialog before a photo in the album grid is deleted. The listener holds the
 * adapter and the position captured when the cell was bound. On click it builds a dialog whose
 * message names the photo at that position and whose Cancel button only dismisses it. Its OK
 * button hands this listener and the dialog to ConfirmDeleteListener, which reads the same adapter
 * and position to delete the file and update the list.
 */
package com.velvebex.familyphotocollagemaker.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvebex.familyphotocollagemaker.R;

class DeleteClickListener implements View.OnClickListener {
    final MyAlbumAdapter adapter;
    final int position;

    DeleteClickListener(MyAlbumAdapter myAlbumAdapter, int i) {
        this.adapter = myAlbumAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        final Dialog dialog = new Dialog(this.adapter.context, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_delete_alert);
        // Taps outside the dialog do not close it, so it ends only through Cancel or OK.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is full width and as tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.mipmap.ic_delete);
        TextView textView = (TextView) dialog.findViewById(R.id.message_text);
        ((Button) dialog.findViewById(R.id.ok)).setTypeface(AppConfig.typeface);
        ((Button) dialog.findViewById(R.id.cancel)).setTypeface(AppConfig.typeface);
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                dialog.dismiss();
            }
        });
        textView.setText("Are you sure you want to delete ? " + this.adapter.photoList.get(this.position).name + " ?");
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new ConfirmDeleteListener(this, dialog));
        dialog.show();
    }
}
