/*
 * Robolectric tests for the collage editor and the share screen it saves into. The editor is
 * started with media-store photo ids and a scrap-book flag. Its state is also published as
 * CollageState.current, which the share screen and a later edit request reuse. The share screen's
 * home dialog chooses between editing again, going home or staying. On destroy the screen deletes
 * the saved picture and its media-store row unless keepImage was set, and it clears
 * CollageState.current.
 */
package com.velvebex.familyphotocollagemaker.activity.collageandscrapbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.AppTest;
import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;
import com.velvebex.familyphotocollagemaker.activity.PhotoShareCollageAndScrapbookActivity;
import com.velvebex.familyphotocollagemaker.activity.StartActivity;
import com.velvebex.familyphotocollagemaker.activity.treephotoframe.sticker.StickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class CollageEditorTest extends AppTest {

    CollageActivity editor(boolean scrapBook) throws Exception {
        // Both photos go into album "F" and their ids are passed in order; scrap_book chooses
        // between the grid layout and movable pieces.
        long[] ids = {addPhoto("F", "a.png", Color.RED), addPhoto("F", "b.png", Color.GREEN)};
        return start(CollageActivity.class, new Intent().putExtra("photo_id_list", ids).putExtra("scrap_book", scrapBook));
    }

    @Test
    public void collageGridBackgroundAndSaveOpenTheShareScreen() throws Exception {
        CollageActivity editor = editor(false);
        assertEquals(2, editor.collageArea.getChildCount());
        // In collage mode the pieces are plain ImageViews laid out in the area.
        assertTrue(editor.collageArea.getChildAt(0) instanceof ImageView);
        assertSame(editor.state, CollageState.current);
        RecyclerView bar = editor.findViewById(R.id.collage_backgrounds);
        // Tapping the third background cell must store position 2 in the state and give the area a
        // background.
        click(bar.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(2, editor.state.backgroundPosition);
        assertNotNull(editor.collageArea.getBackground());

        click(editor.findViewById(R.id.collage_save));
        Intent share = nextStarted();
        assertEquals(PhotoShareCollageAndScrapbookActivity.class.getName(), share.getComponent().getClassName());
        File png = new File(share.getStringExtra("imagePath"));
        // The saved PNG lands directly in the app folder and is as wide as the collage area, so
        // the save renders the area at its on-screen width.
        assertEquals(new File(StartActivity.appFolderPath), png.getParentFile());
        assertEquals(editor.collageArea.getWidth(), BitmapFactory.decodeFile(png.getPath()).getWidth());
    }

    @Test
    public void scrapBookShowsMovablePiecesAndKeepsItsStateForEditing() throws Exception {
        CollageActivity editor = editor(true);
        assertEquals(2, editor.collageArea.getChildCount());
        // In scrap-book mode the second child is a StickerView, so pieces can be moved.
        assertTrue(editor.collageArea.getChildAt(1) instanceof StickerView);
        // With editRequested set, a start without any extras must reuse the existing state object
        // and consume the flag.
        AppConfig.editRequested = true;
        CollageActivity again = start(CollageActivity.class, new Intent());
        assertSame(editor.state, again.state);
        assertFalse(AppConfig.editRequested);
    }

    /**
     * Builds the activity through a controller rather than start() so the test can drive pause,
     * stop and destroy itself later.
     */
    ActivityController<PhotoShareCollageAndScrapbookActivity> shareScreen(File picture) throws Exception {
        ActivityController<PhotoShareCollageAndScrapbookActivity> controller = Robolectric.buildActivity(
                PhotoShareCollageAndScrapbookActivity.class, new Intent().putExtra("imagePath", picture.getPath())).setup();
        settle();
        return controller;
    }

    AlertDialog editDialog(PhotoShareCollageAndScrapbookActivity share) {
        // The home button opens the edit question, and each call opens a fresh dialog, so the
        // three buttons can be tried one after another.
        click(share.findViewById(R.id.button_home));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void shareScreenAsksToEditAndDeletesThePictureWhenItCloses() throws Exception {
        File picture = writePng(new File(StartActivity.appFolderPath, "c.png"));
        long id = addPhoto("x", "y.png", Color.BLUE);
        com.android.providers.media.MediaProvider.scan(app.getContentResolver(), picture.getPath());
        // The share screen reads this state; setting it here lets the test check that destroy
        // clears it.
        CollageState.current = new CollageState(new long[]{id}, false);
        ActivityController<PhotoShareCollageAndScrapbookActivity> controller = shareScreen(picture);
        PhotoShareCollageAndScrapbookActivity share = controller.get();
        nextStarted();
        // The negative button only closes the dialog: nothing starts and the screen stays open.
        click(editDialog(share).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(share.isFinishing());
        assertNull(nextStarted());
        // The neutral button starts StartActivity; the positive button then finishes the screen
        // and sets editRequested so the editor reopens with the kept state.
        click(editDialog(share).getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(editDialog(share).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(share.isFinishing());
        assertTrue(AppConfig.editRequested);

        controller.pause().stop().destroy();
        assertFalse(picture.exists());
        // After destroy, the file must be gone and lastId must report -1 for its path.
        assertEquals(-1, lastId(picture));
        assertNull(CollageState.current);
    }

    @Test
    public void aPictureThatDoesNotDecodeLeavesTheMediaStoreAndTheScreenClosesOnce() throws Exception {
        File picture = new File(StartActivity.appFolderPath, "e.png");
        picture.getParentFile().mkdirs();
        // Three bytes do not form an image, so decoding fails on the share screen.
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        com.android.providers.media.MediaProvider.scan(app.getContentResolver(), picture.getPath());
        int[] destroyed = {0};
        // A dynamic proxy implements the lifecycle callbacks and counts only onActivityDestroyed
        // calls. The count must be exactly 1, even though both the failed decode and the test's
        // own destroy could end the screen.
        app.registerActivityLifecycleCallbacks((android.app.Application.ActivityLifecycleCallbacks) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{android.app.Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    destroyed[0] += method.getName().equals("onActivityDestroyed") ? 1 : 0;
                    return null;
                }));
        shareScreen(picture).pause().stop().destroy();
        assertFalse(picture.exists());
        assertEquals(-1, lastId(picture));
        assertEquals(1, destroyed[0]);
    }

    @Test
    public void aKeptPictureStaysAndIsDrawnInItsShape() throws Exception {
        File picture = writePng(new File(StartActivity.appFolderPath, "d.png"), Color.RED, 720, 300);
        ActivityController<PhotoShareCollageAndScrapbookActivity> controller = shareScreen(picture);
        // 720 x 300 scaled to the 360-pixel screen width gives 360 x 150.
        assertEquals("360x150", backgroundSize(controller.get().findViewById(R.id.ll_shareDrawing)));
        // Setting keepImage before destroy makes the screen leave the file in place.
        controller.get().keepImage = true;
        controller.pause().stop().destroy();
        assertTrue(picture.exists());
    }
}
