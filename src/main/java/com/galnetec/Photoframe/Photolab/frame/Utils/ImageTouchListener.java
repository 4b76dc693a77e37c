package com.galnetec.Photoframe.Photolab.frame.Utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the photo in its ImageView with one finger and zooms it with a two-finger pinch, through
 * the view's image matrix. It consumes no event, so a tap still reaches the view's click listener.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /**
     * mode is DRAG from the first finger's down, ZOOM only while two fingers more than 10 px apart
     * are down, and NONE once any finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private int mode = NONE;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts from the matrix the photo is drawn with now, the layout's scale type
                // included, and keeps the photo under this listener's matrix from then on.
                matrix.set(imageView.getImageMatrix());
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers closer than 10 px keep the drag going, so the zoom never divides by a
                // start distance near zero.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Each move starts again from the matrix saved at the gesture's start, so the
                    // offset is the total since the down. A down at (100, 100) and a move to (150,
                    // 130) translate by (50, 30).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    // The current spread over the spread at the second finger's down: fingers 100
                    // px apart that spread to 200 px double the size about their starting
                    // midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and the finger left down moves nothing
                // until a new down.
                mode = NONE;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Reads pointers 0 and 1, so it is only called while two fingers are down.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
