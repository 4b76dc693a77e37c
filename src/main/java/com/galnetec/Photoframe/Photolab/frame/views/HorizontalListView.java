/*
 * Builds every adapter row at once as a square cell whose side is the list's height, placed left
 * to right at position times that side, and moves the whole strip with scrollTo. A GestureDetector
 * fed by onTouchEvent turns drags into a clamped horizontal scroll and taps into performItemClick
 * for the cell under the finger. The adapter's DataSetObserver sets a flag and requests a layout,
 * and onLayout rebuilds the children only when that flag or the size has changed; selection is not
 * supported.
 */
package com.galnetec.Photoframe.Photolab.frame.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's rows side by side, each a square cell as high as the list, scrolls sideways
 * when dragged, and turns a tap on a row into its OnItemClickListener call.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private boolean dataChanged;
    private final GestureDetector gestureDetector;
    /**
     * Both callbacks lead to one flag, so any adapter change means a full rebuild on the next
     * layout pass rather than an incremental update.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event lets the detector go on to report scrolls and
                // taps for the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Children are laid edge to edge from 0, so the last child's right edge is the
                // content width; 5 rows in a 100 px high list give 500, and in a 320 px wide view
                // the scroll is clamped to 0..180.
                int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
                int maxScroll = Math.max(0, contentWidth - getWidth());
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset turns the tap into the children's layout coordinates;
                // child index equals adapter position because onLayout adds one child per position
                // in order.
                int x = (int) e.getX() + getScrollX();
                for (int position = 0; position < getChildCount(); position++) {
                    View child = getChildAt(position);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        return performItemClick(child, position, adapter.getItemId(position));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Resetting the scroll keeps a shorter new list from starting past its end, and the
        // rebuild is forced through the same observer path as a data change.
        scrollTo(0, 0);
        dataSetObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Every row is made once per data or size change; scrolling only shifts the drawing.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!changed && !dataChanged) {
            return;
        }
        dataChanged = false;
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        // With a 120 px high list, row 2 is laid out from x 240 to 360.
        int size = bottom - top;
        int cellSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int position = 0; position < adapter.getCount(); position++) {
            // convertView is null here, so the adapter makes a new view for every row on each
            // rebuild.
            View child = adapter.getView(position, null, this);
            addViewInLayout(child, -1, new LayoutParams(size, size), true);
            child.measure(cellSpec, cellSpec);
            child.layout(position * size, 0, (position + 1) * size, size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
