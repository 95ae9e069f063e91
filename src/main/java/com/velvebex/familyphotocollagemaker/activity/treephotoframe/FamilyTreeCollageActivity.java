/*
 * Builds a family-tree photo collage. The photos picked earlier arrive as media store ids, which
 * are turned into file paths and loaded with Glide into slots laid over a tree frame image; each
 * slot's place and size come from a JSON asset. The user can switch frames from a horizontal list,
 * replace one slot's photo through the system image picker, and add stickers chosen from a
 * six-column grid. Saving renders the square main layout to a PNG in the app folder and asks the
 * media scanner to index it. It then shows a loaded interstitial ad or opens the share screen, and
 * closing the ad also leads to the share screen. Several views and the selected slot index are
 * static fields, so they can be reached without an instance.
 */
package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.velvebex.familyphotocollagemaker.R;
import com.velvebex.familyphotocollagemaker.activity.AppConfig;
import com.velvebex.familyphotocollagemaker.activity.PhotoShareActivity;
import com.velvebex.familyphotocollagemaker.activity.StartActivity;
import com.velvebex.familyphotocollagemaker.activity.treephotoframe.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyTreeCollageActivity extends AppCompatActivity {
    private StickerAdapter stickerAdapter;
    File savedFile;
    Button backButton;
    Button saveButton;
    /**
     * One ImageView per photo slot of the current frame. It is rebuilt on each loadFrame layout
     * pass, and entry i shows photoPaths.get(i).
     */
    public static ImageView[] frameImages;
    /**
     * Wrapper layouts, one per slot, placed by their margins inside frameContainer; each holds the
     * matching frameImages entry.
     */
    public FrameLayout[] frameSlots;
    /**
     * Allocated with the same length as the slot arrays on each frame load; this file never sets
     * an entry to true.
     */
    public boolean[] frameSlotFilled;
    TreeFrameAdapter frameAdapter;
    Button backgroundButton;
    Button stickerButton;
    public static RelativeLayout stickerLayout;
    public static RelativeLayout frameClosesLayout;
    public static RelativeLayout stickerClosesLayout;
    public static RelativeLayout framesLayout;
    public static LinearLayout changeImageLayout;
    public static LinearLayout imageEditMenu;
    public ImageView selectImageWarning;

    /**
     * Slot index whose photo a picker result replaces, used for both frameImages and photoPaths;
     * this file assigns it only its starting value of -1.
     */
    public static int selectedImageIndex = -1;
    private RecyclerView frameRecycler;
    private RecyclerView stickerRecycler;
    /**
     * Stickers in the order they were added. onTop checks and changes this order; onRemove drops
     * an entry together with its view.
     */
    private ArrayList<View> stickerViews;
    /**
     * The sticker currently in edit mode; switching turns the previous one off first, so at most
     * one is in edit at a time.
     */
    private StickerView activeSticker;
    private FrameLayout stickerContainer;
    private FrameLayout mainFrameLayout;

    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Media store ids from the launching intent; entry i becomes the path at photoPaths index i.
     */
    long[] photoIds;
    /**
     * File paths kept index-aligned with the slots, so a replaced photo survives a later frame
     * switch.
     */
    ArrayList<String> photoPaths;

    public FrameLayout frameContainer;
    public ImageView frameImageView;

    /**
     * Wraps the bitmap in a new StickerView, wires its remove, edit and bring-to-front callbacks,
     * adds it over the sticker container and makes it active, so the newest sticker always opens
     * in edit mode.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                try {
                    // Removing from both the list and the container keeps the list from holding a
                    // view that is no longer shown.
                    FamilyTreeCollageActivity.this.stickerViews.remove(stickerView);
                    FamilyTreeCollageActivity.this.stickerContainer.removeView(stickerView);
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException error) {
                    error.printStackTrace();
                } catch (ActivityNotFoundException error) {
                    error.printStackTrace();
                } catch (Resources.NotFoundException error) {
                    error.printStackTrace();
                } catch (NullPointerException error) {
                    error.printStackTrace();
                } catch (StackOverflowError error) {
                    error.printStackTrace();
                } catch (IllegalArgumentException error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onEdit(final StickerView stickerView) {
                try {
                    // The old active sticker leaves edit mode before the tapped one enters it. If
                    // activeSticker is null, the exception is caught and the switch is skipped.
                    FamilyTreeCollageActivity.this.activeSticker.setInEdit(false);
                    FamilyTreeCollageActivity.this.activeSticker = stickerView;
                    FamilyTreeCollageActivity.this.activeSticker.setInEdit(true);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onTop(StickerView stickerView) {
                // Bringing a sticker forward also closes the sticker picker panel.
                FamilyTreeCollageActivity.stickerLayout.setVisibility(View.GONE);
                int position = FamilyTreeCollageActivity.this.stickerViews.indexOf(stickerView);
                // A sticker that is already last needs no move. For example, with three stickers,
                // position 2 returns here, while position 0 is removed and appended, giving the
                // order 1, 2, 0.
                if (position == FamilyTreeCollageActivity.this.stickerViews.size() - 1) {
                    return;
                }
                try {
                    FamilyTreeCollageActivity.this.stickerViews.add(FamilyTreeCollageActivity.this.stickerViews.remove(position));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        // Every sticker view covers the whole sticker container.
        stickerContainer.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(stickerView);
        setActiveSticker(stickerView);
    }

    /**
     * Takes the previous sticker out of edit mode, guarded against a null or failing old sticker,
     * then puts the given one in edit mode.
     */
    private void setActiveSticker(StickerView stickerView) {
        if (activeSticker != null) {
            try {
                activeSticker.setInEdit(false);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        activeSticker = stickerView;
        activeSticker.setInEdit(true);
    }

    /**
     * Requests a new ad only when none is loading or ready, so repeated calls do not start
     * duplicate loads.
     */
    private void loadInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Save flow: onPreExecute shows a blocking dialog and writes the PNG on the UI thread,
     * doInBackground asks the media scanner to index the file, and onPostExecute checks that the
     * file exists before moving on to the ad or share page.
     */
    private class SaveCollageTask extends AsyncTask<String, Void, String> {
        String pictureName;

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(FamilyTreeCollageActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            // A random UUID name gives each save a new file, so earlier collages are not
            // overwritten.
            pictureName = UUID.randomUUID().toString() + ".png";
            // Save the main frame layout as bitmap, here on the UI thread that draws the views
            FamilyTreeCollageActivity.this.saveLayoutAsImage(FamilyTreeCollageActivity.this.mainFrameLayout, StartActivity.appFolderPath + File.separator + pictureName);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The File is rebuilt from the same folder and pictureName used in onPreExecute, so it
            // points at the PNG just written; onPostExecute and openSharePage read it through
            // savedFile.
            savedFile = new File(StartActivity.appFolderPath + File.separator + pictureName);
            // Scanning makes the new PNG visible to gallery apps; the completion listener does
            // nothing.
            MediaScannerConnection.scanFile(FamilyTreeCollageActivity.this, new String[]{savedFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return null;
        }

        /**
         * Created in onPreExecute and dismissed in onPostExecute, so the user cannot act while the
         * save runs.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // A collage that could not be written has no share page to open.
            if (savedFile.exists()) showAdOrShare();
            else Toast.makeText(FamilyTreeCollageActivity.this, "Image not saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the absolute path of the saved PNG to the share screen under the extra key imagePath.
     */
    private void openSharePage() {
        Intent shareIntent = new Intent(FamilyTreeCollageActivity.this, PhotoShareActivity.class);
        shareIntent.putExtra("imagePath", savedFile.toString());
        startActivity(shareIntent);
    }

    /**
     * When an ad is ready, the share page is opened later by the ad listener's onAdClosed instead
     * of here.
     */
    private void showAdOrShare() {
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
        else openSharePage();
    }

    /**
     * Draws the layout through its drawing cache and writes it as a PNG to filePath. Write errors
     * are printed and swallowed, so callers learn of success only by checking the file, as
     * onPostExecute does.
     */
    public Bitmap saveLayoutAsImage(FrameLayout myLayout, String filePath) {
        // Enable layout caching
        myLayout.setDrawingCacheEnabled(true);
        myLayout.buildDrawingCache();

        // Get the myLayout as bitmap
        Bitmap bitmap = myLayout.getDrawingCache();

        try {
            // Creating the app folder first stops the FileOutputStream from failing on a missing
            // directory; mkdirs does nothing when the folder already exists.
            File fileDir = new File(StartActivity.appFolderPath + File.separator);
            fileDir.mkdirs();

            // Open a stream to save the output; it is closed even when writing fails
            try (OutputStream fOut = new FileOutputStream(filePath)) {

                // Save the bitmap to storage, 100 is the quality of the new bitmap
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

                fOut.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroy the cache
            myLayout.destroyDrawingCache();
        }
        // Disable layout caching
        myLayout.setDrawingCacheEnabled(false);

        bitmap.recycle();
        System.gc();

        return bitmap;

    }

    /**
     * Queries the DATA column for the content URI and returns the first row's value as a file
     * path; the cursor is closed in the finally block whether or not the read succeeds.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Clears the old slots, sets the new frame drawable and, once that is laid out, builds one
     * slot per JSON entry, scaling each entry's coordinates to the displayed frame size.
     */
    public void loadFrame(final String frameName) {
        frameContainer.removeAllViews();
        // The listener is registered before the drawable is set at the end of this method, so it
        // runs once the new frame has been laid out. Only then do getWidth and getHeight return
        // the displayed size instead of zero.
        frameImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        try {

                            String imageJson = readFrameJson();
                            JSONObject jsonObject = new JSONObject(imageJson);
                            // The key is "tree_" plus the frame name, the same name used for the
                            // drawable set below. Each array entry is one photo slot. Its x, y,
                            // w and h are in the frame image's own pixel space, given by
                            // Frame_Width and Frame_Height.
                            JSONArray jsonArray = jsonObject.getJSONObject("dimensions").getJSONArray("tree_" + frameName);
                            // Each frame gets fresh arrays whose length is the JSON entry count.
                            // photoPaths.get(i) is called for every entry, so photoPaths needs at
                            // least that many paths.
                            frameImages = new ImageView[jsonArray.length()];
                            frameSlots = new FrameLayout[jsonArray.length()];
                            frameSlotFilled = new boolean[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                frameImages[i] = new ImageView(FamilyTreeCollageActivity.this);
                                frameSlots[i] = new FrameLayout(FamilyTreeCollageActivity.this);
                                int pic_x = jsonArray.getJSONObject(i).getInt("x");
                                int pic_y = jsonArray.getJSONObject(i).getInt("y");
                                int pic_h = jsonArray.getJSONObject(i).getInt("h");
                                int pic_w = jsonArray.getJSONObject(i).getInt("w");
                                int frameWidth = jsonArray.getJSONObject(i).getInt("Frame_Width");
                                int frameHeight = jsonArray.getJSONObject(i).getInt("Frame_Height");


                                // Loads the photo at full decode size with center cropping and
                                // 32-bit colour, so the saved collage is not limited by a
                                // downscaled preview.
                                Glide.with(FamilyTreeCollageActivity.this).load(FamilyTreeCollageActivity.this.photoPaths.get(i))
                                        .apply(new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
                                        .into(frameImages[i]);
                                frameImages[i].setOnTouchListener(new ImageTouchListener());

                                // The slot is added to a FrameLayout before its layout params are
                                // read. addView supplies FrameLayout.LayoutParams, and
                                // getLayoutParams would return null on a detached view; the same
                                // holds for the image added to its slot.
                                frameContainer.addView(frameSlots[i]);
                                frameSlots[i].addView(frameImages[i]);

                                // Scale slot position and size from frame coordinates to the displayed frame
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameSlots[i].getLayoutParams();
                                // Coordinates are multiplied before dividing so integer division
                                // loses little. For example, x 300 in a frame 1000 wide shown at
                                // 720 px gives 300*720/1000 = 216 px.
                                params.leftMargin = (pic_x * frameImageView.getWidth()) / frameWidth;
                                params.topMargin = (pic_y * frameImageView.getHeight()) / frameHeight;
                                // The slot wraps its content, so its size follows the image
                                // dimensions set just below.
                                params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

                                FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) frameImages[i].getLayoutParams();
                                // For example, w 400 in a frame 1000 wide shown at 720 px gives an
                                // image 288 px wide; the height scales the same way against
                                // Frame_Height.
                                imageParams.width = (frameImageView.getWidth() * pic_w) / frameWidth;
                                imageParams.height = (frameImageView.getHeight() * pic_h) / frameHeight;
                                
                            }

                            // The listener is removed after one successful pass, so later layout
                            // changes do not rebuild the slots and reload every photo. API 16
                            // renamed the removal method, hence the version check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                frameImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            else
                                frameImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The drawable is found by name at runtime. For example, frameName 3_1 resolves tree_3_1,
        // the same name used as the JSON key above. Setting the image starts the layout that fires
        // the listener.
        frameImageView.setImageResource(getResources().getIdentifier("tree_" + frameName, "drawable", getPackageName()));
    }

    /**
     * Reads the whole tree_frame.json asset into a buffer sized by available() and decodes it as
     * UTF-8; an IOException makes it return null.
     */
    public String readFrameJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("tree_frame.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Shared click handler that dispatches on the clicked view's id to toggle the bottom panels or
     * start the photo picker.
     */
    public void myClickHandler(View v) {

        switch (v.getId()) {
            // Tapping the collage area closes every panel and takes the active sticker out of edit
            // mode.
            case R.id.framesImages:
                imageEditMenu.setVisibility(View.GONE);
                framesLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                if (activeSticker != null) activeSticker.setInEdit(false);
                break;
            case R.id.button_background:
                if (framesLayout.getVisibility() == View.VISIBLE) {
                    framesLayout.setVisibility(View.GONE);
                } else {
                    framesLayout.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.button_sticker:
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    stickerLayout.setVisibility(View.GONE);
                } else {
                    stickerLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button_change_image:
                // Request code 1 is the one onActivityResult handles.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 1);
                break;
            // The warning image toggles the edit menu rather than only hiding itself.
            case R.id.hide_select_image_warning:
                if (imageEditMenu.getVisibility() == View.VISIBLE) {
                    imageEditMenu.setVisibility(View.GONE);
                } else {
                    imageEditMenu.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Handles only picker results with request code 1. It shows the chosen image in the selected
     * slot and stores its path at the same index of photoPaths.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            try {
                // A cancelled picker can return null data; the resulting NullPointerException is
                // caught and nothing changes.
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    Glide.with(FamilyTreeCollageActivity.this).load(getRealPathFromUri(this, selectedImageUri))
                            .apply(new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
                            .into(frameImages[FamilyTreeCollageActivity.selectedImageIndex]);
                    // Only the index equal to selectedImageIndex matches. For example, with four
                    // ids and index 2, the path at 2 is removed and the new one inserted at 2, so
                    // the other slots keep their positions.
                    for (int index = 0; index < photoIds.length; index++) {
                        if (FamilyTreeCollageActivity.selectedImageIndex == index) {
                            photoPaths.remove(index);
                            photoPaths.add(index, getRealPathFromUri(this, selectedImageUri));
                        }
                    }
                    imageEditMenu.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "", Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Resources.NotFoundException nfe) {
                nfe.printStackTrace();
            }
            return;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters here: photoPaths and the frame views must be ready before loadFrame, whose
     * layout listener reads both.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_tree_collage);
        stickerViews = new ArrayList<>();
        // The extras must hold at least AppConfig.photoCount ids, since the loop below reads that
        // many.
        photoIds = getIntent().getExtras().getLongArray("photo_id_list");
        photoPaths = new ArrayList<String>();
        for (int index = 0; index < AppConfig.photoCount; index++) {
            // Each id is appended to the external images URI, giving that image's content URI,
            // which is then resolved to a path.
            photoPaths.add(index, getRealPathFromUri(FamilyTreeCollageActivity.this, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(photoIds[index]))));

        }
        imageEditMenu = (LinearLayout) findViewById(R.id.image_edit_context_menu);
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setTypeface(AppConfig.typeface);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setTypeface(AppConfig.typeface);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The active sticker leaves edit mode before saving, so the PNG is drawn with no
                // sticker in edit mode.
                if (FamilyTreeCollageActivity.this.activeSticker != null) {
                    FamilyTreeCollageActivity.this.activeSticker.setInEdit(false);
                }
                new SaveCollageTask().execute("");
            }
        });
        FamilyTreeCollageActivity.this.stickerContainer = (FrameLayout) FamilyTreeCollageActivity.this.findViewById(R.id.flSticker);
        changeImageLayout = (LinearLayout) findViewById(R.id.button_change_image);
        selectImageWarning = (ImageView) findViewById(R.id.hide_select_image_warning);


        mainFrameLayout = (FrameLayout) findViewById(R.id.mainframelayout);

        // The listener uses framesLayout only when clicked, by which time the next lines have
        // assigned it.
        frameClosesLayout = (RelativeLayout) findViewById(R.id.framecloseslayout);
        frameClosesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                framesLayout.setVisibility(View.GONE);
            }
        });

        framesLayout = (RelativeLayout) findViewById(R.id.FramesLayout);
        frameRecycler = (RecyclerView) findViewById(R.id.rvFrame);
        frameRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Frame lists exist for 2 to 9 photos; any other count leaves frameAdapter null.
        if (AppConfig.photoCount == 2) {
            frameAdapter = new TreeFrameAdapter(this, AppConfig.twoPhotoFrames);
        } else if (AppConfig.photoCount == 3) {
            frameAdapter = new TreeFrameAdapter(this, AppConfig.threePhotoFrames);
        } else if (AppConfig.photoCount == 4) {
            frameAdapter = new TreeFrameAdapter(this, AppConfig.fourPhotoFrames);
        } else if (AppConfig.photoCount == 5) {
            frameAdapter = new TreeFrameAdapter(this, AppConfig.fivePhotoFrames);
        } else if (AppConfig.photoCount == 6) {
            frameAdapter = new TreeFrameAdapter(this, AppConfig.sixPhotoFrames);
        } else if (AppConfig.photoCount == 7) {
            frameAdapter = new TreeFrameAdapter(this, AppConfig.sevenPhotoFrames);
        } else if (AppConfig.photoCount == 8) {
            frameAdapter = new TreeFrameAdapter(this, AppConfig.eightPhotoFrames);
        } else if (AppConfig.photoCount == 9) {
            frameAdapter = new TreeFrameAdapter(this, AppConfig.ninePhotoFrames);
        }
        frameRecycler.setAdapter(this.frameAdapter);
        ItemClickSupport.attachTo(this.frameRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            public void onItemClick(RecyclerView parent, int position, View view) {
                // The frame name is the photo count and list position joined by an underscore. For
                // example, 4 photos and position 2 give 4_2, which loadFrame turns into tree_4_2.
                FamilyTreeCollageActivity.this.loadFrame(AppConfig.photoCount + "_" + position);
            }
        });


        frameContainer = (FrameLayout) findViewById(R.id.framesImages);
        frameImageView = (ImageView) findViewById(R.id.imgFrame);
        backgroundButton = (Button) findViewById(R.id.button_background);
        stickerButton = (Button) findViewById(R.id.button_sticker);
        backgroundButton.setTypeface(AppConfig.typeface);
        stickerButton.setTypeface(AppConfig.typeface);
        // Both sides are set to the screen width, so the collage is square. For example, a screen
        // 1080 px wide gives a 1080 by 1080 layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
        params.width = this.getWindowManager().getDefaultDisplay().getWidth();
        params.height = this.getWindowManager().getDefaultDisplay().getWidth();
        mainFrameLayout.setLayoutParams(params);
        // Runs after frameContainer and frameImageView are found, since loadFrame uses both at
        // once.
        loadFrame(AppConfig.photoCount + "_" + AppConfig.frameNumber);

        stickerLayout = (RelativeLayout) findViewById(R.id.StickerLayout);
        stickerClosesLayout = (RelativeLayout) findViewById(R.id.stickercloseslayout);
        stickerClosesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stickerLayout.setVisibility(View.GONE);
            }
        });
        stickerRecycler = (RecyclerView) findViewById(R.id.rvsticker);
        // Stickers appear in six columns.
        stickerRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        stickerAdapter = new StickerAdapter(this);
        stickerRecycler.setAdapter(stickerAdapter);
        ItemClickSupport.attachTo(stickerRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            public void onItemClick(RecyclerView parent, int position, View view) {
                // The sticker is loaded without a view target; submit starts the request, and the
                // result arrives through the listener below.
                RequestBuilder<Drawable> stickerRequest = Glide.with(FamilyTreeCollageActivity.this).load(AppConfig.stickerIds[position]).apply(new RequestOptions().placeholder(R.drawable.loadingsticker));
                stickerRequest.listener(new RequestListener<Drawable>() {
                    // Only a BitmapDrawable can become a sticker. Any other drawable type throws
                    // on the cast and shows the Image not found toast.
                    public void onDrawableReady(Drawable drawable) {
                        try {
                            Bitmap stickerImg = ((BitmapDrawable) drawable).getBitmap();
                            if (stickerImg != null) {
                                FamilyTreeCollageActivity.this.addStickerView(stickerImg);
                            }
                        } catch (Exception e) {
                            Toast.makeText(FamilyTreeCollageActivity.this.getApplicationContext(), "Image not found", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; no sticker is added.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Posting to the UI thread makes addStickerView touch views on the main
                        // thread, whichever thread delivers the callback.
                        FamilyTreeCollageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onDrawableReady(resource);
                            }
                        });

                        // Returning false lets Glide still deliver the resource to the submit
                        // target.
                        return false;
                    }
                });
                stickerRequest.submit();
            }
        });
        // The ad listener ties the save flow together: when a shown ad is closed, the share page
        // opens.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdClosed() {
                FamilyTreeCollageActivity.this.openSharePage();
            }
        });
        // Loading starts at creation, so an ad may already be ready when a save finishes.
        loadInterstitialAd();
    }
}
