/*
 * Keeps one child view per adapter item and places them side by side, shifted left by mOffsetX.
 * onMeasure rebuilds the children whenever mDataChanged is set, and both setAdapter and the
 * DataSetObserver set that flag and request a layout. Drags reported by the gesture detector add
 * to mOffsetX, and onLayout clamps it between 0 and mMaxX, so the row cannot scroll past either
 * end. Views are not recycled: each adapter item gets its own view, created with a null
 * convertView.
 */
package com.velvatro.myapplication.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays all of its adapter's items out in one row. Dragging moves the row sideways; a tap on an
 * item is reported to the OnItemClickListener with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** 行内容左移的距离 */
    private int mOffsetX = 0;
    /**
     * Largest allowed mOffsetX, recomputed in every onLayout: the total child width minus the
     * inner width, never below 0. For example, three 200px children in a 500px inner width give
     * 100.
     */
    private int mMaxX = 0;
    /** Set when the item views must be fetched from the adapter again. */
    private boolean mDataChanged = false;
    private GestureDetector mGesture;
    /**
     * Scratch rectangle reused by every hit test in onSingleTapUp.
     */
    private Rect mRect = new Rect();

    /**
     * Registered on the adapter in setAdapter. A change rebuilds the children and keeps the scroll
     * position; an invalidation also scrolls back to the start.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mOffsetX = 0;
            mDataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fed every touch event from dispatchTouchEvent, before the children see it.
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes dispatchTouchEvent return true, so the rest of the
                // gesture keeps arriving at this view even when no child takes it.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keep the outer scroll view from taking over a sideways drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the new x, so dragging left gives a positive
                // value and moves the row left; onLayout clamps the sum.
                mOffsetX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children sit in adapter order, so index i is the adapter position. The hit rects
                // and the tap point are both in this view's coordinates.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mRect);
                    if (mRect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                // A tap between the children or past the last one reports nothing.
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter would otherwise go on triggering rebuilds of this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter starts scrolled to the beginning and gets its children at the next
        // measure.
        mOffsetX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // 横向列表没有选中项
        return null;
    }

    /**
     * Scrolls the row so that the item at position starts at the left edge.
     */
    @Override
    public void setSelection(int position) {
        // Positions with no built child are ignored. A child's left already includes -mOffsetX, so
        // adding mOffsetX back gives its unscrolled place. For example, padding 10, offset 50 and
        // child left 160 give a new offset of 200, which onLayout then clamps to mMaxX.
        if (position >= 0 && position < getChildCount()) {
            mOffsetX = getChildAt(position).getLeft() + mOffsetX - getPaddingLeft();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // A null convertView makes every child a fresh view.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // The measure loop below reads params.width and params.height, so each child
                    // needs params. The defaults are wrap_content in both directions.
                    params = generateDefaultLayoutParams();
                }
                // Passing true keeps this add, which runs during measure, from requesting yet
                // another layout pass.
                addViewInLayout(child, -1, params, true);
            }
            mDataChanged = false;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int available = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a fixed positive width is imposed. MATCH_PARENT and WRAP_CONTENT are both
            // negative and measure unbounded, so such children take their natural width.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (params.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                // Under an EXACTLY or AT_MOST height, the child gets the inner height, either
                // exactly or as a cap.
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(available, 0),
                        heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The height is the tallest child plus vertical padding, unless the parent fixes or caps
        // it. For example, children of 80 and 120 with padding 8+8 come to 136, and an AT_MOST of
        // 100 cuts that to 100.
        int height = maxHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        // The width follows only the parent's spec, never the children's total width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        mMaxX = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
        // Clamping here also corrects offsets left out of range by setSelection, by drags, or by a
        // shrinking row.
        mOffsetX = Math.max(0, Math.min(mOffsetX, mMaxX));
        // Children are placed from the left padding minus the scroll offset, each one right after
        // the previous.
        int x = getPaddingLeft() - mOffsetX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees the event even when a child consumes it, so drags and taps over
        // children are still caught. The event is then dispatched normally.
        boolean handled = mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }
}
