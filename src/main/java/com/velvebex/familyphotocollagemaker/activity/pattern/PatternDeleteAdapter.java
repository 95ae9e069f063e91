/*
 * Lists pattern folders, one row per path, each showing an image found inside the folder next to a
 * delete button. Binding lists the folder's children and decodes those whose path matches. The
 * delete button reports the row's adapter position to an OnRowDeleteListener, which must be set
 * through setListener before any tap. setPaths swaps in a new list and redraws every row.
 */
package com.velvebex.familyphotocollagemaker.activity.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PatternDeleteAdapter extends RecyclerView.Adapter<PatternDeleteAdapter.PatternDeleteHolder> {
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list.
     */
    List<String> paths = Collections.emptyList();
    private LayoutInflater inflater;
    OnRowDeleteListener listener = null;
    public PatternDeleteAdapter(Context context, List<String> paths)
    {
        inflater = LayoutInflater.from(context);
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void setListener(OnRowDeleteListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PatternDeleteHolder holder, int position)
    {
        // Each path is treated as a folder; listFiles returns null for a non-folder or an
        // unreadable one, which the check below skips.
        File file = new File(this.paths.get(position));
        File[] files = file.listFiles();
        // Every child whose path contains "preview" or "icon" is decoded and set in turn, so the
        // last match listed wins. With no match, the row shows no image.
        holder.preview.setImageBitmap(null);
        if(files!=null && files.length > 0){
            for (File child : files){
                String path = child.getAbsolutePath();
                if(path.contains("preview") || path.contains("icon")){
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    holder.preview.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * The list is held by reference, so the caller and this adapter share the same object.
     */
    public void setPaths(List<String> paths){
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public PatternDeleteHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating against the parent without attaching keeps the row's layout parameters from
        // its XML.
        View view = inflater.inflate(R.layout.pattern_delete_row_layout, parent, false);
        PatternDeleteHolder holder = new PatternDeleteHolder(view);
        return holder;
    }

    class PatternDeleteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView preview;
        ImageView deleteButton;

        public PatternDeleteHolder(View view)
        {
            super(view);
            preview = (ImageView) view.findViewById(R.id.pattern_delete_image_view);
            deleteButton = (ImageView) view.findViewById(R.id.pattern_delete_row_button);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 when the holder is no longer tied to a position, such
            // as during a pending removal; the listener receives that value as is.
            listener.onDeleteClicked(getAdapterPosition());
        }
    }

    public interface OnRowDeleteListener{
        void onDeleteClicked(int position);
    }


}
