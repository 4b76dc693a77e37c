/*
 * Helpers shared by the activity tests. tap and drag build one gesture from a down event, two
 * moves when the ends differ, and an up event, dispatch it to the view and drain the main looper.
 * stickers filters a container's direct children. writeJpeg saves a solid 40 by 30 JPEG, making
 * its folders first. waitForDrawable polls an ImageView for up to ten seconds.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnetec.Photoframe.Photolab.frame.views.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Touches as a finger makes them, images on disk, and waiting for Glide's threads.
 */
final class Ui {
    private Ui() {
    }

    static void tap(View view, float x, float y) {
        // Equal ends skip the move events, so a tap is just a down and an up.
        drag(view, x, y, x, y);
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Every event shares this down time, which is what ties them into one gesture.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        if (fromX != toX || fromY != toY) {
            // The midpoint move makes the drag travel: from (0,0) to (100,40) gives moves at
            // (50,20) and then (100,40).
            touch(view, down, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
            touch(view, down, MotionEvent.ACTION_MOVE, toX, toY);
        }
        touch(view, down, MotionEvent.ACTION_UP, toX, toY);
        // Listeners may post work, so the looper is drained before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Events go straight to the view, so x and y are in the view's own coordinates.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so no handler may keep it.
        event.recycle();
    }

    /** The stickers in the editor's container, oldest first. */
    static List<StickerView> stickers(ViewGroup container) {
        List<StickerView> stickers = new ArrayList<>();
        // Only direct children are checked; a sticker nested deeper is not returned.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof StickerView) {
                stickers.add((StickerView) container.getChildAt(i));
            }
        }
        return stickers;
    }

    static File writeJpeg(File file, int color) throws IOException {
        // The file must have a parent folder, or getParentFile returns null and this throws; if
        // mkdirs fails, the stream below throws.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Glide decodes on its own threads and delivers on the main looper. */
    static void waitForDrawable(ImageView view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // The loop polls every 20 ms, draining the looper so the delivery is handled, and the
        // assertion below fails with a message once the deadline passes.
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the image was not shown", view.getDrawable());
    }
}
