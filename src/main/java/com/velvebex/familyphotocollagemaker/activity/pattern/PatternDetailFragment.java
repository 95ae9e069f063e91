/*
 * Detail screen for one pattern. It shows the pattern's icon and name, a four-column grid of its
 * image URLs, and a back button. The zipUrl, name, urlList and imageUrl values come from the
 * fragment arguments on first creation or from saved state afterwards. They are read in onCreate
 * before onCreateView builds the views, and written back in onSaveInstanceState. Static helpers
 * sort files newest first and locate the app's pattern directory, creating it if needed;
 * PatternDeleteFragment builds its paths from that directory.
 */
package com.velvebex.familyphotocollagemaker.activity.pattern;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velvebex.familyphotocollagemaker.R;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class PatternDetailFragment extends Fragment {

    String imageUrl, zipUrl;
    String[] urlList;
    View downloadButton;
    View progressContainer;
    TextView downloadText;
    ProgressBar progressBar;
    String name = "";
    /**
     * One listener instance serves the buttons and tells them apart by view id.
     */
    View.OnClickListener clickListener = new PatternDetailFragment.DetailClickListener();
    Context context;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    PatternDetailAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pattern_detail, container, false);
        context = view.getContext();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_pattern_detail);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);

        // urlList was already filled in onCreate, which runs before onCreateView.
        adapter = new PatternDetailAdapter(context, urlList);
        recyclerView.setAdapter(adapter);

        // The icon and name are only shown when an image URL was supplied.
        if(imageUrl != null) {
            ImageView patternIcon = view.findViewById(R.id.image_view_pattern_detail);
            Picasso.with(context).load(Uri.parse(imageUrl)).into(patternIcon);
            TextView nameBox = view.findViewById(R.id.text_view_name_pattern_detail);
            nameBox.setText(name);
        }

        downloadText = (TextView) view.findViewById(R.id.text_view_pattern_download);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_pattern_download);
        downloadButton = view.findViewById(R.id.button_pattern_download);
        downloadButton.setOnClickListener(clickListener);

        progressContainer = view.findViewById(R.id.pattern_detail_progress_container);
        View backButton = view.findViewById(R.id.button_pattern_detail_back);
        backButton.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A new fragment takes what the opening screen put in its arguments.
        if(bundle==null)
            bundle = getArguments();
        if(bundle!=null){
            zipUrl = bundle.getString("zipUrl");
            name = bundle.getString("name");
            urlList = bundle.getStringArray("urlList");
            imageUrl = bundle.getString("imageUrl");
            // The adapter only exists once onCreateView has run, so on first creation this update
            // is skipped and the constructor receives urlList instead.
            if(adapter!=null && urlList!=null)
                adapter.setUrls(urlList);
        }
    }

    class DetailClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
                if(viewId == R.id.button_pattern_detail_back)
                    getActivity().onBackPressed();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("zipUrl", zipUrl);
        outState.putString("name", name);
        outState.putStringArray("urlList", urlList);
        outState.putString("imageUrl", imageUrl);
    }

    /**
     * Sorts the array in place, newest modification time first.
     */
    public static void sortNewestFirst(File[] files) {
        Arrays.sort(files, new ModifiedTimeComparator());
    }

    static class ModifiedTimeComparator implements Comparator<File> {

        @Override
        public int compare(File o1, File o2)
        {
            // For example, o1 modified at 200 and o2 at 100 gives -1, so o1 sorts first; equal
            // times give 0.
            if (o1.lastModified() < o2.lastModified())
                return 1;
            else if (o1.lastModified() > o2.lastModified()) {
                return -1;
            }
            else {
                return 0;
            }
        }
    }

    /**
     * Returns "<files>/pattern/<name>", or null when there is no context or no files path. mkdir
     * creates only the last folder and its result is ignored, so the File is returned whether or
     * not it already existed. With name "" this is the pattern folder itself.
     */
    public static File getPatternDir(Context context, String name){
        if(context == null)
            return null;
        File dir = context.getFilesDir();
        if(dir == null){
            // Fall back to the files folder inside the app's data directory
            String path = getFilesPath(context);
            if(path==null)
                return null;
            File file = new File(path + "/pattern/" + name);
            file.mkdir();
            return file;
        }
        File file = new File(dir.getAbsolutePath() + "/pattern/" + name);
        file.mkdir();
        return file;
    }

    public static String getFilesPath(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Builds the files folder from the package's data directory; any failure, such as the
            // package lookup throwing, yields null.
            return packageInfo.applicationInfo.dataDir + "/files";
        }
        catch (Exception e) {
            return null;
        }
    }
}
