package com.velvatro.myapplication.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Layout helpers.
 */
public class Utils {

    /**
     * Sets the grid's height so that all of its rows fit: rows times the first item's measured
     * height, plus the vertical spacing between rows and the grid's padding.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // A zero or negative column count would divide by zero below, so at least one column is
        // used.
        int numColumns = Math.max(gridView.getNumColumns(), 1);
        // Rounds up: 7 items in 3 columns make 3 rows.
        int rows = (count + numColumns - 1) / numColumns;
        int totalHeight = 0;
        if (rows > 0) {
            // Every row is taken to be as tall as the first item.
            View item = adapter.getView(0, null, gridView);
            // Measured at the column width once the grid has one, and at the item's own fixed
            // height when its layout gives one.
            int columnWidth = gridView.getColumnWidth();
            ViewGroup.LayoutParams itemParams = item.getLayoutParams();
            int widthSpec = columnWidth > 0
                    ? View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = itemParams != null && itemParams.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(itemParams.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            item.measure(widthSpec, heightSpec);
            // Spacing falls only between rows: 3 rows of 100 with spacing 10 give 320.
            totalHeight = item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1);
        }
        // The grid must already have layout params, or this throws a NullPointerException.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
