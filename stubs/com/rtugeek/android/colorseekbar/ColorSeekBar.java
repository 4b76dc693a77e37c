/*
 * Stand-in for the colour slider library of this package, which no registry here serves, under the
 * names the text tool calls: a bar that shows a colour gradient, where a touch or a drag picks the
 * colour under the finger and reports it.
 */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    /**
     * Told of each pick: the position along the bar (0 to 100), the alpha bar's position (always
     * 0, as this bar has no alpha bar) and the colour picked.
     */
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint gradientPaint = new Paint();
    private final Paint markerPaint = new Paint();
    private OnColorChangeListener listener;
    private float fraction;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.GRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        gradientPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
        float x = fraction * getWidth();
        canvas.drawRect(x - 2, 0, x + 2, getHeight(), markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        int color = colorAt(fraction);
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(Math.round(fraction * 100), 0, color);
        }
        return true;
    }

    /**
     * The gradient's colour at a fraction of the bar, blended channel by channel as it is drawn.
     */
    private static int colorAt(float fraction) {
        float scaled = fraction * (COLORS.length - 1);
        int index = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
