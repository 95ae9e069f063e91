/*
 * Adapts a fixed array of GalleryCategory objects to a list. Each row is a single TextView with
 * the icon drawn before the name.
 */
package com.velvebex.familyphotocollagemaker.activity.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The drawer list of sticker categories: each row shows the category's icon and name.
 */
public class GalleryDrawerAdapter extends BaseAdapter {
    private final Context context;
    private final GalleryCategory[] categories;

    public GalleryDrawerAdapter(Context context, GalleryCategory[] categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public GalleryCategory getItem(int position) {
        return categories[position];
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the category's own id, not from its position.
        return categories[position].id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is a TextView; otherwise a new row is made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 8 dp in pixels, used for both padding and the icon gap; density 2.0 gives 16 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(categories[position].name);
        // The icon is drawn at its intrinsic size before the text, and the zeros leave the other
        // sides empty.
        row.setCompoundDrawablesWithIntrinsicBounds(categories[position].iconResId, 0, 0, 0);
        return row;
    }
}
