/*
 * Robolectric tests for the pattern screens opened from the collage editor. Before each test, two
 * pattern folders are written under the app's files directory and an editor is started with one
 * photo. The tests open either the delete list or the detail page as the fragment tagged
 * "patternFragment", and read AppState.sdPaths, which lists the folders by name.
 */
package com.velvebex.familyphotocollagemaker.activity.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.AppTest;
import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.collageandscrapbook.CollageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class PatternScreensTest extends AppTest {
    CollageActivity editor;
    File hearts;
    File stripes;

    @Before
    public void makePatterns() throws Exception {
        File root = new File(app.getFilesDir(), "pattern");
        hearts = new File(root, "hearts");
        writePng(new File(hearts, "preview.png"), Color.MAGENTA);
        writePng(new File(hearts, "h1.png"), Color.RED);
        writePng(new File(hearts, "h2.png"), Color.YELLOW);
        // A sub-folder holding its own image lets the tests check both recursive deletion and that
        // the detail counts no sub-folder.
        writePng(new File(hearts, "more/h3.png"), Color.CYAN);
        stripes = new File(root, "stripes");
        writePng(new File(stripes, "icon.png"), Color.GREEN);
        writePng(new File(stripes, "s1.png"), Color.BLUE);
        long[] ids = {addPhoto("F", "a.png", Color.RED)};
        editor = start(CollageActivity.class, new Intent().putExtra("photo_id_list", ids));
    }

    Fragment shown() {
        // Returns null when no pattern fragment is attached, which the back-button checks rely on.
        return editor.getSupportFragmentManager().findFragmentByTag("patternFragment");
    }

    RecyclerView list(int id) {
        return shown().getView().findViewById(id);
    }

    /**
     * Taps a row's delete button, answers the AlertDialog with the given DialogInterface button,
     * then settles.
     */
    void deleteRow(int position, int answer) throws Exception {
        click(list(R.id.my_recycler_view).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pattern_delete_row_button));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer));
        settle();
    }

    @Test
    public void theListDeletesAFolderOnlyAfterYes() throws Exception {
        click(editor.findViewById(R.id.collage_pattern_delete));
        settle();
        assertEquals(2, list(R.id.my_recycler_view).getAdapter().getItemCount());
        String first = AppState.sdPaths.get(0);
        // The order of sdPaths is not fixed, so the folder expected to vanish is chosen from its
        // first entry.
        File folder = first.equals("hearts") ? hearts : stripes;
        // The negative answer keeps the folder; the positive answer removes it, its row and its
        // sdPaths entry.
        deleteRow(0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(folder.exists());
        deleteRow(0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(folder.exists());
        assertEquals(1, list(R.id.my_recycler_view).getAdapter().getItemCount());
        assertEquals(1, AppState.sdPaths.size());
        click(shown().getView().findViewById(R.id.button_pattern_online_back));
        settle();
        assertNull(shown());
    }

    @Test
    public void deletingAFolderTakesItsSubFoldersToo() {
        // hearts holds the nested "more" folder, so a true result and a missing folder show that
        // nested content is removed as well.
        assertTrue(PatternDeleteFragment.deleteRecursively(hearts));
        assertFalse(hearts.exists());
    }

    @Test
    public void theDetailShowsAPatternsNameAndImages() throws Exception {
        click(editor.findViewById(R.id.collage_pattern_list));
        settle();
        RecyclerView bar = editor.findViewById(R.id.collage_patterns);
        // Found by name, because bar positions follow the order of sdPaths.
        int position = AppState.sdPaths.indexOf("hearts");
        click(bar.findViewHolderForAdapterPosition(position).itemView);
        settle();
        assertEquals("hearts", ((TextView) shown().getView().findViewById(R.id.text_view_name_pattern_detail)).getText().toString());
        // h1 and h2; the preview is shown apart and the sub-folder is no image.
        assertEquals(2, list(R.id.recycler_view_pattern_detail).getAdapter().getItemCount());
        click(shown().getView().findViewById(R.id.button_pattern_detail_back));
        settle();
        assertNull(shown());
    }
}
