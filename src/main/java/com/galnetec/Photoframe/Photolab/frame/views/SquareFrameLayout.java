package com.galnetec.Photoframe.Photolab.frame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The editor's container for photo, frame and stickers: a square as large as the room it is given
 * allows.
 */
public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side is the smaller offered size, so 1080 by 1500 gives 1080 by 1080. The spec modes
        // are not read, so the size is used whatever the mode.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int squareSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        // Children are measured against the square, not the offered sizes.
        super.onMeasure(squareSpec, squareSpec);
    }
}
