package com.velvatro.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports when it reaches its top, when the bottom of its child comes into view,
 * and any scroll in between. Reports start once getView() has picked up the child.
 */
public class LazyScrollView extends ScrollView {

    private View view;
    private OnScrollListener onScrollListener;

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
        this.view = getChildAt(0);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (view == null || onScrollListener == null) {
            return;
        }
        if (t <= 0) {
            onScrollListener.onTop();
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
