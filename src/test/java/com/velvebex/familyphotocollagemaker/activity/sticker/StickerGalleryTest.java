/*
 * Robolectric tests for the sticker gallery opened from the collage editor. Each test starts an
 * editor with one photo, may first place blank StickerViews in its area, and opens the gallery
 * fragment tagged "myStickerFragmentTag". Picks count against a limit of 12 that includes stickers
 * already placed, and OK turns the picks into StickerViews on the area. The category drawer's
 * state is read only after the window has been drawn.
 */
package com.velvebex.familyphotocollagemaker.activity.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvebex.familyphotocollagemaker.AppTest;
import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.collageandscrapbook.CollageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StickerGalleryTest extends AppTest {
    CollageActivity editor;
    ViewGroup area;

    StickerGalleryFragment open(int placed) throws Exception {
        long[] ids = {addPhoto("F", "a.png", Color.RED)};
        editor = start(CollageActivity.class, new Intent().putExtra("photo_id_list", ids));
        area = editor.findViewById(R.id.collage_area);
        for (int i = 0; i < placed; i++) {
            // Each placed sticker is a blank 10 x 10 bitmap, and these count toward the gallery's
            // limit.
            area.addView(new StickerView(editor, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), null, null, null, 0, null));
        }
        click(editor.findViewById(R.id.collage_stickers));
        settle();
        return (StickerGalleryFragment) editor.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag");
    }

    void pick(StickerGalleryFragment gallery, int position) {
        // Passes the grid's own child as the view and the position as the id.
        gallery.gridView.performItemClick(gallery.gridView.getChildAt(position), position, position);
    }

    /** The drawer slides as it is drawn, so draw the screen before asking. */
    boolean drawerOpen(StickerGalleryFragment gallery) {
        ViewGroup root = (ViewGroup) editor.getWindow().getDecorView();
        // The bitmap only serves as a drawing target; its pixels are never read.
        root.draw(new android.graphics.Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return gallery.drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    int stickersOnArea() {
        int count = 0;
        for (int i = 0; i < area.getChildCount(); i++) {
            // Only StickerView children count, so the photo pieces in the area are left out.
            count += area.getChildAt(i) instanceof StickerView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void twoPicksBecomeStickersOnTheCollage() throws Exception {
        StickerGalleryFragment gallery = open(0);
        // The gallery opens on category 2 and lists every sticker in it.
        assertSame(StickerCatalog.GROUPS[2].length, gallery.stickerAdapter.getCount());
        pick(gallery, 0);
        pick(gallery, 1);
        // The header is the picked count followed by the string formatted with the limit of 12.
        assertEquals("2" + editor.getString(R.string.sticker_items_selected, 12), ((TextView) gallery.getView().findViewById(R.id.textView_header)).getText().toString());
        click(gallery.getView().findViewById(R.id.sticker_gallery_ok));
        settle();
        assertEquals(2, stickersOnArea());
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag"));
    }

    @Test
    public void theLimitCountsStickersAlreadyPlaced() throws Exception {
        // 11 placed stickers plus the first pick reach 12, so the second pick is refused with the
        // limit dialog and the selection stays at 1.
        StickerGalleryFragment gallery = open(11);
        pick(gallery, 0);
        assertEquals(1, gallery.selectedStickers.size());
        pick(gallery, 1);
        assertEquals(1, gallery.selectedStickers.size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.sticker_choose_limit, 12), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // At the limit a picked sticker can still be unpicked.
        pick(gallery, 0);
        assertEquals(0, gallery.selectedStickers.size());
    }

    @Test
    public void aSecondTapUnticksAndTheDrawerSwitchesCategory() throws Exception {
        StickerGalleryFragment gallery = open(0);
        pick(gallery, 0);
        pick(gallery, 0);
        assertTrue(gallery.selectedStickers.isEmpty());
        // The second tap also resets the sticker's selectionCount to 0.
        assertEquals(0, gallery.stickerAdapter.stickers[0].selectionCount);
        waitFor(() -> drawerOpen(gallery));
        // Choosing drawer row 0 reloads the adapter with category 0, whose first sticker comes
        // first.
        gallery.drawerList.performItemClick(null, 0, 0);
        assertEquals(StickerCatalog.GROUPS[0][0], gallery.stickerAdapter.stickers[0].resourceId);
        // The drawer closed on the switch: back first opens it, then cancels the gallery.
        waitFor(() -> !drawerOpen(gallery));
        editor.onBackPressed();
        waitFor(() -> drawerOpen(gallery));
        assertSame(gallery, editor.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag"));
        editor.onBackPressed();
        settle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag"));
        // Cancelling with back adds no sticker to the area.
        assertEquals(0, stickersOnArea());
    }

    @Test
    public void aTouchBringsAStickerToTheFrontAndItsRemoveIconTakesItOff() throws Exception {
        open(2);
        StickerView first = (StickerView) area.getChildAt(1);
        // Setting the listener from createViewListener(area) gives touches their bring-to-front
        // and removal handling.
        first.setTextAndStickerSelectedListener(StickerGalleryManager.createViewListener(area));
        long now = SystemClock.uptimeMillis();
        float middle = area.getWidth() / 2f;
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, middle, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, middle, middle, 0));
        // A down and up at the centre leave the touched sticker as the last child, which is drawn
        // on top.
        assertSame(first, area.getChildAt(area.getChildCount() - 1));
        float corner = area.getWidth() / 3f;
        // A press at a third of the width lands on the remove icon and takes the sticker off,
        // leaving one.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corner, corner, 0));
        assertEquals(1, stickersOnArea());
    }
}
