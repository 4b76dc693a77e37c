/*
 * Runs the photo-frame editing screen: a chosen photo sits under a frame drawable inside a square
 * container, and stickers can be layered on top. The set_position extra picks the starting frame.
 * Horizontal strips swap frames or add stickers, and the camera and gallery buttons load a new
 * photo through activity results. stickerViews and activeEditView track the sticker layers and the
 * one in edit mode. Saving captures the container, trims its transparent margins, writes a JPEG,
 * publishes the bitmap through sharedBitmap and moves to the share screen. Permission answers
 * under codes 4 and 5 resume the camera, gallery or save step once granted.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import photo.frame.editor.lab.lists.adapter.FrameAdapter;
import photo.frame.editor.lab.lists.adapter.StickerAdapter;
import photo.frame.editor.lab.lists.model.FrameItem;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.galnetec.Photoframe.Photolab.frame.R;
import com.galnetec.Photoframe.Photolab.frame.Utils.ImageTouchListener;
import com.galnetec.Photoframe.Photolab.frame.Utils.SessionFlags;
import com.galnetec.Photoframe.Photolab.frame.views.HorizontalListView;
import com.galnetec.Photoframe.Photolab.frame.views.SquareFrameLayout;
import com.galnetec.Photoframe.Photolab.frame.views.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick switch on view id handles clicks for the photo, the container and the five toolbar
 * buttons.
 */
