/*
 * Runs as one JUnit test: start prepares the environment from system properties, opens the
 * launcher activity, then carries out each tap step and saves a screenshot after it. Opened
 * activities are kept on backStack as ActivityControllers; open pauses and stops the top one
 * before pushing the new one, and tap pops a finishing activity and restarts the one below, so
 * current is always the top of the stack. After each step, tap opens any started intent aimed at
 * this package and only logs the rest, and settle passes the paths the app asked to scan to
 * MediaProvider, so newly saved images can be queried by later steps.
 */
package com.velvebex.familyphotocollagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's start command (see README): runs the manifest's launcher activity under Robolectric
 * with the media store stand-in registered and filled with the image files of -Dphotos (copied,
 * with their sub-folders, under the device's Pictures folder) and with the pattern folders of
 * -Dpatterns copied under files/pattern, then carries out -Dtaps, a comma
 * list of steps: a view id name to click, "id#N" to click item N of that list or grid,
 * "touch:X:Y" to tap the screen at pixel X, Y ("touch:X:Y:X2:Y2" drags on to X2, Y2), "pick:NAME" to answer a photo pick with the photo
 * of that file name, "back",
 * "positive", "negative" or "neutral" for the open dialog's buttons. -Dapps names installed
 * apps (package names). Each step's screen is saved
 * as target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Paths already passed to MediaProvider.scan by settle, so each saved path is scanned only
     * once.
     */
    final Set<String> scanned = new HashSet<>();
    /**
     * Controllers of the opened activities, newest on top.
     */
    final Deque<ActivityController<? extends Activity>> backStack = new ArrayDeque<>();
    Activity current;
    /**
     * Number of toasts already logged, so only new ones are printed.
     */
    int toasts;

    @Test
    public void start() throws Exception {
        // Registered before the photos are copied, because copy scans each copied image into it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        String photos = System.getProperty("photos", "");
        // A value starting with $ counts as unset, like an empty one; the same check is used for
        // apps, patterns and taps.
        if (!photos.isEmpty() && !photos.startsWith("$")) {
            // Copies into Pictures under the folder's own last name, keeping sub-folders and
            // scanning every image.
            copy(new File(photos), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(photos).getName()), true);
        }
        // As on a device: an intent no app handles fails, the share sheet is there, no store app
        // is, and the apps of -Dapps (package names) are installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each action is registered three ways, with the text/plain type, bare, and with the
        // images content URI, so these intents resolve however the app builds them.
        for (String action : new String[]{Intent.ACTION_CHOOSER, Intent.ACTION_SEND, Intent.ACTION_PICK}) {
            ResolveInfo sheet = new ResolveInfo();
            sheet.activityInfo = new ActivityInfo();
            sheet.activityInfo.packageName = "android";
            sheet.activityInfo.name = "ShareSheet";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(action).setType("text/plain"), sheet);
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(action), sheet);
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), sheet);
        }
        // Each non-empty name is installed as a bare PackageInfo with only its package name.
        for (String app : System.getProperty("apps", "").split(",")) {
            if (!app.isEmpty() && !app.startsWith("$")) {
                PackageInfo info = new PackageInfo();
                info.packageName = app;
                shadowOf(context.getPackageManager()).installPackage(info);
            }
        }
        String patterns = System.getProperty("patterns", "");
        if (!patterns.isEmpty() && !patterns.startsWith("$")) {
            // Not scanned: pattern files go under the app's private files folder, not into the
            // media store.
            copy(new File(patterns), new File(context.getFilesDir(), "pattern"), false);
        }
        // The launcher activity declared in the manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open(launch);
        // screen-0 shows the launch screen before any step.
        screenshot(0);
        String taps = System.getProperty("taps", "");
        int step = 1;
        // Empty entries are skipped without using a number, so screen numbers count only the steps
        // carried out.
        for (String tap : taps.startsWith("$") ? new String[0] : taps.split(",")) {
            if (!tap.isEmpty()) {
                System.out.println("step " + step + ": " + tap + " on " + current.getClass().getSimpleName());
                tap(tap.trim());
                settle();
                screenshot(step++);
            }
        }
    }

    /**
     * Walks folders recursively and copies only png, jpg and jpeg files, in any letter case; other
     * files are skipped and no folder is made for them.
     */
    void copy(File from, File to, boolean scan) throws Exception {
        if (from.isDirectory()) {
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()), scan);
            }
        } else if (from.getName().matches("(?i).*\\.(png|jpe?g)")) {
            to.getParentFile().mkdirs();
            // Files.copy throws when the target already exists, so copying onto storage that
            // already holds the file fails.
            Files.copy(from.toPath(), to.toPath());
            if (scan) {
                MediaProvider.scan(context.getContentResolver(), to.getPath());
            }
        }
    }

    void open(Intent intent) throws Exception {
        // Needs an explicit component; tap passes only intents whose component is in this package.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!backStack.isEmpty()) {
            // The previous top is paused and stopped before the new activity is set up.
            backStack.peek().pause().stop();
        }
        // setup creates, starts and resumes the new activity and makes it visible.
        backStack.push(Robolectric.buildActivity(type, intent).setup());
        current = backStack.peek().get();
        settle();
    }

    void tap(String tap) throws Exception {
        // Dialog state is read before acting, so button words and id lookups apply to a dialog
        // open at the start of the step.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogOpen = dialog != null && dialog.isShowing();
        if (tap.equals("back")) {
            current.onBackPressed();
        } else if (tap.startsWith("touch:")) {
            // A three-part touch:X:Y is extended by repeating its :X:Y part, making a drag of zero
            // length; for example touch:10:20 becomes touch:10:20:10:20.
            String[] at = (tap + (tap.split(":").length == 3 ? tap.substring(5) : "")).split(":");
            long now = SystemClock.uptimeMillis();
            // A drag moves a tenth of the way first, which a list takes to start scrolling, and
            // rests at its end before it lifts, so that it does not fling.
            float x = Float.parseFloat(at[1]), y = Float.parseFloat(at[2]);
            float dx = Float.parseFloat(at[3]) - x, dy = Float.parseFloat(at[4]) - y;
            boolean drag = dx != 0 || dy != 0;
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            // Fraction of the way for each event: down at the start, a move at a tenth, then two
            // moves and the lift at the end.
            float[] shares = {0, 0.1f, 1, 1, 1};
            for (int i = 0; i < 5; i++) {
                // Drag events are stamped 0, 100 and 200 ms after the down, then 1000 ms for the
                // last move and the lift; a plain tap sends all five at one instant with no
                // offset.
                long time = drag ? now + (i < 3 ? 100 * i : 1000) : now;
                // Sent to the decor view, so the window's normal hit testing picks the view under
                // the point.
                current.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, time, actions[i],
                        x + shares[i] * dx, y + shares[i] * dy, 0));
            }
        } else if (tap.startsWith("pick:")) {
            // Answers the latest pending startActivityForResult of the current activity.
            Intent pick = shadowOf(current).getNextStartedActivityForResult().intent;
            try (Cursor row = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"}, "_display_name = ?", new String[]{tap.substring(5)}, null)) {
                // Uses the first media row whose display name matches, and returns its content URI
                // as the result's data.
                row.moveToFirst();
                shadowOf(current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0))));
            }
        } else if (dialogOpen && tap.matches("positive|negative|neutral")) {
            // Maps the word to the button constant, then clicks that button on either a platform
            // or an AppCompat AlertDialog.
            int which = tap.equals("positive") ? AlertDialog.BUTTON_POSITIVE : tap.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                    : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        } else {
            // "id#N" splits into the id name and a position; a plain name has one part.
            String[] parts = tap.split("#");
            int id = context.getResources().getIdentifier(parts[0], "id", context.getPackageName());
            // An open dialog's views are searched first, then the activity's.
            View view = dialogOpen ? dialog.findViewById(id) : null;
            if (view == null) {
                view = current.findViewById(id);
            }
            if (view == null) {
                throw new IllegalArgumentException("no view " + tap + " on " + current.getClass().getSimpleName());
            }
            // A plain name clicks the view; with a position, an AdapterView clicks its item and
            // any other view is taken as a RecyclerView whose holder at that position must already
            // be laid out.
            if (parts.length == 1) {
                view.performClick();
            } else if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                int position = Integer.parseInt(parts[1]);
                // An AdapterView has children only for rows on screen, so the child index is the
                // position minus the first visible one.
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
            } else {
                ((RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(parts[1])).itemView.performClick();
            }
        }
        // Settles before looking at what the step caused.
        settle();
        // Only toasts shown since the last check are logged, and only the latest one's text.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        // Only intents aimed at this package are opened; anything else, such as the share sheet,
        // is logged and left alone.
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(context.getPackageName())) {
            open(next);
        } else if (next != null) {
            System.out.println("started outside the app: " + next);
        }
        // A finishing activity is destroyed and the one below is restarted and resumed; the last
        // activity on the stack stays current even when it finishes.
        if (current.isFinishing() && backStack.size() > 1) {
            System.out.println(current.getClass().getSimpleName() + " finished");
            backStack.pop().pause().stop().destroy();
            current = backStack.peek().restart().resume().get();
            settle();
        }
    }

    /** Lets the main looper, background tasks and image loaders finish, then plays the media scanner. */
    void settle() throws Exception {
        // 30 rounds of 50 ms looper time with 20 ms real sleeps, giving worker threads and image
        // loaders time to post their results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // ShadowMediaScannerConnection only records the paths the app asked to scan, so each new
        // one is scanned into MediaProvider here.
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            if (scanned.add(path)) {
                MediaProvider.scan(context.getContentResolver(), path);
            }
        }
        // A final idle runs what the scans and the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void screenshot(int step) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Draws the open dialog's window if there is one, otherwise the activity's, so a dialog's
        // screen shows only the dialog.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        // At least 1 by 1 pixel, because createBitmap rejects a zero size, as a root that is not
        // laid out yet would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder has to exist for
        // the stream to open.
        File out = new File(System.getProperty("user.dir"), "target/screen-" + step + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen " + step + " (" + current.getClass().getSimpleName() + "): " + out);
    }
}
