/*
 * Holds one bitmap and a Matrix that maps it onto this full-size view; onDraw draws through the
 * matrix and, while inEdit is set, outlines the mapped corners and puts the controls on three of
 * them. onTouchEvent hit-tests a down event against the controls first, then against the bitmap
 * through the inverted matrix, and picks a mode that later move events apply to the matrix as a
 * translation or as a scale and rotation about the bitmap's centre. Container actions go through
 * OperationListener, which must be set before the sticker is touched.
 */
package com.galnetec.Photoframe.Photolab.frame.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the photo. It fills its container and draws its bitmap through a matrix; in edit
 * mode it also draws a border and three controls on the bitmap's corners: delete (top left), copy
 * (top right, onTop) and a handle (bottom right) that scales and rotates. A drag on the bitmap
 * moves it, and a touch outside the bitmap and its controls is left to the views below.
 */
public class StickerView extends View {
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView sticker);

        void onTop(StickerView sticker);
    }

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int TRANSFORM = 2;

    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The same radius sizes the drawn circle and, times 1.5, the touch target.
     */
    private final float controlRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Keeps place from re-centring the bitmap on later size changes; setBitmap clears it so a new
     * bitmap is placed afresh.
     */
    private boolean placed;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(14 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // Before the view is measured, width or height is 0 and place waits for onSizeChanged.
        place(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        place(w, h);
    }

    /**
     * A new bitmap starts in the middle, its longer side at most half the container's shorter one.
     */
    private void place(int width, int height) {
        if (placed || bitmap == null || width == 0 || height == 0) {
            return;
        }
        // Scales down only: a 400x200 bitmap in a 600x800 view gets min(1, 300/400) = 0.75, then
        // is shifted by (600 - 300) / 2 = 150 and (800 - 150) / 2 = 325.
        float scale = Math.min(1f, Math.min(width, height) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /**
     * The bitmap's corners on screen: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        // Each corner is joined to the next, the modulo wrapping bottom left back to top left, so
        // the border follows the bitmap when rotated.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
        }
        drawControl(canvas, c[0], c[1], 0xFFE53935, "X");
        drawControl(canvas, c[2], c[3], 0xFF1E88E5, "+");
        drawControl(canvas, c[4], c[5], 0xFF43A047, "R");
    }

    private void drawControl(Canvas canvas, float x, float y, int color, String label) {
        controlPaint.setColor(color);
        canvas.drawCircle(x, y, controlRadius, controlPaint);
        // Moving the baseline by half of ascent plus descent centres the label vertically on the
        // circle.
        canvas.drawText(label, x, y - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
    }

    private boolean onControl(float[] corners, int corner, float x, float y) {
        return Math.hypot(x - corners[corner * 2], y - corners[corner * 2 + 1]) <= controlRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap coordinates makes the test exact for a rotated or
        // scaled bitmap, where a screen-aligned box would not be.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Controls are tested before the bitmap, so a touch near a corner goes to its
                // control; delete and copy consume the down event without starting a mode.
                if (inEdit && onControl(c, 0, x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && onControl(c, 1, x, y)) {
                    operationListener.onTop(this);
                    return true;
                }
                if (inEdit && onControl(c, 2, x, y)) {
                    mode = TRANSFORM;
                } else if (onBitmap(x, y)) {
                    // A touch on a sticker not in edit mode asks the listener to make it the
                    // edited one and still starts a move within the same gesture.
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                    mode = MOVE;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TRANSFORM) {
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    // The scale is the ratio of the finger's distances from the mapped centre now
                    // and at the last event, and the rotation is the change in its angle; moving
                    // from 50 px to 100 px out doubles the size.
                    float scale = (float) (Math.hypot(x - center[0], y - center[1]) / Math.hypot(lastX - center[0], lastY - center[1]));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]));
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate(degrees, center[0], center[1]);
                }
                invalidate();
                break;
            // Up, cancel and every other action end the gesture.
            default:
                mode = NONE;
                break;
        }
        // Stored after every handled event so each move applies only the change since the previous
        // one.
        lastX = x;
        lastY = y;
        return true;
    }
}
