/*
 * Runs the collage editor. It builds or resumes a CollageState, then draws the picked photos into
 * a square area, as fixed grid cells or as StickerView pieces. The background list holds the four
 * built-in drawables first, then every non-preview image from each folder under the pattern
 * directory. state.backgroundPosition indexes that list, so its order matters.
 * CollageState.current and AppConfig.editRequested are shared with other screens: onCreate reuses
 * the current state only when an edit was requested, and save() publishes the state again before
 * opening the share screen on the written PNG.
 */
package com.velvebex.familyphotocollagemaker.activity.collageandscrapbook;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;
import com.velvebex.familyphotocollagemaker.activity.PhotoShareCollageAndScrapbookActivity;
import com.velvebex.familyphotocollagemaker.activity.StartActivity;
import com.velvebex.familyphotocollagemaker.activity.pattern.AppState;
import com.velvebex.familyphotocollagemaker.activity.pattern.CollageItem;
import com.velvebex.familyphotocollagemaker.activity.pattern.CollagePartAdapter;
import com.velvebex.familyphotocollagemaker.activity.pattern.PatternDeleteFragment;
import com.velvebex.familyphotocollagemaker.activity.pattern.PatternDetailFragment;
import com.velvebex.familyphotocollagemaker.activity.sticker.StickerGalleryManager;
import com.velvebex.familyphotocollagemaker.activity.treephotoframe.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The collage and scrapbook editor. Collage lays the picked photos out in a grid over a square
 * area; ScrapBook puts each on it as a piece to move and resize. The background bar sets the
 * area's background from the placeholders and the downloaded patterns, the sticker gallery adds
 * stickers, the pattern bar opens a pattern's details, and Save writes the area as a PNG into the
 * app folder and opens the share screen on it.
 */
public class CollageActivity extends FragmentActivity implements CollagePartAdapter.PartClickListener {
    /**
     * Built-in backgrounds; they always fill the first four positions of the background bar, ahead
     * of any pattern file.
     */
    static final int[] BACKGROUNDS = {R.drawable.collage_bg_1, R.drawable.collage_bg_2, R.drawable.collage_bg_3, R.drawable.collage_bg_4};
    /**
     * Also published as CollageState.current, so an edit request can rebuild the same photos,
     * layout and background.
     */
    CollageState state;
    FrameLayout collageArea;
    RecyclerView backgroundBar;
    RecyclerView patternBar;
    /**
     * Rebuilt by loadPatterns. A saved backgroundPosition only points at the same picture if the
     * pattern folders list the same files as when it was chosen.
     */
    ArrayList<CollageItem> backgrounds = new ArrayList<>();
    final StickerGalleryManager stickerManager = new StickerGalleryManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        // Reuses the last state only when an edit was requested and one exists. Otherwise the
        // picker's extras start a fresh state, and the scrapbook flag defaults to whether the mode
        // is ScrapBook.
        if (AppConfig.editRequested && CollageState.current != null) {
            state = CollageState.current;
        } else {
            state = new CollageState(getIntent().getLongArrayExtra("photo_id_list"),
                    getIntent().getBooleanExtra("scrap_book", "ScrapBook".equals(AppConfig.collageMode)));
        }
        // Cleared at once, so a later fresh open of the editor does not pick up the old collage.
        AppConfig.editRequested = false;
        CollageState.current = state;

        collageArea = findViewById(R.id.collage_area);
        // The area is a square as wide as the screen; on a 1080 px wide display both sides are
        // 1080.
        int side = getResources().getDisplayMetrics().widthPixels;
        collageArea.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        layOutPhotos(side);

        backgroundBar = findViewById(R.id.collage_backgrounds);
        backgroundBar.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        patternBar = findViewById(R.id.collage_patterns);
        patternBar.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Must fill backgrounds before the saved position is checked against its size.
        loadPatterns();
        // Restores the saved background only if its index still exists; -1, the fresh default,
        // skips this.
        if (state.backgroundPosition >= 0 && state.backgroundPosition < backgrounds.size()) {
            onPositionClicked(state.backgroundPosition);
        }

