/*
 * Runs a two-level photo picker in one grid. loadAlbums reads the media store once, grouping ids
 * by bucket, and the grid then shows either album cover tiles or the open album's photos.
 * openAlbum decides which level a tap or back applies to. Picks are kept as media ids in pick
 * order and capped by limit(). done() sends them, with the scrapbook flag, to the tree editor in
 * FamilyTreeCollage mode and to CollageActivity otherwise.
 */
package com.velvebex.familyphotocollagemaker.activity.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;
import com.velvebex.familyphotocollagemaker.activity.collageandscrapbook.CollageActivity;
import com.velvebex.familyphotocollagemaker.activity.treephotoframe.FamilyTreeCollageActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo picker: the device's albums with their photo counts, then an album's photos. Taps
 * pick and unpick photos up to the mode's limit, and Done hands the picked media ids, in pick
 * order, to the next screen of the mode.
 */
public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Set by the host before the fragment is shown; passed on unchanged as the scrap_book extra.
     */
    public boolean scrapBook;
    final List<Album> albums = new ArrayList<>();
    final List<GalleryItem> albumItems = new ArrayList<>();
    /** Picked media ids, in pick order. */
    final List<Long> selectedIds = new ArrayList<>();
    /** The album whose photos are shown, or null while the albums are shown. */
    Album openAlbum;
    GridView gridView;
    TextView headerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        headerText = view.findViewById(R.id.gallery_header);
        headerText.setTypeface(AppConfig.typeface);
        gridView = view.findViewById(R.id.gallery_grid);
        gridView.setOnItemClickListener(this);
        view.findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        view.findViewById(R.id.gallery_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // Albums must load before the first adapter is built from albumItems.
        loadAlbums();
        showAlbums();
        return view;
    }

    /** In tree mode the frame needs exactly its photo count; otherwise up to maxImageCount. */
    int limit() {
        return "FamilyTreeCollage".equals(AppConfig.collageMode) ? AppConfig.photoCount : AppConfig.maxImageCount;
    }

    /**
     * Tree mode needs every frame slot filled; other modes need at least one photo.
     */
    int required() {
        return "FamilyTreeCollage".equals(AppConfig.collageMode) ? AppConfig.photoCount : 1;
    }

    /** Groups the media store's images into albums by bucket, newest first. */
    void loadAlbums() {
        albums.clear();
        albumItems.clear();
        // LinkedHashMap keeps buckets in first-seen order, which, with rows sorted date_added
        // DESC, puts the album with the newest photo first.
        Map<Integer, Album> byBucket = new LinkedHashMap<>();
        // The column order fixes the indices read below: 0 id, 1 bucket id, 2 name, 3 date, 4
        // orientation.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "bucket_id", "bucket_display_name", "date_added", "orientation"},
                null, null, "date_added DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Album album = byBucket.get(cursor.getInt(1));
                if (album == null) {
                    album = new Album();
                    album.albumId = cursor.getInt(1);
                    album.title = cursor.getString(2);
                    album.dateAdded = cursor.getLong(3);
                    album.photos = new ArrayList<>();
                    byBucket.put(album.albumId, album);
                }
                // photoIds and photos grow together, so one grid position indexes both.
                album.photoIds.add(cursor.getLong(0));
                album.photos.add(new GalleryItem(getActivity(), null, 0, false, cursor.getLong(0), cursor.getInt(4)));
            }
            cursor.close();
        }
        for (Album album : byBucket.values()) {
            albums.add(album);
            // Every album holds at least one photo, since it is made for a row; its cover is its
            // newest photo.
            GalleryItem cover = album.photos.get(0);
            albumItems.add(new GalleryItem(getActivity(), album.title, album.photos.size(), true, cover.photoId, cover.rotation));
        }
    }

    void showAlbums() {
        openAlbum = null;
        gridView.setAdapter(new GalleryAdapter(getActivity(), albumItems, gridView));
        updateHeader();
    }

    void showAlbum(Album album) {
        openAlbum = album;
        gridView.setAdapter(new GalleryAdapter(getActivity(), album.photos, gridView));
        updateHeader();
    }

    void updateHeader() {
        headerText.setText(getString(R.string.gallery_selected, selectedIds.size(), limit()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (openAlbum == null) {
            // albums and albumItems are filled in the same loop, so a tile's position is its
            // album's index.
            showAlbum(albums.get(position));
            return;
        }
        GalleryItem item = openAlbum.photos.get(position);
        Long photoId = openAlbum.photoIds.get(position);
        // A tap on a picked photo always unpicks it, even at the limit; only a new pick past the
        // limit is refused. Picks survive switching albums because each album keeps its
        // GalleryItems.
        if (item.selectedCount > 0) {
            item.selectedCount = 0;
            // photoId is a boxed Long, so this removes by value, not by index.
            selectedIds.remove(photoId);
            // Integer.valueOf forces removal by value; remove(position) would drop whatever sits
            // at that index.
            openAlbum.selectedIndices.remove(Integer.valueOf(position));
        } else if (selectedIds.size() >= limit()) {
            Toast.makeText(getActivity(), getString(R.string.gallery_limit, limit()), Toast.LENGTH_SHORT).show();
            return;
        } else {
            item.selectedCount = 1;
            selectedIds.add(photoId);
            openAlbum.selectedIndices.add(position);
        }
        ((GalleryAdapter) gridView.getAdapter()).notifyDataSetChanged();
        updateHeader();
    }

    /** From an album's photos back to the albums; from the albums out of the picker. */
    void back() {
        if (openAlbum != null) {
            showAlbums();
        } else {
            // From the album level, back finishes the whole hosting screen.
            getActivity().finish();
        }
    }

    void done() {
        // A 4-photo tree frame with 3 picks is refused; other modes refuse only zero picks.
        if (selectedIds.size() < required()) {
            Toast.makeText(getActivity(), getString(R.string.gallery_too_few, required()), Toast.LENGTH_SHORT).show();
            return;
        }
        // Copies into the long[] the editors read as photo_id_list, keeping pick order.
        long[] ids = new long[selectedIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = selectedIds.get(i);
        }
        Class<?> next = "FamilyTreeCollage".equals(AppConfig.collageMode) ? FamilyTreeCollageActivity.class : CollageActivity.class;
        Intent intent = new Intent(getActivity(), next);
        intent.putExtra("photo_id_list", ids);
        intent.putExtra("scrap_book", scrapBook);
        startActivity(intent);
    }
}
