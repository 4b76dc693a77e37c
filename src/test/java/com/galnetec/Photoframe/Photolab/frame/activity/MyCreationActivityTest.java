/*
 * Writes two JPEGs into the creations folder under external storage, opens MyCreationActivity and
 * drives its grid in one pass. Both files show as tiles with a drawable, and sharing the first
 * tile starts a chooser whose wrapped intent carries a stream. Confirming a delete on the first
 * tile removes its file and leaves one tile. Tapping the remaining tile starts an activity whose
 * "path" extra MyImageViewActivity then opens and shows.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.galnetec.Photoframe.Photolab.frame.R;
import com.galnetec.Photoframe.Photolab.frame.Utils.SessionFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    @Test
    public void listsSharesDeletesAndOpensCreations() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), SessionFlags.folderName);
        // The two colours only make the files differ; the test checks counts and paths, not
        // pixels.
        Ui.writeJpeg(new File(folder, "one.jpeg"), Color.RED);
        Ui.writeJpeg(new File(folder, "two.jpeg"), Color.GREEN);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = creations.findViewById(R.id.grid_creation_frame);
        // Draining the main looper lets posted work run before the tiles are counted.
        shadowOf(creations.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_grid_mywork)).getDrawable());

        grid.getChildAt(0).findViewById(R.id.iv_share_photo_iv).performClick();
        Intent chooser = shadowOf(creations).getNextStartedActivity();
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // The path is taken before the delete because afterwards index 0 holds the other file,
        // which is the path the open check below expects.
        File deleted = new File(creations.paths.get(0));
        grid.getChildAt(0).findViewById(R.id.btn_delete_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button click may post work, so the looper is drained before checking the
        // file and the adapter.
        shadowOf(creations.getMainLooper()).idle();
        assertFalse(deleted.exists());
        grid = creations.findViewById(R.id.grid_creation_frame);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, grid.getChildCount());

        View row = grid.getChildAt(0);
        // Position 0 is the only tile left after the delete.
        grid.performItemClick(row, 0, 0);
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(creations.paths.get(0), open.getStringExtra("path"));
        // The started intent is passed unchanged, so the viewer gets exactly the "path" extra the
        // grid sent.
        MyImageViewActivity viewer = Robolectric.buildActivity(MyImageViewActivity.class, open).setup().get();
        // The image is loaded off the main thread, so the drawable is waited for rather than read
        // at once.
        Ui.waitForDrawable(viewer.findViewById(R.id.iv_my_image));
    }
}
