/*
 * Fills a grid with size labels, one cell per string in the list. getItem returns the label, so a
 * tap handler can read the chosen size directly.
 */
package com.velvatro.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.myapplication.R;

import java.util.ArrayList;

/*尺码选择gridview的adapter，每格一个尺码；getItem返回尺码字符串*/
public class SizeGridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> sizes;

    public SizeGridViewAdapter(Context context, ArrayList<String> sizes) {
        this.context = context;
        this.sizes = sizes;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return sizes == null ? 0 : sizes.size();
    }

    @Override
    public Object getItem(int position) {
        return sizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell is the TextView itself, so setSelected on the tapped cell switches its selectors.
        if (convertView == null) {
            // There is no ViewHolder, because the cell has no children to look up.
            convertView = LayoutInflater.from(context).inflate(R.layout.size_grid_item, parent, false);
        }
        // The cast needs the root of size_grid_item to be a TextView; any other root throws
        // ClassCastException here.
        TextView sizeText = (TextView) convertView;
        sizeText.setText(sizes.get(position));
        return convertView;
    }
}
