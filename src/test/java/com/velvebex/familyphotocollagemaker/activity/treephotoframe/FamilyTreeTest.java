/*
 * Robolectric tests for the family-tree frame picker and the tree collage screen, run through
 * AppTest's start, click, settle, waitFor and nextStarted helpers. The picker and the collage
 * share state through the static fields AppConfig.photoCount and AppConfig.frameNumber: a frame
 * tap sets them, and collage() sets them directly before opening the collage screen. The collage
 * tests then read the activity's static views (frameImages, stickerLayout, imageEditMenu) and its
 * selectedImageIndex to check slot layout, the sticker stack, frame switching, saving and
 * replacing a photo.
 */
package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.AppTest;
import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;
import com.velvebex.familyphotocollagemaker.activity.PhotoShareActivity;
import com.velvebex.familyphotocollagemaker.activity.gallery.GalleryActivity;

import org.junit.Test;

import java.io.File;

public class FamilyTreeTest extends AppTest {

    @Test
    public void aFrameTapRecordsCountAndNumberAndOpensThePicker() throws Exception {
        FamilyTreeSelectionActivity screen = start(FamilyTreeSelectionActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Takes whatever intent was started while the screen opened, so the later checks see only
        // what the tap starts.
        nextStarted();
        // Title "2" and its seven frames come first; position 11 is frame 302 under title "3".
        list.scrollToPosition(11);
        settle();
        click(list.findViewHolderForAdapterPosition(11).itemView);
        // The tapped id 302 splits into 3 photos (its hundreds) and frame number "2" (the rest,
        // with no leading zero).
        assertEquals(3, AppConfig.photoCount);
        assertEquals("2", AppConfig.frameNumber);
        assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void onlyTheListedIdsOfASectionAreFrames() throws Exception {
        FamilyTreeSelectionActivity screen = start(FamilyTreeSelectionActivity.class, new Intent());
        nextStarted();
        // Id 207 is one past section 2's seven frames, 200 to 206, so the tap is ignored:
        // photoCount keeps 0 and no screen starts.
        screen.onFrameSelected(new TreeFrameItem(0, 207));
        assertEquals(0, AppConfig.photoCount);
        assertNull(nextStarted());
        // The last frames of sections 3 to 5 are numbered 10 and 11.
        screen.onFrameSelected(new TreeFrameItem(0, 511));
        assertEquals("11", AppConfig.frameNumber);
        assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
        screen.onFrameSelected(new TreeFrameItem(0, 310));
        assertEquals(3, AppConfig.photoCount);
        assertEquals("10", AppConfig.frameNumber);
        // Numbering inside a section starts at 0, so 900 gives 9 photos and frame "0".
        screen.onFrameSelected(new TreeFrameItem(0, 900));
        assertEquals(9, AppConfig.photoCount);
        assertEquals("0", AppConfig.frameNumber);
        screen.onFrameSelected(new TreeFrameItem(0, 507));
        assertEquals(5, AppConfig.photoCount);
        assertEquals("7", AppConfig.frameNumber);
    }

    /**
     * Opens the collage screen as a frame tap would leave it. photoCount is set to the number of
     * photo ids and frameNumber to "1", so two ids give frame tree_2_1. It returns only once the
     * last slot's image has a drawable, so callers start with filled slots.
     */
    FamilyTreeCollageActivity collage(long... ids) throws Exception {
        AppConfig.photoCount = ids.length;
        AppConfig.frameNumber = "1";
        FamilyTreeCollageActivity activity = start(FamilyTreeCollageActivity.class, new Intent().putExtra("photo_id_list", ids));
        waitFor(() -> FamilyTreeCollageActivity.frameImages[ids.length - 1].getDrawable() != null);
        return activity;
    }

    @Test
    public void photosFillTheFramesScaledSlotsAndSaveOpensTheShareScreen() throws Exception {
        FamilyTreeCollageActivity activity = collage(addPhoto("F", "a.png", Color.RED), addPhoto("F", "b.png", Color.GREEN));
        assertEquals(2, FamilyTreeCollageActivity.frameImages.length);
        // tree_2_1's first slot is x 5, y 30, w 40 in a 100 x 100 frame shown at the screen width.
        int side = activity.frameImageView.getWidth();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, side);
        FrameLayout.LayoutParams slot = (FrameLayout.LayoutParams) activity.frameSlots[0].getLayoutParams();
        // For a 480 px side, the slot's left margin is 5 * 480 / 100 = 24, its top margin 144 and
        // its width 192. Multiplying before dividing keeps the integer results equal to the
        // activity's own.
        assertEquals(5 * side / 100, slot.leftMargin);
        assertEquals(30 * side / 100, slot.topMargin);
        assertEquals(side * 40 / 100, FamilyTreeCollageActivity.frameImages[0].getLayoutParams().width);

        click(activity.findViewById(R.id.button_save));
        // The test waits both for savedFile to be set and for a started screen before it reads the
        // share intent.
        waitFor(() -> activity.savedFile != null && shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = nextStarted();
        assertEquals(PhotoShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imagePath"));
        // The collage is written under the app folder, and its width in pixels equals the shown
        // frame's side.
        assertTrue(saved.getPath().startsWith(com.velvebex.familyphotocollagemaker.activity.StartActivity.appFolderPath));
        assertEquals(side, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void theFrameBarSwitchesFrames() throws Exception {
        FamilyTreeCollageActivity activity = collage(addPhoto("F", "a.png", Color.RED), addPhoto("F", "b.png", Color.GREEN));
        // The background button shows the frame bar, rvFrame, whose first entry is tree_2_0.
        click(activity.findViewById(R.id.button_background));
        RecyclerView frames = activity.findViewById(R.id.rvFrame);
        settle();
        click(frames.findViewHolderForAdapterPosition(0).itemView);
        settle();
        // tree_2_0 insets its slots by 4 where tree_2_1 insets them by 5.
        assertEquals(4 * activity.frameImageView.getWidth() / 100, ((FrameLayout.LayoutParams) activity.frameSlots[0].getLayoutParams()).leftMargin);
    }

    /**
     * Down time and event time are the same, and meta state is 0. The coordinates are in the
     * receiving view's own space because the event is dispatched straight to that view.
     */
    static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void stickersAreAddedRaisedAndRemoved() throws Exception {
        FamilyTreeCollageActivity activity = collage(addPhoto("F", "a.png", Color.RED), addPhoto("F", "b.png", Color.GREEN));
        FrameLayout stickers = activity.findViewById(R.id.flSticker);
        click(activity.findViewById(R.id.button_sticker));
        RecyclerView grid = activity.findViewById(R.id.rvsticker);
        settle();
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> stickers.getChildCount() == 1);
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> stickers.getChildCount() == 2);
        View first = stickers.getChildAt(0);
        // stickerViews is private, so reflection is used to read it. The test treats its order as
        // the stacking order, with the last entry on top.
        java.lang.reflect.Field field = FamilyTreeCollageActivity.class.getDeclaredField("stickerViews");
        field.setAccessible(true);
        java.util.List<?> order = (java.util.List<?>) field.get(activity);
        // Each sticker starts centred, a third of the area wide: a touch inside it raises it.
        float middle = stickers.getWidth() / 2f;
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, middle, middle));
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, middle + 30, middle));
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, middle + 30, middle));
        assertEquals(View.GONE, FamilyTreeCollageActivity.stickerLayout.getVisibility());
        // Touching the first sticker hides the sticker picker and moves that sticker to the end of
        // the list, above the second.
        assertEquals(first, order.get(1));
        // Its delete handle now sits at its top-left corner, moved 30 px right.
        float corner = stickers.getWidth() / 3f;
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, corner + 30, corner));
        // A touch on the delete handle removes the sticker both from the layout and from
        // stickerViews, leaving only the second sticker.
        assertEquals(1, stickers.getChildCount());
        assertNotEquals(first, stickers.getChildAt(0));
        assertEquals(1, order.size());
        // A touch outside a sticker passes on.
        assertTrue(!stickers.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 2, 2)));
    }

    @Test
    public void changeImageReplacesTheSelectedSlotsPhoto() throws Exception {
        // The third photo is added to the media store but not passed to collage(), so only its id
        // is used, as the picked image.
        long third = addPhoto("F", "c.png", Color.BLUE);
        FamilyTreeCollageActivity activity = collage(addPhoto("F", "a.png", Color.RED), addPhoto("F", "b.png", Color.GREEN));
        View slot = FamilyTreeCollageActivity.frameImages[1];
        // A down and up on slot 1 selects it and shows the image edit menu.
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
        assertEquals(1, FamilyTreeCollageActivity.selectedImageIndex);
        assertEquals(View.VISIBLE, FamilyTreeCollageActivity.imageEditMenu.getVisibility());
        click(activity.findViewById(R.id.button_change_image));
        // Change image starts an ACTION_PICK request for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries the picked photo's media-store content uri, as a gallery app would
        // return it.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(third));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Only the selected slot's path changes, and handling the result hides the edit menu.
        assertTrue(activity.photoPaths.get(1).endsWith("c.png"));
        assertTrue(activity.photoPaths.get(0).endsWith("a.png"));
        assertEquals(View.GONE, FamilyTreeCollageActivity.imageEditMenu.getVisibility());
    }
}
