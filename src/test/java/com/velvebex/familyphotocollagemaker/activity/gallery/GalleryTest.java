/*
 * Robolectric tests for the photo picker. Before each test, five photos are added to the media
 * store in two albums. The grid first lists albums; a tap opens one album's photos, and further
 * taps pick or unpick photos within the limit set in AppConfig. The done button then starts the
 * editor that matches AppConfig.collageMode with the picked ids, or refuses with a toast when tree
 * mode has fewer picks than AppConfig.photoCount. Picks are kept across albums.
 */
package com.velvebex.familyphotocollagemaker.activity.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.velvebex.familyphotocollagemaker.AppTest;
import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;
import com.velvebex.familyphotocollagemaker.activity.collageandscrapbook.CollageActivity;
import com.velvebex.familyphotocollagemaker.activity.treephotoframe.FamilyTreeCollageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GalleryTest extends AppTest {
    /**
     * Ids returned by addPhoto, kept so that the ids handed to the next screen can be compared
     * with them.
     */
    long[] family = new long[2];
    long[] holiday = new long[3];
    GalleryActivity activity;
    GridView grid;

    @Before
    public void addPhotos() throws Exception {
        family[0] = addPhoto("Family", "a.png", Color.RED);
        family[1] = addPhoto("Family", "b.png", Color.GREEN);
        for (int i = 0; i < 3; i++) {
            holiday[i] = addPhoto("Holiday", "h" + i + ".png", Color.BLUE);
        }
    }

    void open(String mode) throws Exception {
        AppConfig.collageMode = mode;
        activity = start(GalleryActivity.class, new Intent());
        grid = activity.findViewById(R.id.gallery_grid);
    }

    void tap(int position) {
        // The item id passed equals the position and the view is null, so the click handling must
        // not depend on the view.
        grid.performItemClick(null, position, position);
    }

    GalleryItem tile(int position) {
        return (GalleryItem) grid.getAdapter().getItem(position);
    }

    /**
     * Album order in the grid is not fixed, so albums are found by their photo count: 2 for
     * Family, 3 for Holiday. Throws when no album has that count.
     */
    int albumWithCount(int count) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tile(i).count == count) {
                return i;
            }
        }
        throw new AssertionError("no album of " + count);
    }

    String header() {
        return ((TextView) activity.findViewById(R.id.gallery_header)).getText().toString();
    }

    @Test
    public void picksTwoPhotosAndHandsThemToTheCollageEditor() throws Exception {
        open("Collage");
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Family", tile(albumWithCount(2)).getName());
        assertEquals("Holiday", tile(albumWithCount(3)).getName());
        // Waits until both album cells exist and the first cell's image is no longer the
        // AsyncDrawable placeholder, so thumbnail loading has finished before any tap.
        waitFor(() -> grid.getChildCount() == 2 && !(((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getDrawable() instanceof GalleryAdapter.AsyncDrawable));
        tap(albumWithCount(3));
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping positions 2 then 0 picks two photos, and the header counts them against the
        // limit of 15.
        tap(2);
        tap(0);
        assertEquals(1, tile(0).selectedCount);
        assertEquals("2 of 15 selected", header());
        activity.findViewById(R.id.gallery_done).performClick();
        Intent next = nextStarted();
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new long[]{holiday[0], holiday[2]}, sortedPair(next.getLongArrayExtra("photo_id_list")));
    }

    /** The album lists newest first, so compare the picked ids whatever the order of equal dates. */
    long[] sortedPair(long[] ids) {
        // Sorts in place and returns the same array.
        java.util.Arrays.sort(ids);
        return ids;
    }

    @Test
    public void thumbnailsComeFromTheMediaStore() {
        // Loading with 90 must come back taller than wide, and an id that is not in the media
        // store must give null.
        android.graphics.Bitmap turned = ThumbnailUtil.loadThumbnail(app, family[0], 90);
        assertTrue(turned.getWidth() < turned.getHeight());
        assertNull(ThumbnailUtil.loadThumbnail(app, 999, 0));
    }

    @Test
    public void aPickPastTheLimitIsRefusedAndATapUnpicks() throws Exception {
        // With a limit of 1, the second pick is refused with the limit toast; unpicking tile 0
        // frees the slot for tile 1.
        AppConfig.maxImageCount = 1;
        open("ScrapBook");
        tap(albumWithCount(3));
        tap(0);
        tap(1);
        assertEquals(0, tile(1).selectedCount);
        assertEquals(activity.getString(R.string.gallery_limit, 1), ShadowToast.getTextOfLatestToast());
        tap(0);
        assertEquals(0, tile(0).selectedCount);
        tap(1);
        assertEquals(1, tile(1).selectedCount);
        activity.findViewById(R.id.gallery_done).performClick();
        Intent next = nextStarted();
        // The sent ids must equal the fragment's own selectedIds, and scrap-book mode must set
        // scrap_book.
        assertArrayEquals(new long[]{((Long) ((GalleryFragment) activity.getSupportFragmentManager().getFragments().get(0)).selectedIds.get(0))}, next.getLongArrayExtra("photo_id_list"));
        assertTrue(next.getBooleanExtra("scrap_book", false));
    }

    @Test
    public void treeModeNeedsTheFramesPhotoCount() throws Exception {
        // The frame needs 3 photos: two picks in Family give a toast and no start. After going
        // back, one pick in Holiday brings the total to 3, because picks survive the album switch.
        AppConfig.photoCount = 3;
        open("FamilyTreeCollage");
        tap(albumWithCount(2));
        tap(0);
        tap(1);
        activity.findViewById(R.id.gallery_done).performClick();
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.gallery_too_few, 3), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.gallery_back).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        tap(albumWithCount(3));
        tap(0);
        activity.findViewById(R.id.gallery_done).performClick();
        Intent next = nextStarted();
        assertEquals(FamilyTreeCollageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getLongArrayExtra("photo_id_list").length);
        assertTrue(!next.getBooleanExtra("scrap_book", true));
        // The first two back steps leave the activity open; only the third finishes it.
        activity.onBackPressed();
        activity.findViewById(R.id.gallery_back).performClick();
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.gallery_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
