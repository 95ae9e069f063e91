/*
 * Screen for deleting downloaded patterns. It turns the folder names in AppState.sdPaths into full
 * paths under the pattern directory, lists them with PatternDeleteAdapter, and asks for
 * confirmation when a row's delete button is tapped. Confirming removes the folder and its
 * contents from disk. It then drops the matching name from AppState.sdPaths, rebuilds the path
 * list and refreshes the adapter. AppState.sdPaths is saved to and restored from the instance
 * bundle under "sdList", and paths is always rebuilt from it in the same order.
 */
package com.velvebex.familyphotocollagemaker.activity.pattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.familyphotocollagemaker.R;

import java.io.File;
import java.util.ArrayList;

public class PatternDeleteFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * This same list object is handed to the adapter, so loadPaths refills what the adapter shows.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private PatternDeleteAdapter adapter;
    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pattern_delete, container, false);
        context = view.getContext();

        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Must run before the adapter is created so the first layout has rows.
        loadPaths();

        adapter = new PatternDeleteAdapter(context, paths);
        adapter.setListener(new DeleteRequestListener());
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.button_pattern_online_back).setOnClickListener(new BackClickListener());
        return view;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle bundle) {
        super.onActivityCreated(bundle);
        // On recreation the saved names replace AppState.sdPaths; onCreate runs before
        // onCreateView, so loadPaths then builds paths from the restored list.
        if(bundle!=null)
            AppState.sdPaths = bundle.getStringArrayList("sdList");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("sdList",AppState.sdPaths);
    }

    class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Rebuilds paths in the order of AppState.sdPaths. getPatternDir with an empty name gives the
     * pattern folder itself, so a stored name "abc" becomes ".../files/pattern/abc". With no
     * stored names, the list stays empty.
     */
    void loadPaths()
    {
        paths.clear();
        if(AppState.sdPaths != null&&AppState.sdPaths.size()>0){
            for(int i=0;i<AppState.sdPaths.size();i++){
                File dir = PatternDetailFragment.getPatternDir(getActivity(), "");
                paths.add(dir + "/" + AppState.sdPaths.get(i));
            }
        }
    }

    /**
     * Does nothing itself; the dialog closes on its own when the button is pressed.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        }
    }

    class DeleteRequestListener implements PatternDeleteAdapter.OnRowDeleteListener{

        @Override
        public void onDeleteClicked(final int position) {
            // The adapter's list is this fragment's paths, so the position indexes both.
            confirmDelete(adapter.paths.get(position), position);
        }
    }

    @SuppressLint("ResourceType")
    private void confirmDelete(final String path, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.save_image_message));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(path);
                // If the folder is already gone or deletion fails, AppState.sdPaths and the rows
                // are left as they were.
                if(file.exists()){
                    if(deleteRecursively(file)){
                        // The same position is valid in AppState.sdPaths because paths was built
                        // from it index by index.
                        AppState.sdPaths.remove(position);
                        loadPaths();
                        adapter.setPaths(paths);
                        adapter.notifyDataSetChanged();
                    }

                }
            }});
        builder.setNegativeButton(getString(android.R.string.cancel), new PatternDeleteFragment.CancelClickListener());
        builder.create().show();
    }

    /**
     * Children are deleted depth-first and their results are ignored. The return value only says
     * whether the given file or folder itself was removed, which fails for a folder if any child
     * is left inside.
     */
    public static boolean deleteRecursively(File file) {

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files)
                deleteRecursively(child);
        }
        return file.delete();
    }
}