public class MainEditorActivity extends AppCompatActivity
        implements View.OnClickListener {
    LinearLayout cameraButton;
    ArrayList<FrameItem> frameItems;
    ArrayList<Integer> stickerIds;
    LinearLayout frameButton;
    /**
     * Shows the selected frame drawable, stretched over its bounds; frame taps and onCreate
     * replace it.
     */
    ImageView frameImage;
    ImageView galleryImage;
    /**
     * Parent of every sticker view and the view captured on save, so anything added to it ends up
     * in the saved image.
     */
    SquareFrameLayout frameContainer;
    LinearLayout galleryButton;
    ProgressDialog loadingDialog;
    LinearLayout stickerButton;
    LinearLayout textButton;

    /**
     * Index into frameItems read from the set_position extra; onCreate uses it to pick the first
     * frame, so it must lie between 0 and 24 or the list lookup throws.
     */
    int initialPosition = 0;
    /**
     * Path of the last photo picked from the gallery; camera results do not update it.
     */
    private String imagePath;
    /**
     * MediaStore entry created by openCamera for the camera to write into; the code 1 result
     * queries it for the file path, so it must be set before that result arrives.
     */
    private Uri cameraUri;
    private FrameAdapter frameAdapter;
    private StickerAdapter stickerAdapter;

    /**
     * Stickers currently shown in frameContainer; addStickerView adds to both, and a sticker's
     * delete callback removes it from both.
     */
    private ArrayList<View> stickerViews;
    /**
     * The sticker in edit mode, or null until the first sticker is added; saving switches its edit
     * state off before the capture.
     */
    private StickerView activeEditView;
    private HorizontalListView frameList;
    private HorizontalListView stickerList;
    private Bundle extras;
    /**
     * Toggle state for the two strips. Each strip button flips its own flag, and hiding both
     * strips resets both flags to true.
     */
    private boolean stickerPanelHidden = true;
    private boolean framePanelHidden = true;

    /**
     * Creates the sticker list up front so it exists before any sticker is added.
     */
    public MainEditorActivity() {
        stickerViews = new ArrayList<>();
    }

    /**
     * Wraps the bitmap in a new StickerView, adds it to the container and the list, and makes it
     * the active one. Its listener removes it from both on delete, moves edit mode to it on edit,
     * and on top adds a new sticker with the same bitmap, which then becomes active.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickerViews.remove(sticker);
                frameContainer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView sticker) {
                activeEditView.setInEdit(false);
                activeEditView = sticker;
                activeEditView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView sticker) {
                // adds another sticker with the same bitmap
                addStickerView(bitmap);
            }
        });
        // Each sticker view spans the whole container area in both directions.
        frameContainer.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        setActiveView(sticker);
    }

    /**
     * Returns true only when camera and storage write access are both already held. Otherwise it
     * requests just the missing ones under code 4 and returns false; the answer arrives in
     * onRequestPermissionsResult, which opens the camera once both are granted. Example: storage
     * granted and camera denied gives a one-entry request for CAMERA.
     */
    private boolean requestCameraPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permission = new ArrayList<>();
        if (storage != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (camera != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.CAMERA);
        }
        if (permission.isEmpty()) {
            return true;
        }
        // The array keeps list order, so storage comes before camera when both are missing.
        ActivityCompat.requestPermissions(this, permission.toArray(new String[permission.size()]), 4);
        return false;
    }


    /**
     * Clears edit mode first so the active sticker is drawn outside edit state, then captures and
     * trims the container, publishes the bitmap and writes it. A failed write shows a toast and
     * keeps this screen open; a successful one opens the share screen and closes this one.
     */
    private void saveAndShare() {
        if (activeEditView != null) {
            activeEditView.setInEdit(false);
        }
        Log.v("TAG", "saveImageInCache is called");
        Bitmap bitmap = captureTrimmedBitmap();
        // The result is kept in a static field as well as written to disk; once it is written this
        // activity finishes, so the next screen must read sharedBitmap or the file.
        sharedBitmap = bitmap;
        if (!cacheImage(bitmap)) {
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }

        startActivity(new Intent(this, ShareImageActivity.class));
        finish();
    }

    /**
     * Copies the container's drawing cache into a new bitmap and crops it to the bounding box of
     * pixels whose ARGB value is not 0.
     */
    private Bitmap captureTrimmedBitmap() {
        // The drawing cache is turned on only for this capture and turned off again once it has
        // been copied.
        frameContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(frameContainer.getDrawingCache());
        if (Build.VERSION.SDK_INT >= 19) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }

        frameContainer.setDrawingCacheEnabled(false);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // right and left start at width, and top and bottom at height, so each is larger than any
        // real margin and the first non-zero pixel sets all four.
        int right = width;
        int left = width;
        int bottom = height;
        int top = height;
        // Scans column by column, calling getPixel once for each of the width times height pixels,
        // so the cost grows with the container's area.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (width - x - 1 < right) {
                        right = width - x - 1;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (height - y - 1 < bottom) {
                        bottom = height - y - 1;
                    }
                }
            }
        }

        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // Each side value is the distance from that edge to the nearest non-transparent pixel,
        // found by a full pixel scan; the crop width is width minus both margins. Example: width
        // 100, first opaque column at x=10 and last at x=89 gives left=10, right=100-89-1=10, crop
        // width 100-10-10=80, columns 10 to 89. If no pixel is non-zero, left stays at width and
        // the bitmap is kept whole.
        if (left == width) {
            return bitmap;
        }
        // The vertical crop works like the horizontal one: height 50 with content in rows 5 to 44
        // gives top=5, bottom=50-44-1=5 and crop height 50-5-5=40.
        return Bitmap.createBitmap(bitmap, left, top, (width - left) - right, (height - top) - bottom);
    }

    /**
     * Opens the system picker over external images; the chosen item returns under request code 2.
     */
    private void pickFromGallery() {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }


    /**
     * Creates an empty MediaStore image entry and passes its Uri as the capture output, so the
     * photo is written into that entry; the result returns under request code 1 and is resolved
     * through cameraUri.
     */
    private void openCamera() {
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", cameraUri);
        startActivityForResult(intent, 1);
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 to a folder named by SessionFlags.folderName in
     * external storage, then asks the media scanner to index it. Any failure is printed and
     * reported as false.
     */
    private boolean cacheImage(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File storageDir = Environment.getExternalStorageDirectory();
        File folder = new File(storageDir.getAbsolutePath() + "/" + SessionFlags.folderName);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // below throws and the method returns false.
        folder.mkdirs();
        // Names use the time to the second, so two saves in the same second get the same name and
        // the later write replaces the earlier file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(simpleDateFormat.format(new Date()));
        nameBuilder.append(".jpeg");
        String fileName = nameBuilder.toString();
        File imageFile = new File(folder, fileName);
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("file://");
        uriBuilder.append(storageDir.getAbsolutePath());
        uriBuilder.append("/");
        uriBuilder.append(SessionFlags.folderName);
        uriBuilder.append("/");
        uriBuilder.append(fileName);
        // fileUri is used only for the log line; the scan request uses filePath, which names the
        // same file as imageFile.
        String fileUri = uriBuilder.toString();
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(storageDir.getAbsolutePath());
        pathBuilder.append("/");
        pathBuilder.append(SessionFlags.folderName);
        pathBuilder.append("/");
        pathBuilder.append(fileName);
        String filePath = pathBuilder.toString();
        Log.d("cache uri=", fileUri);
        // The stream is closed on leaving, also when compress or flush throws.
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The scan request is sent only after the data has been flushed and the stream closed,
            // so the scanner sees the finished file.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(filePath))));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Builds the fixed 25-entry frame catalogue; its positions are the indexes used by the frame
     * strip, its tap handler and the set_position extra. Each entry passes the same drawable to
     * both constructor arguments.
     */
    private void loadFrameItems() {
        frameItems = new ArrayList<>();
        frameItems.add(new FrameItem(R.drawable.photo_lab_1, R.drawable.photo_lab_1));
        frameItems.add(new FrameItem(R.drawable.photo_lab_2, R.drawable.photo_lab_2));
        frameItems.add(new FrameItem(R.drawable.photo_lab_3, R.drawable.photo_lab_3));
        frameItems.add(new FrameItem(R.drawable.photo_lab_4, R.drawable.photo_lab_4));
        frameItems.add(new FrameItem(R.drawable.photo_lab_5, R.drawable.photo_lab_5));
        frameItems.add(new FrameItem(R.drawable.photo_lab_6, R.drawable.photo_lab_6));
        frameItems.add(new FrameItem(R.drawable.photo_lab_7, R.drawable.photo_lab_7));
        frameItems.add(new FrameItem(R.drawable.photo_lab_8, R.drawable.photo_lab_8));
        frameItems.add(new FrameItem(R.drawable.photo_lab_9, R.drawable.photo_lab_9));
        frameItems.add(new FrameItem(R.drawable.photo_lab_10, R.drawable.photo_lab_10));
        frameItems.add(new FrameItem(R.drawable.photo_lab_11, R.drawable.photo_lab_11));
        frameItems.add(new FrameItem(R.drawable.photo_lab_12, R.drawable.photo_lab_12));
        frameItems.add(new FrameItem(R.drawable.photo_lab_13, R.drawable.photo_lab_13));
        frameItems.add(new FrameItem(R.drawable.photo_lab_14, R.drawable.photo_lab_14));
        frameItems.add(new FrameItem(R.drawable.photo_lab_15, R.drawable.photo_lab_15));
        frameItems.add(new FrameItem(R.drawable.photo_lab_16, R.drawable.photo_lab_16));
        frameItems.add(new FrameItem(R.drawable.photo_lab_17, R.drawable.photo_lab_17));
        frameItems.add(new FrameItem(R.drawable.photo_lab_18, R.drawable.photo_lab_18));
        frameItems.add(new FrameItem(R.drawable.photo_lab_19, R.drawable.photo_lab_19));
        frameItems.add(new FrameItem(R.drawable.photo_lab_20, R.drawable.photo_lab_20));
        frameItems.add(new FrameItem(R.drawable.photo_lab_21, R.drawable.photo_lab_21));
        frameItems.add(new FrameItem(R.drawable.photo_lab_22, R.drawable.photo_lab_22));
        frameItems.add(new FrameItem(R.drawable.photo_lab_23, R.drawable.photo_lab_23));
        frameItems.add(new FrameItem(R.drawable.photo_lab_24, R.drawable.photo_lab_24));
        frameItems.add(new FrameItem(R.drawable.photo_lab_25, R.drawable.photo_lab_25));
    }
    /**
     * Builds the 40 sticker drawable ids in display order; a tap at a strip position maps straight
     * to the id at that index.
     */
    private void loadStickerItems() {
        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.stick_1);
        stickerIds.add(R.drawable.stick_2);
        stickerIds.add(R.drawable.stick_3);
        stickerIds.add(R.drawable.stick_4);
        stickerIds.add(R.drawable.stick_5);
        stickerIds.add(R.drawable.stick_6);
        stickerIds.add(R.drawable.stick_7);
        stickerIds.add(R.drawable.stick_8);
        stickerIds.add(R.drawable.stick_9);
        stickerIds.add(R.drawable.stick_10);
        stickerIds.add(R.drawable.stick_11);
        stickerIds.add(R.drawable.stick_12);
        stickerIds.add(R.drawable.stick_13);
        stickerIds.add(R.drawable.stick_14);
        stickerIds.add(R.drawable.stick_15);
        stickerIds.add(R.drawable.stick_16);
        stickerIds.add(R.drawable.stick_17);
        stickerIds.add(R.drawable.stick_18);
        stickerIds.add(R.drawable.stick_19);
        stickerIds.add(R.drawable.stick_20);
        stickerIds.add(R.drawable.stick_21);
        stickerIds.add(R.drawable.stick_22);
        stickerIds.add(R.drawable.stick_23);
        stickerIds.add(R.drawable.stick_24);
        stickerIds.add(R.drawable.stick_25);
        stickerIds.add(R.drawable.stick_26);
        stickerIds.add(R.drawable.stick_27);
        stickerIds.add(R.drawable.stick_28);
        stickerIds.add(R.drawable.stick_29);
        stickerIds.add(R.drawable.stick_30);
        stickerIds.add(R.drawable.stick_31);
        stickerIds.add(R.drawable.stick_32);
        stickerIds.add(R.drawable.stick_33);
        stickerIds.add(R.drawable.stick_34);
        stickerIds.add(R.drawable.stick_35);
        stickerIds.add(R.drawable.stick_36);
        stickerIds.add(R.drawable.stick_37);
        stickerIds.add(R.drawable.stick_38);
        stickerIds.add(R.drawable.stick_39);
        stickerIds.add(R.drawable.stick_40);
    }

    /**
     * Switches edit mode from the previous sticker to the given one. Passing the sticker that is
     * already active turns it off and back on, so it stays in edit mode.
     */
    private void setActiveView(StickerView sticker) {
        if (activeEditView != null) {
            activeEditView.setInEdit(false);
        }
        activeEditView = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Fills the frame strip. A tap swaps in the tapped entry's drawable, stretched with FIT_XY
     * over the view. The adapter and the tap handler read the same frameItems, so their positions
     * line up.
     */
    private void setupFrameList() {
        loadFrameItems();
        frameList = (HorizontalListView) findViewById(R.id.hori_frame);
        FrameAdapter frameAdapter = new FrameAdapter(this, frameItems);
        this.frameAdapter = frameAdapter;
        frameList.setAdapter(frameAdapter);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                frameImage.setImageDrawable(getResources().getDrawable(frameItems.get(position).getImageRes()));
                frameImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
    }

    /**
     * Fills the sticker strip; each tap decodes the drawable at that position into a new bitmap
     * and adds it as a new sticker, so tapping twice gives two independent stickers.
     */
    private void setupStickerList() {
        loadStickerItems();
        stickerList = (HorizontalListView) findViewById(R.id.hori_sticker);
        StickerAdapter stickerAdapter = new StickerAdapter(this, stickerIds);
        this.stickerAdapter = stickerAdapter;
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                addStickerView(BitmapFactory.decodeResource(getResources(), stickerIds.get(position).intValue()));
            }
        });
    }

    /**
     * One listener serves both buttons; callers tell OK from Cancel by the button argument.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", onClickListener).create().show();
    }

    /**
     * Glide loads the path asynchronously into galleryImage, and a new ImageTouchListener instance
     * replaces the earlier one for each loaded photo.
     */
    void showGalleryImage(String path) {
        Glide.with(this).load(path).into(galleryImage);
        galleryImage.setOnTouchListener(new ImageTouchListener());
    }

    /**
     * Request codes: 1 is the camera, 2 is the gallery pick, and 20 carries a "ToHome" flag that
     * closes this screen. Canceled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String path = null;
            switch (requestCode) {
                case 1:
                    // Reads the _data column of the MediaStore row made by openCamera to get the
                    // file path handed to Glide.
                    Cursor cursor = getContentResolver().query(cameraUri, new String[]{"_id", "orientation", "_data"}, null, null, null);
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    cursor.close();
                    break;
                case 2:
                    Uri pickedUri = data.getData();
                    // Turns the picked content Uri into a path for Glide; only this branch records
                    // it in imagePath.
                    path = SessionFlags.getPathFromUri(this, pickedUri);
                    imagePath = path;
                    break;
                // Code 20 returns without touching the photo, since it carries no image.
                case 20:
                    extras = data.getExtras();
                    if (extras.getBoolean("ToHome")) {
                        finish();
                    }
                    return;
                default:
                    return;
            }
            // Reached only by codes 1 and 2, both of which set path.
            showGalleryImage(path);
            return;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the editor straight away, without a prompt about unsaved edits.
        finish();

    }

    @Override
    public void onClick(View view) {
        // Read once for the camera and gallery branches, which skip runtime checks below API 23,
        // where permissions are granted at install time.
        int sdkVersion = Build.VERSION.SDK_INT;
        switch (view.getId()) {
            // The photo case has no body of its own and runs on into the container case, so
            // tapping the photo also ends sticker editing.
            case R.id.sqriv_img_gallary:


            case R.id.main_frame_cointiner:
                // Takes the active sticker out of edit mode but keeps it as activeEditView.
                if (activeEditView != null) {
                    activeEditView.setInEdit(false);
                    return;
                }
                return;
            // The first press shows the frame strip and hides the sticker strip; a second press
            // hides both and resets both flags. Example: a sticker press and then a frame press
            // leaves stickerPanelHidden false, so the next sticker press hides both strips.
            case R.id.btn_frame_Frame:
                if (framePanelHidden) {
                    stickerList.setVisibility(View.GONE);
                    frameList.setVisibility(View.VISIBLE);
                    framePanelHidden = false;
                } else {
                    stickerList.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                    stickerPanelHidden = true;
                    framePanelHidden = true;
                }

                return;
            case R.id.btn_frame_camera:
                // INVISIBLE keeps the sticker strip's space in the layout, while GONE removes the
                // frame strip from it.
                stickerList.setVisibility(View.INVISIBLE);
                frameList.setVisibility(View.GONE);
                // From API 23 the camera opens right away only if both permissions are already
                // held; otherwise it opens later, from the code 4 answer.
                if (sdkVersion >= 23) {
                    if (requestCameraPermissions()) {
                        openCamera();
                    }
                } else {
                    openCamera();
                }

                return;
            case R.id.btn_frame_gallery:
                stickerList.setVisibility(View.INVISIBLE);
                frameList.setVisibility(View.GONE);
                if (sdkVersion >= 23) {
                    // Read access is checked here, while saving checks write access. Both requests
                    // answer under code 5 and are told apart by the permission name.
                    if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        pickFromGallery();
                    } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }
                } else {
                    pickFromGallery();
                }

                return;
            case R.id.btn_frame_sticker:
                if (stickerPanelHidden) {
                    stickerList.setVisibility(View.VISIBLE);
                    frameList.setVisibility(View.GONE);
                    stickerPanelHidden = false;
                } else {
                    stickerList.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                    framePanelHidden = true;
                    stickerPanelHidden = true;
                }

                return;

            // Hides both strips and opens the text tool with startActivity, so nothing comes back
            // to onActivityResult; onResume checks SessionFlags.textCutoutReady instead.
            case R.id.btn_frame_text:
                stickerList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                stickerPanelHidden = true;
                framePanelHidden = true;
                startActivity(new Intent(this, TextToolActivity.class));

                return;
            default:
                return;
        }
    }

    /**
     * Wires the views and click handlers, builds both strips, then shows the frame at
     * set_position. setupFrameList must run before that lookup because it creates frameItems. The
     * launching intent must carry extras; set_position reads as 0 when it is missing from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_editor);
        // The up arrow's click arrives in onOptionsItemSelected as android.R.id.home, which
        // finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        NativeAdLayout bannerContainer = findViewById(R.id.banner_container);


        galleryImage = (ImageView) findViewById(R.id.sqriv_img_gallary);
        frameImage = (ImageView) findViewById(R.id.sqriv_img_frame);
        this.initialPosition = getIntent().getExtras().getInt("set_position");
        frameContainer = (SquareFrameLayout) findViewById(R.id.main_frame_cointiner);

        galleryImage.setOnClickListener(this);
        galleryImage.setOnTouchListener(new ImageTouchListener());

        galleryButton = (LinearLayout) findViewById(R.id.btn_frame_gallery);
        galleryButton.setOnClickListener(this);
        cameraButton = (LinearLayout) findViewById(R.id.btn_frame_camera);
        cameraButton.setOnClickListener(this);
        stickerButton = (LinearLayout) findViewById(R.id.btn_frame_sticker);
        stickerButton.setOnClickListener(this);
        textButton = (LinearLayout) findViewById(R.id.btn_frame_text);
        textButton.setOnClickListener(this);
        frameButton = (LinearLayout) findViewById(R.id.btn_frame_Frame);
        frameButton.setOnClickListener(this);

        // The container is a click target so taps on empty space end sticker editing.
        frameContainer.setOnClickListener(this);
        setupFrameList();
        setupStickerList();
        // Example: set_position 3 shows the fourth entry, photo_lab_4.
        frameImage.setImageDrawable(getResources().getDrawable(frameItems.get(initialPosition).getImageRes()));
        frameImage.setScaleType(ImageView.ScaleType.FIT_XY);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.setCancelable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu provides item_done, which starts the save path.
        getMenuInflater().inflate(R.menu.menu_text_save, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the screen, item_done saves, and any other item goes to the superclass.
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId != R.id.item_done) {
                return super.onOptionsItemSelected(menuItem);
            }
            // For the done item, saving needs storage write access from API 23. Without it the
            // permission is requested with code 5, whose result handler saves once it is granted.
            if (Build.VERSION.SDK_INT < 23) {
                saveAndShare();
            } else if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            } else if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                saveAndShare();
            }
        } else {
            finish();
        }
        return true;
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 4 is the camera plus storage request from requestCameraPermissions; code 5 is the
        // single-permission read request made from the gallery button, or the write request made
        // from the done item.
        if (requestCode != 4) {
            if (requestCode != 5) {
                return;
            }
            // For code 5 only the first result is read, because both requests ask for exactly
            // one permission. A refusal is left as the user's answer, and an interrupted request
            // comes with no results.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    saveAndShare();
                } else {
                    pickFromGallery();
                }
            }
            return;
        }
        // Both entries start as granted, so a permission that was already held, and therefore not
        // asked for again, does not count as refused. Example: only CAMERA was asked and granted;
        // storage keeps its default and the camera opens.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // An empty result comes from an interrupted request, and then nothing happens.
        if (grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                // Replaces the defaults with the real answer for each permission that was asked.
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.d("MainEditorActivity", "sms & location services permission granted");
                openCamera();
                return;
            }
            Log.d("MainEditorActivity", "Some permissions are not granted ask again ");
            // After a refusal, false for both means the system will no longer show its prompt, so
            // only a hint pointing to settings is shown; otherwise a dialog offers to ask again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                return;
            }

            showConfirmDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel shares this listener and does nothing.
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        // Asks again for only what is still missing, and the answer comes back
                        // here under code 4.
                        requestCameraPermissions();
                    }
                }
            });

        }
    }

    @Override
    protected void onResume() {
        // Picks up the text tool's output: when SessionFlags.textCutoutReady is set, the PNG in
        // the external storage root is decoded and added as a new active sticker. The flag is then
        // reset so the same image is not added again on a later resume. Any exception in this
        // block is dropped without a message.
        super.onResume();
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            defaultSharedPreferences.getBoolean("com.tai.cutout.bubble_id.true", false);
            if (SessionFlags.textCutoutReady) {
                addStickerView(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_text_tai.png"));
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putBoolean("com.tai.cutout.bubble_id.true", false);
                edit.apply();

            }
            SessionFlags.textCutoutReady = false;
        } catch (Exception e) {
        }

    }

    /**
     * Set by saveAndShare before the write and never cleared here; being static, it outlives this
     * activity and holds the last captured image until the next save replaces it.
     */
    public static Bitmap sharedBitmap;
}