        findViewById(R.id.collage_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.collage_stickers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerManager.showStickerGallery(CollageActivity.this, collageArea, R.id.collage_fragment_container);
            }
        });
        findViewById(R.id.collage_pattern_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patternBar.setVisibility(patternBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.collage_pattern_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new PatternDeleteFragment());
            }
        });
        findViewById(R.id.collage_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the share screen with "edit image": this editor is still as it was.
        AppConfig.editRequested = false;
    }

    /** Collage: a grid of columns x rows cells; ScrapBook: one movable piece a photo. */
    void layOutPhotos(int side) {
        int count = state.photoIds.length;
        // columns is the rounded-up square root and rows the rounded-up quotient: 5 photos give 3
        // columns and 2 rows, and 4 give 2 and 2. photoIds must be non-empty, because with none
        // columns is 0 and the rows division fails.
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            // Decoded to about one column's width to bound memory. An unreadable photo is skipped
            // and its grid cell stays empty.
            Bitmap photo = decodePhoto(state.photoIds[i], side / columns);
            if (photo == null) {
                continue;
            }
            if (state.scrapBook) {
                // Scrapbook pieces get no position here; each is added with the FrameLayout's
                // default params.
                StickerView piece = new StickerView(this);
                piece.setBitmap(photo);
                collageArea.addView(piece);
            } else {
                ImageView cell = new ImageView(this);
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.setImageBitmap(photo);
                // gap is one percent of side and is taken off both sides of each cell. With side
                // 1080, 3 columns and 2 rows, gap is 10 and each cell is 340 x 520. The fifth
                // photo (i = 4) sits at left 370, top 550.
                int gap = side / 100;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(side / columns - 2 * gap, side / rows - 2 * gap);
                params.leftMargin = (i % columns) * side / columns + gap;
                params.topMargin = (i / columns) * side / rows + gap;
                collageArea.addView(cell, params);
            }
        }
    }

    /** Decodes a media store photo at no less than about the given width. */
    Bitmap decodePhoto(long id, int width) {
        // Looks up the file path of the media id. A missing cursor or row returns null, which the
        // caller treats as a skip.
        Cursor cursor = getContentResolver().query(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(id)),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still reaches the target, so the result
        // is at least width wide. For 4000 px into 360 this gives 8, which yields 500 px. If the
        // bounds pass fails, outWidth is -1, the loop never runs and the final decode returns
        // null.
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Fills the background bar and the pattern bar from the placeholders and files/pattern. */
    void loadPatterns() {
        // Builds a new list on each call, so reloading after a pattern screen closes does not
        // duplicate entries.
        backgrounds = new ArrayList<>();
        for (int resId : BACKGROUNDS) {
            backgrounds.add(new CollageItem(resId));
        }
        ArrayList<CollageItem> patterns = new ArrayList<>();
        // Reset and refilled in the same pass as the pattern bar, so the folder names follow the
        // same order.
        AppState.sdPaths = new ArrayList<>();
        // Each subfolder of the pattern directory is one pattern. listFiles returns null when the
        // directory is missing, which leaves only the built-in backgrounds.
        File[] folders = PatternDetailFragment.getPatternDir(this, "").listFiles();
        if (folders != null) {
            for (File folder : folders) {
                File[] files = folder.listFiles();
                if (!folder.isDirectory() || files == null) {
                    continue;
                }
                AppState.sdPaths.add(folder.getName());
                patterns.add(new CollageItem(folder.getAbsolutePath()));
                for (File file : files) {
                    // Every non-preview file of a pattern becomes a selectable background after
                    // the built-ins.
                    if (isPatternImage(file)) {
                        backgrounds.add(new CollageItem(file.getAbsolutePath()));
                    }
                }
            }
        }
        backgroundBar.setAdapter(new CollagePartAdapter(backgrounds, this, 0, 0, false, true));
        patternBar.setAdapter(new CollagePartAdapter(patterns, this, 0, 0, true, false) {
            @Override
            public void onBindViewHolder(CollagePartHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                String preview = previewOf(new File(items.get(position).path));
                // Replaces the bound image with the folder's preview file, or clears it when the
                // folder has none.
                holder.image.setImageBitmap(preview == null ? null : BitmapFactory.decodeFile(preview));
            }
        });
    }

    static boolean isPatternImage(File file) {
        return file.isFile() && !isPreview(file);
    }

    static boolean isPreview(File file) {
        // Plain case-sensitive substring match: "rose_preview.png" and "icon2.jpg" count,
        // "Preview.png" does not.
        return file.getName().contains("preview") || file.getName().contains("icon");
    }

    /**
     * Returns the first preview in listing order, or null when there is none or the folder cannot
     * be listed.
     */
    static String previewOf(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (isPreview(file)) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /** A background bar tap sets the area's background. */
    @Override
    public void onPositionClicked(int position) {
        // Saved first, so a resumed edit restores the same background.
        state.backgroundPosition = position;
        CollageItem item = backgrounds.get(position);
        // Pattern files are decoded at full size; built-ins use the drawable id.
        if (item.fromFile) {
            collageArea.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(item.path)));
        } else {
            collageArea.setBackgroundResource(item.resId);
        }
    }

    /** A pattern bar tap opens that pattern's details. */
    @Override
    public void onItemClicked(CollageItem item) {
        File folder = new File(item.path);
        File[] files = folder.listFiles();
        // Newest first, so the detail screen's URL list follows that order, with preview and icon
        // files left out.
        PatternDetailFragment.sortNewestFirst(files);
        ArrayList<String> urls = new ArrayList<>();
        for (File file : files) {
            if (isPatternImage(file)) {
                urls.add(Uri.fromFile(file).toString());
            }
        }
        Bundle args = new Bundle();
        args.putString("name", folder.getName());
        String preview = previewOf(folder);
        // A folder without a preview passes a null imageUrl.
        args.putString("imageUrl", preview == null ? null : Uri.fromFile(new File(preview)).toString());
        args.putStringArray("urlList", urls.toArray(new String[0]));
        PatternDetailFragment fragment = new PatternDetailFragment();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    void showFragment(Fragment fragment) {
        // Pattern screens share one container and tag, so a new one replaces the old and
        // onBackPressed can find it.
        getSupportFragmentManager().beginTransaction().replace(R.id.collage_fragment_container, fragment, "patternFragment").commit();
    }

    /** Back closes an open sticker gallery or pattern screen before it leaves the editor. */
    @Override
    public void onBackPressed() {
        // Back checks in order: the sticker gallery first, then an open pattern screen, then the
        // normal back behaviour.
        if (stickerManager.closeGalleryIfOpen()) {
            return;
        }
        Fragment pattern = getSupportFragmentManager().findFragmentByTag("patternFragment");
        if (pattern != null) {
            getSupportFragmentManager().beginTransaction().remove(pattern).commit();
            // Reloaded so both bars match the pattern folders as they are now.
            loadPatterns();
            return;
        }
        super.onBackPressed();
    }

    void save() {
        // Turns edit mode off on every StickerView before the area is drawn into the bitmap.
        for (int i = 0; i < collageArea.getChildCount(); i++) {
            if (collageArea.getChildAt(i) instanceof StickerView) {
                ((StickerView) collageArea.getChildAt(i)).setInEdit(false);
            }
        }
        // Sized to the laid-out area; 1080 x 1080 in ARGB_8888 takes about 4.7 MB.
        Bitmap bitmap = Bitmap.createBitmap(collageArea.getWidth(), collageArea.getHeight(), Bitmap.Config.ARGB_8888);
        collageArea.draw(new Canvas(bitmap));
        // A random UUID name keeps a new save from overwriting an earlier one in the app folder.
        File file = new File(StartActivity.appFolderPath, UUID.randomUUID() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write failure the error text is shown and the share screen is not opened.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
        // Published again so that an edit request from the share screen finds this collage.
        CollageState.current = state;
        Intent intent = new Intent(this, PhotoShareCollageAndScrapbookActivity.class);
        intent.putExtra("imagePath", file.getPath());
        startActivity(intent);
    }
}
