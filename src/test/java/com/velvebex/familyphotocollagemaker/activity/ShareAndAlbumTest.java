/*
 * Robolectric tests for the share screen and the album screen. Pictures are written into
 * StartActivity.appFolderPath and scanned into the media store so the album's query can find them.
 * The album is then driven through its list cells and delete dialog. The share screen is driven
 * through its buttons, with and without the target package installed. Every delete goes through
 * one helper, which taps the cell's delete button, answers the dialog and settles before any
 * assertion runs.
 */
package com.velvebex.familyphotocollagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.velvebex.familyphotocollagemaker.AppTest;
import com.velvebex.familyphotocollagemaker.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class ShareAndAlbumTest extends AppTest {

    /**
     * Writing the file alone is not enough for the album: the scan adds it to the media store,
     * which is where the album lists from.
     */
    File savedPicture(String name) throws Exception {
        File file = writePng(new File(StartActivity.appFolderPath, name));
        MediaProvider.scan(app.getContentResolver(), file.getPath());
        return file;
    }

    @Test
    public void shareScreenSharesToAnInstalledAppOnly() throws Exception {
        File picture = writePng(new File(StartActivity.appFolderPath, "a.png"), android.graphics.Color.RED, 720, 300);
        PhotoShareActivity share = start(PhotoShareActivity.class, new Intent().putExtra("imagePath", picture.getPath()));
        // Wider than the 360 x 640 screen: drawn at its width, in the picture's shape.
        assertEquals("360x150", backgroundSize(share.findViewById(R.id.ll_shareDrawing)));
        nextStarted();
        share.findViewById(R.id.btn_whatsapp).performClick();
        assertEquals(share.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        // With the package missing, the button shows a toast and starts nothing, so no intent is
        // queued.
        assertEquals(null, nextStarted());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        share.findViewById(R.id.btn_whatsapp).performClick();
        // The click starts a wrapper intent whose EXTRA_INTENT carries the real send intent,
        // addressed to the installed package.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("com.velvebex.familyphotocollagemaker.provider", stream.getAuthority());

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The generic share button builds the same kind of chooser but leaves the inner intent
        // without a package, so any app can take it.
        assertEquals(null, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        share.findViewById(R.id.button_back).performClick();
        assertTrue(share.isFinishing());
    }

    MyAlbumActivity album() throws Exception {
        MyAlbumActivity album = start(MyAlbumActivity.class, new Intent());
        // Loading is asynchronous, so this waits until either the adapter exists or the empty view
        // is shown; settle() then lets remaining work finish.
        waitFor(() -> album.adapter != null || MyAlbumActivity.noDataLayout.getVisibility() == View.VISIBLE);
        settle();
        return album;
    }

    /**
     * Position is the cell's adapter position; button is the id of the dialog view to click,
     * R.id.ok or R.id.cancel.
     */
    void delete(RecyclerView list, int position, int button) throws Exception {
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btndelete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(button));
        settle();
    }

    @Test
    public void albumListsOpensAndDeletesSavedPictures() throws Exception {
        File first = savedPicture("a.png");
        File second = savedPicture("b.png");
        MyAlbumActivity album = album();
        RecyclerView list = album.findViewById(R.id.family_recycler);
        assertEquals(2, list.getAdapter().getItemCount());

        // Cell 1 must open the second picture, which pins the list order to a.png then b.png for
        // these two files.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_item_video_thumb));
        Intent open = nextStarted();
        assertEquals(PhotoShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second.getPath(), open.getStringExtra("imagePath"));

        // Cancel keeps the file; ok removes both the file and the cell, and loadAlbums confirms
        // that the media store now lists one picture.
        delete(list, 0, R.id.cancel);
        assertTrue(first.exists());
        delete(list, 0, R.id.ok);
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, MyAlbumActivity.loadAlbums(app, StartActivity.appFolderPath).size());
        // The remaining cell now sits at position 0 and deletes its own picture.
        delete(list, 0, R.id.ok);
        assertFalse(second.exists());
        assertEquals(View.VISIBLE, MyAlbumActivity.noDataLayout.getVisibility());
    }

    @Test
    public void aDeleteThatFailsKeepsTheCellAndTheCellsAfterIt() throws Exception {
        File first = savedPicture("a.png");
        File second = savedPicture("b.png");
        MyAlbumActivity album = album();
        RecyclerView list = album.findViewById(R.id.family_recycler);
        // Removing the file behind cell 0 beforehand makes its delete fail: the count stays 2, and
        // cell 1 can still delete its own picture.
        assertTrue(first.delete());
        delete(list, 0, R.id.ok);
        assertEquals(2, list.getAdapter().getItemCount());
        delete(list, 1, R.id.ok);
        assertFalse(second.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void albumMatchesTheFolderPrefixAndShowsTheEmptyView() throws Exception {
        savedPicture("x/inner.png");
        File other = writePng(new File(StartActivity.appFolderPath + " Old", "c.png"));
        MediaProvider.scan(app.getContentResolver(), other.getPath());
        // With a trailing slash, only files inside the folder match, including those in its
        // sub-folder, which gives one item named "inner" without its extension. Without the slash
        // the path is also a prefix of the sibling " Old" folder, so both pictures match.
        ArrayList<PhotoItem> items = MyAlbumActivity.loadAlbums(app, StartActivity.appFolderPath + "/");
        assertEquals(1, items.size());
        assertEquals("inner", items.get(0).name);
        assertEquals(2, MyAlbumActivity.loadAlbums(app, StartActivity.appFolderPath).size());

        // Pointing the shared folder path at a folder with no scanned pictures makes the album
        // show its empty layout.
        StartActivity.appFolderPath = StartActivity.appFolderPath + "/empty";
        album();
        assertEquals(View.VISIBLE, MyAlbumActivity.noDataLayout.getVisibility());
    }
}
