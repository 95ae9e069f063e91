/*
 * Opens, shows and removes the sticker gallery fragment under one tag in a host container, and
 * turns its picks into StickerViews on a canvas view group. showStickerGallery adds the fragment
 * on first use or shows the existing one, then passes the number of StickerView children so the
 * gallery's 12-sticker limit counts them. A single GalleryCallback, created on first need and
 * cached, decodes each pick into a StickerView, adds it to the container and removes the fragment;
 * the remove and scale icons are decoded once and shared by every view.
 */
package com.velvebex.familyphotocollagemaker.activity.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.canvastext.StickerOverlay;
import com.velvebex.familyphotocollagemaker.activity.canvastext.TextItem;
import com.velvebex.familyphotocollagemaker.activity.canvastext.TextSticker;

public class StickerGalleryManager {
	StickerGalleryFragment galleryFragment;
	Bitmap removeIcon;
	Bitmap scaleIcon;
	StickerGalleryFragment.StickerSelectionListener selectionListener;
	
	/**
	 * Each sticker view gets its own listener bound to the container; onStickerFront raises that
	 * sticker to the top of the container's child order.
	 */
	public static StickerOverlay.Listener createViewListener(ViewGroup container){
		return new StickerViewListener(container);
	}
	static class StickerViewListener implements StickerOverlay.Listener {
		final ViewGroup container;
		
		StickerViewListener(ViewGroup container){
			this.container = container;
		}

		@Override
		public void onTextItemChanged(TextItem item) {
			
		}

		@Override
		public void onStickerFront(TextSticker item) {
			item.bringToFront();
			// Before API 19, bringToFront does not request a new layout itself, so the container
			// is asked for one.
			if (Build.VERSION.SDK_INT < 19) {
				container.requestLayout();
			}
		}
	}

	/**
	 * Counts only direct children that are StickerView: a background image plus 3 stickers gives
	 * 3.
	 */
	int countStickerViews(ViewGroup container) {
		int numChildren = container.getChildCount();
		if (numChildren > 0) {
			int numStickers = 0;
			for (int i = 0; i < numChildren; i++) {
				View child = container.getChildAt(i);
				if (child instanceof StickerView) {
					numStickers++;
				}
			}
			return numStickers;
		}
		return 0;
	}

	/**
	 * Returns null when either argument is null; otherwise the first callback made is kept and
	 * returned, even for a later activity or container.
	 */
	StickerGalleryFragment.StickerSelectionListener getOrCreateListener(FragmentActivity activity, ViewGroup container){
		if (activity == null || container == null) {
			return null;
		}
		if (this.selectionListener == null) {
			this.selectionListener = new GalleryCallback(activity, container);
		}
		return this.selectionListener;
	}

	public void showStickerGallery(FragmentActivity activity, ViewGroup container, int containerId){
		if(activity == null || container == null) return;

		FragmentManager fm = activity.getSupportFragmentManager();
		galleryFragment = (StickerGalleryFragment) fm.findFragmentByTag("myStickerFragmentTag");

		if(galleryFragment == null) {
			galleryFragment = new StickerGalleryFragment();

			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(containerId, galleryFragment, "myStickerFragmentTag");
			transaction.commit();

			// Set after commit, which is carried out later, so the listener is in place before the
			// fragment builds its views.
			galleryFragment.setListener(getOrCreateListener(activity, container));
		} else {
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			// show() on a hidden fragment triggers its onHiddenChanged, which redraws the grid
			// marks.
			transaction.show(galleryFragment);
			transaction.commit();
		}
		// Runs on both paths; for a fresh fragment the header may not exist yet, but the count is
		// still stored.
		galleryFragment.updateSelectedCount(countStickerViews(container));
	}

	/**
	 * Returns true when a visible gallery took the back press, either opening its drawer or
	 * cancelling.
	 */
	public boolean closeGalleryIfOpen() {
		if(galleryFragment != null && galleryFragment.isVisible()){
			galleryFragment.handleBack();
			return true;
		} else {
			return false;
		}
	}
	public void hideStickerGallery(FragmentActivity activity, ViewGroup container){
		if(activity == null || container == null) return;

		FragmentManager fm = activity.getSupportFragmentManager();
		galleryFragment = (StickerGalleryFragment) fm.findFragmentByTag("myStickerFragmentTag");

		if(galleryFragment != null) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(galleryFragment);
			transaction.commit();

			galleryFragment.setListener(getOrCreateListener(activity, container));
		}
	}
	class GalleryCallback implements StickerGalleryFragment.StickerSelectionListener {
		final FragmentActivity activity;
		final ViewGroup container;
		
		GalleryCallback(FragmentActivity activity, ViewGroup container){
			this.activity = activity;
			this.container = container;
		}

		@Override
		public void onCancel() {
			// Removes whichever fragment galleryFragment last held from show or hide.
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.remove(galleryFragment);
			transaction.commit();
		}

		@Override
		public void onStickersSelected(Sticker[] stickers) {
			// Icons are decoded on the first delivery and kept in the manager's fields for later
			// ones.
			if(removeIcon == null){
				removeIcon = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.sticker_remove_text);
			}
			if(scaleIcon == null){
				scaleIcon = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.sticker_scale_text);
			}
			for(int i = 0; i < stickers.length;i++) {
				StickerView sView;
            	// Unflagged stickers decode from their resource; flagged ones decode from filePath
            	// and are skipped when it is null or cannot be decoded.
            	if(!stickers[i].selected) {
					sView = new StickerView(activity, BitmapFactory.decodeResource(activity.getResources(), stickers[i].resourceId),
							null, removeIcon, scaleIcon, stickers[i].resourceId, null);
				} else {
					if(stickers[i].filePath == null){
						continue;
					}
					Bitmap bitmap = BitmapFactory.decodeFile(stickers[i].filePath);
					if(bitmap == null){
						continue;
					}
					sView = new StickerView(activity, bitmap, null,
							removeIcon, scaleIcon, stickers[i].resourceId, stickers[i].filePath);
				}
				sView.setTextAndStickerSelectedListener(createViewListener(container));
				this.container.addView(sView);
            }
			FragmentManager fm = activity.getSupportFragmentManager();
			// Falls back to the tag lookup when no fragment was stored.
			if(galleryFragment == null) {
				galleryFragment = (StickerGalleryFragment) fm.findFragmentByTag("myStickerFragmentTag");
			}
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.remove(galleryFragment);
				transaction.commit();
		}
	}
}
