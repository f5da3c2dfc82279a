package com.velvatro.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports when it reaches its top, when the bottom of its child comes into view,
 * and any scroll in between. Reports start once getView() has picked up the child. While a finger
 * is down the top is reported only when it lifts there, so a drag down at the top can go on into
 * the pull to refresh around this view.
 */
public class LazyScrollView extends ScrollView {

    /**
     * Null until getView() runs; while null, no listener call is made.
     */
    private View view;
    private OnScrollListener onScrollListener;
    private boolean mTouching;

    public LazyScrollView(Context context) {
        super(context);
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Caches the single child; its bottom edge is what the bottom check compares against.
     */
    public void getView() {
        // Call this after the child is added. Called earlier, it caches null and reporting stays
        // off.
        this.view = getChildAt(0);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // True from the down through every move; false once the finger lifts or the gesture is
        // cancelled.
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        // The super call runs first, so any scroll caused by this event is applied before the top
        // check below.
        boolean handled = super.dispatchTouchEvent(ev);
        // Reports the top that onScrollChanged held back while the finger was down.
        if (action == MotionEvent.ACTION_UP && getScrollY() <= 0 && view != null && onScrollListener != null) {
            onScrollListener.onTop();
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (view == null || onScrollListener == null) {
            return;
        }
        if (t <= 0) {
            // Held back during a drag so that a pull down at the top is not taken as reaching the
            // top.
            if (!mTouching) {
                onScrollListener.onTop();
            }
        } else if (view.getBottom() <= t + getHeight() - getPaddingBottom()) {
            onScrollListener.onBottom();
        } else {
            onScrollListener.onScroll();
        }
    }

    /**
     * 滚动监听：到顶、滚动中、到底
     */
    public interface OnScrollListener {
        void onTop();

        void onScroll();

        void onBottom();
    }
}
