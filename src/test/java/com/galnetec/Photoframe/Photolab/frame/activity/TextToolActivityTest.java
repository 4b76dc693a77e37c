/*
 * Tests the text tool in two cases, both waiting out the "Saving.." dialog through save. In the
 * first, the editor opened with "set_position" 1 starts the text tool from its text button. The
 * test types text, moves four sliders, picks colours and a font by touch, and saves. It then
 * expects a non-empty PNG in external storage and exactly one sticker in the editor's container,
 * still one after another pause and resume. In the second, a directory at the PNG's path makes the
 * save fail, so the screen stays open, SessionFlags.textCutoutReady stays false and a toast
 * reports it.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnetec.Photoframe.Photolab.frame.R;
import com.galnetec.Photoframe.Photolab.frame.Utils.SessionFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextToolActivityTest {
    @Test
    public void styledTextIsSavedAndAddedOnceAsASticker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEditorActivity.class).putExtra("set_position", 1);
        ActivityController<MainEditorActivity> editorController = Robolectric.buildActivity(MainEditorActivity.class, intent).setup();
        MainEditorActivity editor = editorController.get();
        editor.findViewById(R.id.btn_frame_text).performClick();
        // The editor's own intent is reused, so the text tool gets the same extras the button
        // sends.
        Intent textIntent = shadowOf(editor).getNextStartedActivity();
        // The editor is paused and stopped as when covered by another screen, so the later restart
        // runs its return path.
        editorController.pause().stop();
        TextToolActivity textTool = Robolectric.buildActivity(TextToolActivity.class, textIntent).setup().get();

        TextView preview = textTool.findViewById(R.id.tv_owntxt);
        EditText field = textTool.findViewById(R.id.editText);
        field.setText("Hi");
        // Setting text and then clearing it checks that the preview follows an empty value too,
        // not just the last non-empty one.
        field.setText("");
        assertEquals("", preview.getText().toString());
        field.setText("Hello");
        assertEquals("Hello", preview.getText().toString());

        ((SeekBar) textTool.findViewById(R.id.seek_size_text)).setProgress(40);
        ((SeekBar) textTool.findViewById(R.id.seek_shadow_text)).setProgress(6);
        ((SeekBar) textTool.findViewById(R.id.seek_xshadow_text)).setProgress(25);
        ((SeekBar) textTool.findViewById(R.id.seek_yshadow_text)).setProgress(5);
        // The four assertions fix the mapping from the slider positions set above: size 40 gives
        // 40, shadow 6 gives radius 6, X 25 gives dx 10 and Y 5 gives dy -10.
        assertEquals(40f, preview.getTextSize(), 0.01f);
        assertEquals(6f, preview.getShadowRadius(), 0.01f);
        assertEquals(10f, preview.getShadowDx(), 0.01f);
        assertEquals(-10f, preview.getShadowDy(), 0.01f);

        // red and green are the sliders' second and fourth of eight stops
        View textColor = textTool.findViewById(R.id.colorSlider_text);
        // ColorSeekBar scales the tap fraction by seven: 1/7 gives 1.0, stop 1, RED, and 3/7 gives
        // 3.0, stop 3, GREEN. If float rounding lands just below a stop, the blend weight near 1
        // still rounds every channel to that stop.
        Ui.tap(textColor, textColor.getWidth() / 7f, 1);
        assertEquals(Color.RED, preview.getCurrentTextColor());
        // The tap position uses the text slider's width, so both sliders must be laid out equally
        // wide.
        Ui.tap(textTool.findViewById(R.id.colorSlider_shadow), textColor.getWidth() * 3 / 7f, 1);
        assertEquals(Color.GREEN, preview.getShadowColor());

        View fonts = textTool.findViewById(R.id.listview_of_font);
        Typeface before = preview.getTypeface();
        Ui.tap(fonts, fonts.getHeight() * 1.5f, fonts.getHeight() / 2f);
        // Only a change of typeface is checked, not which font was picked.
        assertNotSame(before, preview.getTypeface());

        save(textTool);
        assertTrue(textTool.isFinishing());
        // The PNG is written at a fixed name in the storage root, the same path the failure test
        // blocks.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temporary_new_cut_out_text_tai.png").length() > 0);

        ViewGroup container = editor.findViewById(R.id.main_frame_cointiner);
        // Restart and resume bring the editor back, and the sticker is expected to be added at
        // that point.
        editorController.restart().resume();
        assertEquals(1, Ui.stickers(container).size());
        // A second pause and resume must not add the sticker again.
        editorController.pause().resume();
        assertEquals(1, Ui.stickers(container).size());
    }

    @Test
    public void aFailedSaveKeepsTheScreenOpenAndAddsNoSticker() throws Exception {
        // a folder where the PNG goes makes the write fail
        new File(Environment.getExternalStorageDirectory(), "temporary_new_cut_out_text_tai.png").mkdirs();
        // The activity is built with no intent, since only the save path is under test.
        TextToolActivity textTool = Robolectric.buildActivity(TextToolActivity.class).setup().get();
        save(textTool);
        assertFalse(textTool.isFinishing());
        // The flag is static, so it is read directly rather than through the activity.
        assertFalse(SessionFlags.textCutoutReady);
        assertEquals("Text image not saved", ShadowToast.getTextOfLatestToast());
    }

    /** Done, then waiting while the "Saving.." dialog shows. */
    private static void save(TextToolActivity textTool) throws InterruptedException {
        // Done must show a dialog, since getLatestDialog is read at once and a null would throw.
        shadowOf(textTool).clickMenuItem(R.id.item_done);
        // The ten-second cap ends the wait if the dialog never closes; the caller's assertions
        // then report the failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < deadline) {
            // Each pass drains the main looper so posted work such as the dialog's dismissal runs,
            // then sleeps to let other threads advance.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
