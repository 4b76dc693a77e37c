/*
 * Drives MainEditorActivity, opened with set_position 0, through its frame list, gallery and
 * camera pickers, photo gestures, sticker controls and the done action. Permission answers are
 * given by calling onRequestPermissionsResult directly, with 0 for granted and -1 for refused, and
 * started intents are read from the activity's shadow and answered with receiveResult. Each test
 * gets a fresh editor from openEditor.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.galnetec.Photoframe.Photolab.frame.R;
import com.galnetec.Photoframe.Photolab.frame.Utils.SessionFlags;
import com.galnetec.Photoframe.Photolab.frame.views.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainEditorActivityTest {
    private MainEditorActivity editor;
    private ShadowActivity shadow;
    private ViewGroup container;

    @Before
    public void openEditor() {
        // Registered under MediaStore.AUTHORITY before the activity is built, so MediaStore
        // queries and inserts made by the editor and the tests reach this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEditorActivity.class);
        intent.putExtra("set_position", 0);
        editor = Robolectric.buildActivity(MainEditorActivity.class, intent).setup().get();
        shadow = shadowOf(editor);
        container = editor.findViewById(R.id.main_frame_cointiner);
    }

    private void grant(String... permissions) {
        // Granting on the application's shadow makes later permission checks see the permission as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private List<StickerView> stickers() {
        return Ui.stickers(container);
    }

    @Test
    public void frameButtonTogglesTheListAndATappedFrameBecomesTheFrameImage() {
        View frameList = editor.findViewById(R.id.hori_frame);
        ImageView frameImage = editor.findViewById(R.id.sqriv_img_frame);
        editor.findViewById(R.id.btn_frame_Frame).performClick();
        shadowOf(editor.getMainLooper()).idle();
        assertEquals(View.VISIBLE, frameList.getVisibility());

        Bitmap before = ((BitmapDrawable) frameImage.getDrawable()).getBitmap();
        // Cells are squares as wide as the list is high, so x = 2.5 heights is the middle of the
        // third cell, position 2, whose frame image the test expects to be photo_lab_3.
        Ui.tap(frameList, frameList.getHeight() * 2.5f, frameList.getHeight() / 2f);
        Bitmap after = ((BitmapDrawable) frameImage.getDrawable()).getBitmap();
        // Pixels are compared, so the check holds whatever drawable object the frame view ends up
        // with.
        assertFalse(before.sameAs(after));
        assertTrue(after.sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.photo_lab_3)));

        editor.findViewById(R.id.btn_frame_Frame).performClick();
        assertEquals(View.GONE, frameList.getVisibility());
    }

    @Test
    public void galleryAsksToReadThenShowsThePickedPhoto() throws Exception {
        editor.findViewById(R.id.btn_frame_gallery).performClick();
        // a second tap while the request is open gets empty results
        editor.findViewById(R.id.btn_frame_gallery).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Code 5 is also the code of the write request in the done test.
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // a refusal is not asked again
        editor.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{-1});
        // The same request object means no new permission request was recorded after the refusal.
        assertSame(request, shadow.getLastRequestedPermission());

        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{0});
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the gallery app's row for a photo on disk
        File photo = Ui.writeJpeg(new File(Environment.getExternalStorageDirectory(), "Pictures/beach.jpg"), Color.RED);
        ContentValues row = new ContentValues();
        row.put("_data", photo.getPath());
        // The insert yields a content Uri whose _data column names the JPEG on disk, the column
        // SessionFlags.getPathFromUri reads.
        Uri picked = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Ui.waitForDrawable(editor.findViewById(R.id.sqriv_img_gallary));
    }

    @Test
    public void cameraAsksForBothPermissionsThenShowsTheCapturedPhoto() throws Exception {
        editor.findViewById(R.id.btn_frame_camera).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Code 4 is the camera request, which covers camera and storage write together.
        assertEquals(4, request.requestCode);

        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.onRequestPermissionsResult(4, request.requestedPermissions, new int[]{0, 0});
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera app writes the photo where the MediaStore row says
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // getPathFromUri resolves the EXTRA_OUTPUT Uri to its file path, and the null result data
        // means the photo can only be found through that Uri.
        Ui.writeJpeg(new File(SessionFlags.getPathFromUri(editor, output)), Color.BLUE);
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Ui.waitForDrawable(editor.findViewById(R.id.sqriv_img_gallary));
    }

    @Test
    public void refusedCameraGivesTheSettingsToastOrTheRationaleDialog() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Both refused with no rationale flag set leads to the settings toast.
        editor.onRequestPermissionsResult(4, permissions, new int[]{-1, -1});
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());

        // With the rationale flag on for CAMERA, a partial refusal shows a dialog and starts no
        // capture intent.
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        editor.onRequestPermissionsResult(4, permissions, new int[]{0, -1});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void dragMovesAndPinchZoomsThePhoto() {
        ImageView photo = editor.findViewById(R.id.sqriv_img_gallary);
        // A 100x100 bitmap gives the photo view a drawable, so its image matrix has values to
        // compare.
        photo.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        float[] start = new float[9];
        photo.getImageMatrix().getValues(start);

        // The drag goes to the container, not the photo view; its 50 px and 30 px offsets must
        // show up as the change in translation.
        Ui.drag(container, 100, 100, 150, 130);
        float[] moved = new float[9];
        photo.getImageMatrix().getValues(moved);
        assertEquals(start[Matrix.MTRANS_X] + 50, moved[Matrix.MTRANS_X], 0.01f);
        assertEquals(start[Matrix.MTRANS_Y] + 30, moved[Matrix.MTRANS_Y], 0.01f);

        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        long down = SystemClock.uptimeMillis();
        // Both fingers sit at y 100 and start 100 px apart; the move spreads them to 200 px, so a
        // scale by the distance ratio, as in ImageTouchListener, gives 200 / 100 = 2 and doubles
        // MSCALE_X.
        pinch(down, MotionEvent.ACTION_DOWN, 1, properties, 100, 100);
        // The pointer index is shifted into the action so the second finger is reported going down
        // as index 1.
        pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, 100, 200);
        pinch(down, MotionEvent.ACTION_MOVE, 2, properties, 50, 250);
        float[] zoomed = new float[9];
        photo.getImageMatrix().getValues(zoomed);
        assertEquals(moved[Matrix.MSCALE_X] * 2, zoomed[Matrix.MSCALE_X], 0.01f);
    }

    private void pinch(long down, int action, int count, MotionEvent.PointerProperties[] properties, float x0, float x1) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = 100;
        // Only the x coordinates vary between calls; the pointer properties keep ids 0 and 1
        // across the gesture.
        container.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void stickersAreAddedScaledCopiedMovedSwitchedAndDeleted() {
        editor.findViewById(R.id.btn_frame_sticker).performClick();
        shadowOf(editor.getMainLooper()).idle();
        View stickerList = editor.findViewById(R.id.hori_sticker);
        // Half the list height along x is the middle of the first cell, position 0.
        Ui.tap(stickerList, stickerList.getHeight() / 2f, stickerList.getHeight() / 2f);
        assertEquals(1, stickers().size());
        shadowOf(editor.getMainLooper()).idle();

        // a 128 px sticker starts in the middle of the container, its handle at the bottom right
        float mid = container.getWidth() / 2f;
        // The handle goes from 64 to 128 px out on each axis, twice as far from the centre, so the
        // sticker scales by 2 with no rotation and its corners move to mid ± 128; the following
        // tap at the new top right is the copy control.
        Ui.drag(container, mid + 64, mid + 64, mid + 128, mid + 128);
        Ui.tap(container, mid + 128, mid - 128);
        assertEquals(2, stickers().size());
        StickerView copy = stickers().get(1);

        // the copy moves down, off the first one's middle; a tap there makes the first the edited one
        Ui.drag(container, mid, mid, mid, mid + 80);
        // The point mid - 100 lies inside the first sticker's square of mid ± 128.
        Ui.tap(container, mid - 100, mid - 100);
        // The edited sticker's delete control is at its top-left corner, mid - 128, so this tap
        // removes the first sticker and leaves the copy.
        Ui.tap(container, mid - 128, mid - 128);
        assertEquals(1, stickers().size());
        assertSame(copy, stickers().get(0));
    }

    @Test
    public void doneAsksToWriteThenSavesTheTrimmedJpegAndOpensTheShareScreen() {
        shadow.clickMenuItem(R.id.item_done);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{0});

        // The saved file is looked for in the creations folder under external storage, the one
        // named by SessionFlags.folderName.
        File[] saved = new File(Environment.getExternalStorageDirectory(), SessionFlags.folderName).listFiles();
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // the frame's ring reaches every edge of the container, so nothing is trimmed away
        assertEquals(container.getWidth(), jpeg.getWidth());
        assertEquals(container.getHeight(), jpeg.getHeight());
        // sharedBitmap is a static field of the editor; matching widths tie the image passed on to
        // the saved one.
        assertEquals(MainEditorActivity.sharedBitmap.getWidth(), jpeg.getWidth());
        assertEquals(ShareImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The editor must finish itself after opening the share screen.
        assertTrue(editor.isFinishing());
    }
}
