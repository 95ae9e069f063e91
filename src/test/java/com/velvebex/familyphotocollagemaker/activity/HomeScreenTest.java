/*
 * Robolectric tests for the home screen. Each test launches StartActivity through the package's
 * launcher intent, then checks the tiles, the permission request, the square main frame, and the
 * intents that tile clicks and the back-press rate dialog start. Shared static state in AppConfig
 * and StartActivity (typeface, collage mode, image limit, app folder) is read after launching. The
 * rate-dialog preference is cleared between dialog cases so the dialog can show again.
 */
package com.velvebex.familyphotocollagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvebex.familyphotocollagemaker.AppTest;
import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.gallery.GalleryActivity;
import com.velvebex.familyphotocollagemaker.activity.treephotoframe.FamilyTreeSelectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends AppTest {

    /**
     * Starts the activity with the same intent the launcher would use, and first asserts that this
     * intent names StartActivity, so a manifest change that moves the launcher entry fails here
     * rather than in later assertions.
     */
    StartActivity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        return start(StartActivity.class, intent);
    }

    @Test
    public void launcherShowsSixTilesWithTheAssetFontAndAppFolder() throws Exception {
        StartActivity home = launch();
        // The two arrays run in parallel: tile i must show words[i] as the text of its first child
        // view, so adding a tile means adding an entry to both arrays at the same index.
        int[] tiles = {R.id.PhotoCollage, R.id.ScrapBook, R.id.TreeCollage, R.id.MyAlbum, R.id.RateUs, R.id.ShareApp};
        String[] words = {"Photo Collage", "ScrapBook", "Tree Collage", "My Album", "Rate Us", "Share App"};
        for (int i = 0; i < tiles.length; i++) {
            View tile = home.findViewById(tiles[i]);
            assertTrue(tile.isShown());
            assertEquals(words[i], ((TextView) ((android.view.ViewGroup) tile).getChildAt(0)).getText().toString());
        }
        assertNotNull(AppConfig.typeface);
        // With the default permissions granted, launching must request no permission at all; the
        // offline test denies the camera to see a request.
        assertEquals(null, shadowOf(home).getLastRequestedPermission());
        assertTrue(StartActivity.appFolderPath.endsWith("/Family Photo Frame"));
        // Online: the ads stand-in's native request fails, so the template is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.my_template).getVisibility());
    }

    @Test
    public void offlineTheMainFrameIsASquareBackgroundAndADeniedCameraIsAskedFor() throws Exception {
        // Clearing the active network makes the device look offline for this launch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(app).denyPermissions("android.permission.CAMERA");
        StartActivity home = launch();
        // The denied camera permission must be asked for during launch, with request code 101.
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        FrameLayout frame = home.findViewById(R.id.mainframelayout);
        // Width equal to height, and also equal to the display width, means the frame is a
        // full-width square.
        assertEquals(frame.getLayoutParams().width, frame.getLayoutParams().height);
        assertEquals(home.getResources().getDisplayMetrics().widthPixels, frame.getLayoutParams().width);
        assertNotNull(((ImageView) home.findViewById(R.id.bg)).getDrawable());
    }

    @Test
    public void pickerTilesSetTheModeAndLimit() throws Exception {
        StartActivity home = launch();
        // The result is ignored so that later nextStarted() calls return only intents started by
        // the clicks.
        nextStarted();
        home.findViewById(R.id.PhotoCollage).performClick();
        assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Each click must both start the next screen and leave its mode and image limit in
        // AppConfig; the checks follow each click because the next click overwrites both values.
        assertEquals("Collage", AppConfig.collageMode);
        assertEquals(15, AppConfig.maxImageCount);
        home.findViewById(R.id.TreeCollage).performClick();
        assertEquals(FamilyTreeSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("FamilyTreeCollage", AppConfig.collageMode);
        assertEquals(2, AppConfig.maxImageCount);
        home.findViewById(R.id.ScrapBook).performClick();
        assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ScrapBook", AppConfig.collageMode);
        assertEquals(2, AppConfig.maxImageCount);
    }

    @Test
    public void albumShareAndRateTiles() throws Exception {
        StartActivity home = launch();
        nextStarted();
        home.findViewById(R.id.MyAlbum).performClick();
        assertEquals(MyAlbumActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.ShareApp).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is the message followed directly by the store URL, with nothing between
        // them.
        assertEquals(AppConfig.shareMessage + AppConfig.appStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.RateUs).performClick();
        assertEquals(AppConfig.appStoreUrl, nextStarted().getDataString());
        // With no store app the start fails and a toast says so.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.RateUs).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the flag with a default of true, so a cleared or never-written preference counts as
     * showing the dialog.
     */
    boolean showRateDialog() {
        return app.getSharedPreferences(AppRatingPrefs.PREFS, Context.MODE_PRIVATE).getBoolean(AppRatingPrefs.SHOW_RATE_DIALOG, true);
    }

    /**
     * Opens the dialog by pressing back, checks its title and message, and returns it so the
     * caller can press one of its three buttons.
     */
    AlertDialog backDialog(StartActivity home) {
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(home.getString(R.string.rate_app_message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void backRateDialogButtons() throws Exception {
        StartActivity home = launch();
        nextStarted();
        click(backDialog(home).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(AppConfig.appStoreUrl, nextStarted().getDataString());
        // The positive button opens the store and turns the rate prompt off.
        assertFalse(showRateDialog());

        // Clearing the preferences restores the default of true, so the next back press shows the
        // dialog again instead of finishing.
        app.getSharedPreferences(AppRatingPrefs.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        click(backDialog(home).getButton(AlertDialog.BUTTON_NEGATIVE));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The negative button opens a chooser around an email-type intent and also turns the
        // prompt off.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertFalse(showRateDialog());

        app.getSharedPreferences(AppRatingPrefs.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        // The neutral button finishes the activity but leaves the flag true, so the prompt returns
        // on a later back press.
        click(backDialog(home).getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(home.isFinishing());
        assertTrue(showRateDialog());
    }

    @Test
    public void smallPublicCalls() throws Exception {
        StartActivity home = launch();
        // The tile's first child is cast to MetaFont, and its typeface must be set.
        MetaFont text = (MetaFont) ((android.view.ViewGroup) home.findViewById(R.id.MyAlbum)).getChildAt(0);
        assertNotNull(text.getTypeface());
        assertNotNull(new PlaceholderDrawableProvider().getPlaceholder());
    }
}
