/*
 * Base for Robolectric tests of the app on a 360 by 640 dp screen with native graphics. Before
 * each test, setUpApp registers MediaProvider for the media authority, grants camera and storage
 * permissions and resets the static AppConfig and CollageState fields, so no test sees values left
 * by an earlier one. Subclasses then create PNG photos known to the media store with addPhoto,
 * start activities with start, and move time on with click, settle and waitFor, because work
 * posted to the main looper runs only when the test idles it.
 */
package com.velvebex.familyphotocollagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.android.providers.media.MediaProvider;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;
import com.velvebex.familyphotocollagemaker.activity.StartActivity;
import com.velvebex.familyphotocollagemaker.activity.collageandscrapbook.CollageState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the media store stand-in, photo files, and a settled main looper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(app).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Static fields outlive a test, so each one is set back to a fixed starting value here.
        AppConfig.collageMode = null;
        AppConfig.maxImageCount = 15;
        AppConfig.photoCount = 0;
        AppConfig.frameNumber = "0";
        AppConfig.editRequested = false;
        CollageState.current = null;
        // Points StartActivity's static folder path at a folder under the external storage
        // directory.
        StartActivity.appFolderPath = Environment.getExternalStorageDirectory() + File.separator + "Family Photo Frame";
    }

    /** Writes a PNG under Pictures/folder, registers it with the media store and returns its id. */
    protected long addPhoto(String folder, String name, int color) throws Exception {
        // The name may hold further sub-folders after folder; writePng creates all missing
        // parents.
        File file = writePng(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder + "/" + name), color);
        MediaProvider.scan(app.getContentResolver(), file.getPath());
        // Returns -1 when the scan left no row for this path.
        return lastId(file);
    }

    protected long lastId(File file) {
        try (android.database.Cursor c = app.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{file.getPath()}, null)) {
            // Matches on the exact _data path; with no matching row the result is -1.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    protected static File writePng(File file, int color) throws Exception {
        // Default size of 120 by 90 pixels.
        return writePng(file, color, 120, 90);
    }

    protected static File writePng(File file, int color, int width, int height) throws Exception {
        // Creates any missing parent folders before the stream is opened.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static File writePng(File file) throws Exception {
        return writePng(file, Color.RED);
    }

    /** The size of the bitmap that a view shows as its background. */
    protected static String backgroundSize(android.view.View view) {
        // Throws ClassCastException when the background is not a BitmapDrawable.
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getBackground()).getBitmap();
        // Gives, for example, "120x90" for a bitmap from writePng's default size.
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 200 rounds, each advancing the looper 20 ms and sleeping 10 ms so other threads
        // can finish; if the condition never holds it returns after them without failing.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A final idle runs whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void settle() throws Exception {
        // A fixed 15 rounds, 300 ms of looper time, with no condition to end sooner.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    protected static void click(android.view.View view) {
        view.performClick();
        // Idling right after the click runs what the click posted before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // setup takes the activity through create, start, post-create, resume and visible before
        // the looper is settled.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected Intent nextStarted() {
        // Returns the next recorded startActivity intent and removes it from the record, or null
        // when none is left.
        return shadowOf(app).getNextStartedActivity();
    }
}
