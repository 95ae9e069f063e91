/*
 * Shows one sticker group at a time in a grid, with a drawer list to switch groups, and collects
 * the user's picks for a host that sets a StickerSelectionListener. onCreateView builds the
 * header, buttons and drawer; onActivityCreated then builds the grid, which needs the finished
 * view, and opens the drawer shortly after. Each grid tap toggles a Sticker's selectionCount
 * between 0 and 1 and mirrors it in selectedStickers, capped at 12 together with baseSelectedCount
 * from the host. OK hands the picks to the listener unless some are flagged selected, and back
 * either opens the drawer or cancels.
 */
package com.velvebex.familyphotocollagemaker.activity.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Group index shown when the grid is first built and checked in the drawer; being static, it
     * is shared by every instance. With 2, StickerCatalog.GROUPS needs at least three groups.
     */
    public static int selectedCategory = 2;
    private View rootView;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    DrawerLayout drawerLayout;
    StickerGridAdapter stickerAdapter;
    ListView drawerList;
    GalleryCategory[] galleryCategories;
    Sticker[][] stickerGroups;
    /**
     * Incremented at OK for each pick whose selected flag is set; while it is above zero the
     * listener is not called at OK, and DelayedReturnRunnable later hides the progress view and
     * removes the fragment.
     */
    int pendingDownloads = 0;
    GridView gridView;
    /**
     * Index of the group the grid now shows; DrawerItemClickListener skips the swap when the
     * tapped position equals it.
     */
    int currentCategory = selectedCategory;
    TextView headerText;
    StickerSelectionListener listener;
    StickerGalleryFragment selfFragment = this;
    Activity activity;
    Button okButton;
    Button backButton;
    View progressView;
    Context context;
    /**
     * Screen x of the toggle's right edge, in pixels; zero until measured, which makes
     * onDrawerSlide measure it first.
     */
    int toggleOffset = 0;
    ImageView toggleButton;
    float toggleTranslationX = 0;

    View.OnClickListener clickListener = new ButtonClickListener();
    /**
     * Picks in tap order. A sticker is added only when its count goes from 0 to 1 and removed when
     * it goes back, so none appears twice.
     */
    List<Sticker> selectedStickers = new ArrayList<>();
    /**
     * Stickers already on the host's canvas, set by updateSelectedCount; added to the picks for
     * both the 12 limit and the header count.
     */
    int baseSelectedCount = 0;
	@Override
    public void onResume(){
        super.onResume();
    }
	@Override
    public void onPause(){
        super.onPause();
    } 
    /**
     * Runs 30 s after OK. It acts only if some picked sticker was flagged selected, and removes
     * the fragment only while getActivity() still returns a host.
     */
    class DelayedReturnRunnable implements Runnable {
        @SuppressLint("WrongConstant") 
		@Override
        public void run(){
            if (pendingDownloads > 0) {
                if (progressView != null) {
                    progressView.setVisibility(View.INVISIBLE);
                }
                if (getActivity() != null) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.remove(selfFragment);
                    // The host may have saved its state in the 30 s since OK.
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }
    /**
     * Shared by the header, back and OK; a tap on the header matches neither id and does nothing.
     */
    class ButtonClickListener implements View.OnClickListener {
        @SuppressLint("WrongConstant") 
		@Override
        public void onClick(View v){
            int id = v.getId();
            if (id == R.id.sticker_gallery_back) {
                handleBack();
            }
            if (id == R.id.sticker_gallery_ok) {
                // Close the gallery if downloads are still pending after the delay
                new Handler().postDelayed(new DelayedReturnRunnable(), 30000);
                // Counts are reset in every group, not just the shown one, so the next opening
                // starts with no marks; the selected flag is left as is.
                for (Sticker[] stickerGroup : stickerGroups) {
                    for (Sticker s : stickerGroup) {
                        s.selectionCount = 0;
                    }
                }
                int count = selectedStickers.size();
                // The picks are copied to an array because the list is cleared next and the array
                // is what the listener receives; three picks give an array of length 3.
                Sticker[] picks = new Sticker[count];
                for (int i = 0; i < count; i++) {
                    picks[i] = selectedStickers.get(i);
                }
                selectedStickers.clear();
                // Without a listener the picks are dropped and the fragment is simply removed;
                // this needs getActivity() to be non-null.
                if(listener == null){
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.remove(selfFragment);
                    transaction.commit();
                    return;
                }
                // Each pick flagged selected shows the progress view and adds one to
                // pendingDownloads.
                for (int i = 0; i < count; i++) {
                    if (picks[i].selected) {
                        if (progressView.getVisibility() != View.VISIBLE) {
                            progressView.setVisibility(View.VISIBLE);
                        }
                        pendingDownloads++;
                    }
                }
                // Only with nothing pending are the picks delivered now, with the progress view
                // hidden first.
                if (pendingDownloads <= 0) {
                    if (progressView != null) {
                        progressView.setVisibility(View.INVISIBLE);
                    }
                    if (listener != null) {
                        listener.onStickersSelected(picks);
                    } else {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.remove(selfFragment);
                        transaction.commit();
                    }
                }
            }
        }
    }

    /**
     * If drawerLayout.isDrawerOpen(Gravity.LEFT) is false this only calls openDrawer on the drawer
     * list. Otherwise it
     * discards all picks and needs a non-null listener.
     */
    public void handleBack(){
        if (drawerLayout.isDrawerOpen(Gravity.LEFT) == false) {
            drawerLayout.openDrawer(drawerList);
        } else {
            // All groups are reset because picks can come from several categories.
            for (Sticker[] stickerGroup : stickerGroups) {
                for (Sticker s : stickerGroup) {
                    s.selectionCount = 0;
                }
            }
            selectedStickers.clear();
            listener.onCancel();
        }
    }

    private void applyHeaderFont(){
        headerText.setTypeface(AppConfig.typeface);
    }
    /**
     * Builds a Sticker for each resource id in StickerCatalog.GROUPS, keeping its group shape;
     * fresh objects start unselected with count 0. Called lazily by setupGrid and the drawer
     * listener when stickerGroups is null.
     */
    private void loadStickerGroups(){
        int numGroups = StickerCatalog.GROUPS.length;
        stickerGroups = new Sticker[numGroups][];
        for (int grp = 0; grp < numGroups; grp++) {
            int numItems = StickerCatalog.GROUPS[grp].length;
            stickerGroups[grp] = new Sticker[numItems];
            for (int i = 0; i < numItems; i++) {
                stickerGroups[grp][i] = new Sticker(StickerCatalog.GROUPS[grp][i]);
            }
            Log.i("stickerSize", String.valueOf(selectedStickers.size()));
        }
    }

    /**
     * Needs the view from getView(), which is why it runs in onActivityCreated() and not while
     * the view is being inflated.
     */
    private void setupGrid(){
        gridView = (GridView) getView().findViewById(R.id.gridView);
        if (stickerGroups == null) {
            loadStickerGroups();
        }
        // The adapter holds the same Sticker objects as stickerGroups, so count changes made in
        // onItemClick show on the next getView.
        stickerAdapter = new StickerGridAdapter(context, stickerGroups[selectedCategory], gridView);
        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(this);
    }
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_sticker_gallery, container, false);
        progressView = rootView.findViewById(R.id.progress_download);
        if (null != this.progressView) {
            this.progressView.setVisibility(View.INVISIBLE);
        }
        headerText = rootView.findViewById(R.id.textView_header);
        // The header starts from selected_zero formatted with the 12-sticker limit;
        // updateSelectedCount and onItemClick later replace it.
        headerText.setText(String.format(getString(R.string.selected_zero), 12));
        headerText.setOnClickListener(clickListener);

        backButton = rootView.findViewById(R.id.sticker_gallery_back);
        backButton.setTypeface(AppConfig.typeface);
        backButton.setOnClickListener(clickListener);

        okButton = rootView.findViewById(R.id.sticker_gallery_ok);
        okButton.setTypeface(AppConfig.typeface);
        okButton.setOnClickListener(clickListener);

        toggleButton = rootView.findViewById(R.id.toggle_button);
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_galler_toggle);
        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_gallery_toggle);
        slideInAnimation.setFillAfter(true);
        slideOutAnimation.setFillAfter(true);

        toggleButton.setOnTouchListener(new DrawerTouchListener());
        // Posted so the offset is measured after layout; before that getWidth() returns 0.
        toggleButton.post(new ToggleOffsetRunnable());

        initGalleryCategories();

        GalleryDrawerAdapter drawAdapter = new GalleryDrawerAdapter(getActivity(), galleryCategories);
        drawerLayout = rootView.findViewById(R.id.layout_gallery_fragment_drawer);
        drawerList = rootView.findViewById(R.id.drawer);
        drawerList.setAdapter(drawAdapter);
        drawerList.setItemChecked(selectedCategory, true);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        // This listener moves the toggle along with the drawer as it slides.
        drawerLayout.setDrawerListener(new DrawerToggleListener());

        applyHeaderFont();

        return rootView;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        this.activity = getActivity();
    }
    /**
     * onStickersSelected receives the picks made since the last OK or back; onCancel is called
     * when back is pressed while the drawer is open.
     */
    public interface StickerSelectionListener {
        void onStickersSelected(Sticker[] stickers);
        void onCancel();
    }
    /**
     * The manager sets this right after committing the add, before the fragment's view exists.
     */
    public void setListener(StickerSelectionListener listener){ this.listener = listener; }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(gridView != null && !hidden){
            stickerAdapter.notifyDataSetChanged();
            gridView.invalidateViews();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        setupGrid();
        if(drawerLayout != null){
            // Opens the drawer 600 ms after setup.
            drawerLayout.postDelayed(new DrawerOpenRunnable(), 600);
        }
    }
    class DrawerOpenRunnable implements Runnable {

        @Override
        public void run(){
            drawerLayout.openDrawer(drawerList);
        }
    }
    /**
     * Stores the host's count, then shows it plus the current picks: 5 on the canvas and 2 picked
     * give 7 before the formatted suffix. Called before onCreateView, as right after the manager
     * commits the add, headerText is null and only the count is stored for the limit check.
     */
    public void updateSelectedCount(int numStickers){
        baseSelectedCount = numStickers;
        if(headerText != null) {
            StringBuilder sb = new StringBuilder();
			sb.append(numStickers + selectedStickers.size());
            sb.append(String.format(getString(R.string.sticker_items_selected), 12));
			headerText.setText(sb.toString());
        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Needs no code: a positive dialog button dismisses the dialog on its own.
     */
    class EmptyDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which){

        }
    }
    @SuppressLint("ResourceType")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The check runs before the toggle. Once the total reaches 12, tapping a new sticker
        // shows the dialog; an already picked one is still unpicked.
        if(baseSelectedCount+selectedStickers.size() >= 12 && stickerAdapter.stickers[position].selectionCount == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(String.format(getString(R.string.sticker_choose_limit), 12));
            builder.setPositiveButton(getString(android.R.string.ok), new EmptyDialogClickListener());
            builder.create().show();
            return;
        }
        // The count alternates between 0 and 1 on each tap.
        if(stickerAdapter.stickers[position].selectionCount == 0){
            stickerAdapter.stickers[position].selectionCount++;
        } else {
            stickerAdapter.stickers[position].selectionCount = 0;
        }
        // The mark is flipped on the tapped cell's own view instead of redrawing the grid; each
        // check changes it only when it is out of step with the new count.
        ImageView iView = view.findViewById(R.id.image_view_item_selected);

        if(iView.getVisibility() == View.INVISIBLE && stickerAdapter.stickers[position].selectionCount == 1) {
            iView.setVisibility(View.VISIBLE);
        }
        if(iView.getVisibility() == View.VISIBLE && stickerAdapter.stickers[position].selectionCount == 0) {
            iView.setVisibility(View.INVISIBLE);
        }
        Sticker selectedSticker = stickerAdapter.stickers[position];
        // List order follows taps; removal finds the first entry with the same reference and
        // stops.
        if(stickerAdapter.stickers[position].selectionCount == 1) {
            selectedStickers.add(stickerAdapter.stickers[position]);
        } else {
            for(int stk = 0; stk < selectedStickers.size(); stk++){
                if(selectedStickers.get(stk) == selectedSticker){
                    selectedStickers.remove(stk);
                    break;
                }
            }
        }
        // Header total after the tap; with 10 on the canvas and 2 picked it reads 12, and the next
        // tap on an unpicked sticker shows the limit dialog.
        StringBuilder sb = new StringBuilder();
		sb.append(selectedStickers.size() + baseSelectedCount);
		sb.append(String.format(getString(R.string.sticker_items_selected), 12));
        headerText.setText(sb.toString());
    }

    /**
     * Moves the toggle button left as the drawer opens and back as it closes.
     */
    class DrawerToggleListener extends DrawerLayout.SimpleDrawerListener {
        @Override
        public void onDrawerStateChanged(int newState) {
            if (newState == DrawerLayout.STATE_SETTLING) {
                drawerLayout.isDrawerOpen(Gravity.LEFT);
            }
        }
        @SuppressLint("NewApi") 
		@Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Measures now if the drawer slid before ToggleOffsetRunnable ran.
            if(toggleOffset <= 0){
                computeToggleOffset();
            }
            // slideOffset runs from 0 closed to 1 open; with an offset of 48 px, half open puts
            // the button at -24 and fully open at -48, just off the left edge.
            toggleTranslationX = -slideOffset * toggleOffset;
            if(android.os.Build.VERSION.SDK_INT >= 11) {
                toggleButton.setX(toggleTranslationX);
            }
        }
        @SuppressLint("NewApi") 
		@Override
        public void onDrawerOpened(View drawerView){
        }

        @SuppressLint("NewApi") 
		@Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }
    }
    /**
     * Closes the drawer and shows the tapped group; selectedStickers is left alone, so picks carry
     * across groups.
     */
    class DrawerItemClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            drawerLayout.closeDrawer(drawerList);
            if(currentCategory != position){
                if(stickerGroups == null) {
                    loadStickerGroups();
                }
                stickerAdapter.setStickers(stickerGroups[position]);
                gridView.smoothScrollToPosition(0);
                stickerAdapter.notifyDataSetChanged();
            }
            currentCategory = position;
        }
    }
    /**
     * Built once. Drawer positions index stickerGroups directly, so this order and count must
     * match StickerCatalog.GROUPS.
     */
    void initGalleryCategories() {
        if(galleryCategories == null) {
            galleryCategories = new GalleryCategory[]{
                    new GalleryCategory("Emoji", R.drawable.emoji12, 101),
                    new GalleryCategory("Cake", R.drawable.cake2, 102),
                    new GalleryCategory("Couple", R.drawable.couple4, 103),
                    new GalleryCategory("Goggles", R.drawable.goggles6, 104),
                    new GalleryCategory("Wish", R.drawable.wishes2, 105),
                    new GalleryCategory("Beach", R.drawable.beach6, 106),
                    new GalleryCategory("Family", R.drawable.family_1, 107),
            };
        }
    }
    /**
     * Right edge of the toggle on screen: at x 0 with width 48 it gives 48.
     */
    void computeToggleOffset(){
        int[] location = new int[2];
        toggleButton.getLocationOnScreen(location);
        toggleOffset = location[0] + toggleButton.getWidth();
    }
    class ToggleOffsetRunnable implements Runnable {
        @Override
        public void run(){
            computeToggleOffset();
        }
    }
    /**
     * Every touch event (down, move or up) opens the drawer and consumes the event, so the toggle never
     * receives a click.
     */
    class DrawerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event){
            drawerLayout.openDrawer(drawerList);
            return true;
        }
    }
}
