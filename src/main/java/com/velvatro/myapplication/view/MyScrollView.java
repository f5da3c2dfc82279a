/*
 * ScrollView with no added behaviour; its three constructors pass their arguments straight to
 * ScrollView, so it inflates from XML like a plain one.
 */
package com.velvatro.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Outer ScrollView of the cloth detail screen.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
